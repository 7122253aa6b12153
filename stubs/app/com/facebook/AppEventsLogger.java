// Stand-in for the Facebook SDK's AppEventsLogger: app activations are logged locally, not sent.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		Log.d("AppEventsLogger", "activateApp: " + context.getPackageName());
	}
}

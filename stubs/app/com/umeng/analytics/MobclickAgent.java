// Stand-in for the Umeng analytics SDK's MobclickAgent: records nothing, there is no analytics service here.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** The real SDK fetches its online parameters; there are none here. */
	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig: no online parameters");
	}

	/** The real SDK opens a usage session; nothing is recorded here. */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume: not recorded");
	}

	/** The real SDK closes a usage session; nothing is recorded here. */
	public static void onPause(Context context) {
		Log.d(TAG, "onPause: not recorded");
	}
}

// Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update service, so every check answers "no update".
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Status the listener receives when no newer version exists. */
	public static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Checks for a newer version. The answer ("no update") reaches the listener later on the main
	 * thread, as the real SDK delivers it.
	 */
	public static void update(Context context) {
		final UmengUpdateListener target = listener;
		if (target == null)
			return;
		final UpdateResponse response = new UpdateResponse(false, null, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onUpdateReturned(STATUS_NO_UPDATE, response);
			}
		});
	}

	/** Shows the update found by a check; a response without an update shows nothing. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null || !response.hasUpdate)
			return;
		new AlertDialog.Builder(context)
				.setTitle(response.version)
				.setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}

/*
 * Hosts the libGDX game in a full-screen Android activity and feeds device readings to it.
 * onCreate configures the backend, wires the Umeng update callback, puts the GameMain view in a
 * RelativeLayout, and starts a battery receiver and a signal listener. These two only write into
 * Constent static fields. onPause detaches them and onResume attaches them again. An avatar pick
 * runs from selectImage through CapturePhoto to onActivityResult, which sets Constent.newAvatar.
 */
package in.dalvino.dz;

import static in.dalvino.dz.constent.Constent.__;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.tool.ServerCmd;
import in.dalvino.dz.tool.capturephoto.CapturePhoto;

public class QhGame extends AndroidApplication {

	public GameMain game;
	public FeedbackAgent agent;
	/**
	 * Static, so it reads the same from anywhere: onResume clears it and onPause sets it.
	 */
	public static boolean isPause = false;

	/** * 本地图片 */
	private CapturePhoto capture;

	/**
	 * The listener and the telephony manager are kept so onPause can switch the listener to
	 * LISTEN_NONE and onResume back to signal strengths.
	 */
	MyPhoneStateListener MyListener;
	TelephonyManager Tel;
	/**
	 * Kept as a field with the filter because onPause unregisters and onResume registers this same
	 * instance.
	 */
	public BroadcastReceiver receiver;
	IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android rejects window features requested after content is set, so these flags come
		// before setContentView below.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// The wakelock keeps the screen on while the game runs, and the accelerometer and compass
		// are left off.
		cfg.useWakelock = true;
		cfg.hideStatusBar = true;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;

		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 shows the update dialog for the returned info. Status 1 shows a tip on
				// the current screen, which must then be a GameScreen or the cast throws. Any
				// other status does nothing.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(QhGame.this, updateInfo);
					break;
				case 1: // has no update
					((GameScreen) game.getScreen())
							.showTishi(__("newVersion"));
					break;
				default:
					break;
				}
			}
		});

		MobclickAgent.updateOnlineConfig(this);
		agent = new FeedbackAgent(this);
		game = new GameMain(this);
		View gameView = initializeForView(game, cfg);
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(gameView);
		setContentView(layout);

		capture = new CapturePhoto(this);

		receiver = new BatteryReceiver();
		// 创建IntentFilter对象
		filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// 注册Receiver
		registerReceiver(receiver, filter);

		// 绑定监听
		MyListener = new MyPhoneStateListener();
		Tel = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

	}

	/** * 选择图片 */
	public void selectImage() {
		// The dialog is built and shown in a Runnable posted to the game's message handler, not on
		// the calling thread. The gallery entry starts CapturePhoto with action code 2, which
		// onActivityResult reads back as a gallery pick.
		game.androidToIos.msgHandler.post(new Runnable() {
			@Override
			public void run() {
				final CharSequence[] items = { __("fromPic"),
						__("cancel") };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						QhGame.this);
				builder.setTitle(__("Selectpicture"));
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (items[item].equals(__("fromCamera"))) {
							capture.dispatchTakePictureIntent(1, 0);
						} else if (items[item].equals(__("fromPic"))) {
							capture.dispatchTakePictureIntent(2, 1);
						} else if (items[item].equals(__("cancel"))) {
							dialog.dismiss();
						}
					}
				});
				builder.show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The active Facebook session gets every result first, whatever its request code.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);// facebook

		// Only successful results are handled, and any action code other than 2 counts as a camera
		// shot. newAvatar is set for every successful result, even a gallery pick with no Uri.
		if (resultCode == RESULT_OK) {
			// 2: picture picked from the gallery
			if (capture.getActionCode() == 2) {
				Uri targetUri = data.getData();
				if (targetUri != null) {
					capture.handleMediaPhoto(targetUri);
				}
			} else
				capture.handleCameraPhoto();
			Constent.newAvatar = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back goes to the current screen's keyBack, and that screen must
		// be a ServerCmd. Returning true skips the activity's default Back handling. Repeats from
		// a held key and all other keys go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			((ServerCmd) game.getScreen()).keyBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Any exception from disconnecting is swallowed so super.onDestroy still runs.
		if (game.sokcetIoClient != null) {
			try {
				game.sokcetIoClient.disconnect();
			} catch (Exception e) {
			}
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		isPause = false;
		MobclickAgent.onResume(this);
		AppEventsLogger.activateApp(this);

		registerReceiver(receiver, filter);
		Tel.listen(MyListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		super.onResume();
	}

	@Override
	public void onPause() {
		isPause = true;
		MobclickAgent.onPause(this);
		unregisterReceiver(receiver);
		// 取消监听
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		super.onPause();
	}

	/**
	 * 
	 * 接收电量变化信息的BroadcastReceiver子类。 **
	 */
	private class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Battery level as a fraction of scale, e.g. level 45 of scale 100 gives 0.45.
			int current = intent.getExtras().getInt("level");// 获得当前电量
			int total = intent.getExtras().getInt("scale");// 获得总电量
			Constent.batteryPercent = current * 1.0f / total;
		}
	}

	/** * 信号 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int asu = signalStrength.getGsmSignalStrength();
			// Steps of 4 ASU map to bars 1-5, e.g. 10 gives 3 and 16 or more gives 5. 99 means
			// unknown, so it and anything outside 0-98 give 0.
			if (asu >= 0 && asu < 99) {
				if (asu >= 16)
					Constent.GsmLevel = 5;
				else if (asu >= 12)
					Constent.GsmLevel = 4;
				else if (asu >= 8)
					Constent.GsmLevel = 3;
				else if (asu >= 4)
					Constent.GsmLevel = 2;
				else
					Constent.GsmLevel = 1;
			} else
				Constent.GsmLevel = 0;
		}
	};
}

package in.dalvino.dz.tool;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

/**
 * One-line debug log through libGDX, or standard output before the app is up.
 */
public class LogFast {

	public static final String TAG = "dz";

	public static void info(String msg) {
		Application app = Gdx.app;
		if (app != null) {
			app.log(TAG, String.valueOf(msg));
		} else {
			System.out.println(TAG + ": " + msg);
		}
	}
}

/*
 * Keeps the application context and one WxRealize, created when the process starts, in static
 * fields so that any code can reach them through the static getters.
 */
package in.dalvino.dz;

import android.app.Application;
import android.content.Context;

import com.cybetec.pay.WxRealize;

public class MyApplication extends Application {
    private static Context context;
    private static WxRealize wxRealize;

    @Override public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        wxRealize = new WxRealize();
        wxRealize.init(context, null);
    }

    public static Context getContext() {
        return context;
    }

    public static WxRealize getWxRealize() {
        return wxRealize;
    }
}

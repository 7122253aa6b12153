package in.dalvino.dz.tool;

import static in.dalvino.dz.constent.Constent.__;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;

import in.dalvino.dz.GameMain;
import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.constent.GameCmd;
import in.dalvino.dz.constent.Setting;
import in.dalvino.dz.model.SelectUrls;
import in.dalvino.dz.screen.GameScreen;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import signin.PlatformSignIn;

/**
 * The game's bridge to Android: dialogs and toasts, the remembered account, third-party sign-in,
 * manifest meta-data and storage checks. Handlers run on the main (UI) thread; whatever touches
 * the game is handed back to the render thread with Gdx.app.postRunnable.
 */
public class AndroidToIos {

    /** Shared preferences file of the remembered account: keys "username" and "pwd" (MD5 hex). */
    public static final String USER_PREFS = "userInfo";

    /** baiduHandler messages: which platform to sign in with. */
    public static final int SIGN_IN_QQ = 1;
    public static final int SIGN_IN_SINA = 2;

    /** gameTipsHandler message sent when the help window closes. */
    public static final int TIP_HELP_CLOSED = 44;

    private final GameMain game;

    /** Runs UI work (dialogs, toasts, downloads the login screen starts) on the main thread. */
    public Handler msgHandler;
    /** Third-party sign-in: what = SIGN_IN_QQ or SIGN_IN_SINA. */
    public Handler baiduHandler;
    /** Short hints: a String obj is shown as a toast; TIP_HELP_CLOSED shows the help hint once. */
    public Handler gameTipsHandler;
    /** The remembered account. */
    public SharedPreferences userInfo;

    private AlertDialog connectDialog;

    public AndroidToIos(GameMain game) {
        this.game = game;
        userInfo = game.gameActivity.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        msgHandler = new Handler(Looper.getMainLooper());
        baiduHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case SIGN_IN_QQ:
                    signInAndLogin("qq");
                    return true;
                case SIGN_IN_SINA:
                    signInAndLogin("sina");
                    return true;
                default:
                    return false;
                }
            }
        });
        gameTipsHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.obj instanceof String) {
                    toast((String) msg.obj, Toast.LENGTH_SHORT);
                    return true;
                }
                if (msg.what == TIP_HELP_CLOSED) {
                    // The hint about reopening help is shown the first time only.
                    if (!userInfo.getBoolean("helpTipShown", false)) {
                        userInfo.edit().putBoolean("helpTipShown", true).apply();
                        toast(__("helpTip"), Toast.LENGTH_LONG);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * "disconnect", "connectErr" and "showreconnect" (the server asks for a reconnect) open a dialog
     * that offers to reconnect; any other text is shown as a toast. May be called from any thread.
     */
    public void sendMessage(final String message) {
        if (message == null) {
            return;
        }
        final boolean connection = "disconnect".equals(message) || "connectErr".equals(message)
                || "showreconnect".equals(message);
        if (connection) {
            // A spinner waiting for a reply would wait forever.
            currentScreen().hideWaiting();
        }
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connection) {
                    showReconnectDialog(message);
                } else {
                    toast(message, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showReconnectDialog(String key) {
        Activity activity = game.gameActivity;
        if (activity.isFinishing() || (connectDialog != null && connectDialog.isShowing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(__("remind"));
        String text = __(key);
        builder.setMessage(text.equals(key) ? __("disconnect") : text);
        builder.setCancelable(false);
        builder.setPositiveButton(__("reconnect"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reconnect();
            }
        });
        builder.setNegativeButton(__("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        // The hall and the tables can't go on without the server: the game ends as
                        // the exit confirmation's OK ends it. The login screen stays (another server).
                        if (game.loginScreen == null) {
                            Gdx.app.exit();
                        }
                    }
                });
            }
        });
        connectDialog = builder.show();
    }

    /**
     * Connects again to the current server. From the hall or a table the game goes back to the
     * login screen, which logs in again when the account is remembered.
     */
    private void reconnect() {
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                if (game.loginScreen == null && Setting.isLogin && hasRememberedAccount()) {
                    Setting.isReLogin = true;
                }
                game.connetSever(ComInterFace.SERVER);
            }
        });
    }

    private boolean hasRememberedAccount() {
        return Setting.isRemPwd && !userInfo.getString("username", "").equals("")
                && !userInfo.getString("pwd", "").equals("");
    }

    /** Tells a player whose app is in the background that it is their turn at a table. */
    public void showToast() {
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                toast(__("yourturn"), Toast.LENGTH_LONG);
            }
        });
    }

    private void toast(String text, int length) {
        Toast.makeText(game.gameActivity, text, length).show();
    }

    /**
     * Remembers the account of a login with name and password. The password is kept (as MD5 hex)
     * only while "remember password" is on.
     */
    public void saveUser(boolean isMd5, JSONObject user) {
        String pwd = user.optString("pwd");
        if (!isMd5 && !pwd.equals("")) {
            pwd = MD5.md5(pwd).toLowerCase();
        }
        modifyUserInfo(userInfo, user.optString("name"), pwd);
    }

    /** Stores the remembered account's name and (MD5 hex) password. */
    public static void modifyUserInfo(SharedPreferences userInfo, String name, String pwd) {
        if (userInfo == null || name == null) {
            return;
        }
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("username", name);
        if (Setting.isRemPwd && pwd != null) {
            editor.putString("pwd", pwd);
        } else {
            editor.remove("pwd");
        }
        editor.apply();
    }

    /** A meta-data value of the application in the manifest, or "" when there is none. */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(metaKey);
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Whether external storage is mounted and the picture cache folder (Util.sdPath) is writable. */
    public static boolean isHasSD() {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return false;
            }
            File dir = new File(Util.sdPath);
            if (dir.isDirectory()) {
                return dir.canWrite();
            }
            File parent = dir.getParentFile();
            return parent != null && parent.isDirectory() && parent.canWrite();
        } catch (Exception e) {
            return false;
        }
    }

    /** Facebook sign-in; not offered where Constent.country is cn. urls is the chosen server. */
    public void clickFaceBookLogin(SelectUrls urls) {
        if ("cn".equals(Constent.country)) {
            currentScreen().hideLoading();
            currentScreen().showTishi(__("nosupport"));
            return;
        }
        if (urls == null) {
            // No server list yet, so no server to log in at.
            currentScreen().hideLoading();
            sendMessage("connectErr");
            return;
        }
        signInAndLogin("facebook");
    }

    /** Signs in with the platform off the UI thread, then logs in at the game server with the token. */
    private void signInAndLogin(final String platform) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    token = PlatformSignIn.signIn(platform, Constent.deviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String signedToken = token;
                onRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        if (signedToken == null || signedToken.equals("")) {
                            currentScreen().hideLoading();
                            currentScreen().showTishi(__("loginError"));
                        } else if (game.loginScreen != null) {
                            game.loginScreen.otherLogin(platform, signedToken);
                        }
                    }
                });
            }
        }, "sign-in").start();
    }

    /**
     * Logs in at the game server with a platform token: [62, platform, token, gameName, clientInfo].
     * The server answers like a password login, [0, status, {user}]. autoLogin marks a login the
     * player did not start; its failures stay silent.
     */
    public void sendTokenToLogin(final String platform, final String token, final boolean autoLogin) {
        final String cmd = new JSONArray().put(GameCmd.FACEBOOKLOGIN).put(platform).put(token)
                .put(Constent.gameName).put(game.loginScreen.object).toString();
        onRenderThread(new Runnable() {
            @Override
            public void run() {
                if (game.sokcetIoClient == null) {
                    currentScreen().hideLoading();
                    if (!autoLogin) {
                        sendMessage("connectErr");
                    }
                    return;
                }
                game.emit(cmd);
            }
        });
    }

    private GameScreen<?> currentScreen() {
        return (GameScreen<?>) game.getScreen();
    }

    private static void onRenderThread(Runnable runnable) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(runnable);
        }
    }
}

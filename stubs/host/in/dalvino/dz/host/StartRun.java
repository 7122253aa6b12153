// Stands in for the device's screen, touch screen, Back key and dialogs: the launcher's window (run by Start).
package in.dalvino.dz.host;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import in.dalvino.dz.QhGame;
import in.dalvino.dz.constent.ComInterFace;

/**
 * QhGame in a GLFW window with a real OpenGL context (LWJGL3, Mesa under Xvfb). Mouse press/drag/release are touch
 * events on the libGDX view, Escape is Back, dialogs and activities started for a result (paused meanwhile) are
 * answered at the console. Screenshots: type "shot", or set dz.screenshotEvery (seconds); the file is dz.screenshot
 * (target/screenshot.png). "battery LEVEL", "signal ASU", "pause" and "resume" are the device's events. These lines
 * are always commands, never an answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    static final int W = 1280, H = 720;

    private ActivityController<QhGame> controller;
    private QhGame activity;
    private boolean paused;
    private GdxHost host;
    private float scaleX = 1, scaleY = 1;
    private long downTime;
    private boolean pressed;

    @Test
    public void run() throws Exception {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("glfwInit failed (no display?)");
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        long window = GLFW.glfwCreateWindow(W, H, "QhGame", 0, 0);
        if (window == 0) throw new IllegalStateException("glfwCreateWindow failed (no OpenGL? install libgl1-mesa-dri)");
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        Constructor<?> c = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
        c.setAccessible(true); // package-private in gdx-backend-lwjgl3 1.10.0
        GL20 gl = offThreadDropped((GL20) c.newInstance(), Thread.currentThread());

        ComInterFace.SERVER = "http://127.0.0.1:" + property("dz.server.port", "9092");
        controller = Robolectric.buildActivity(QhGame.class).setup();
        activity = controller.get();
        host = new GdxHost(activity, gl);
        int[] fw = new int[1], fh = new int[1];
        GLFW.glfwGetFramebufferSize(window, fw, fh);
        scaleX = fw[0] / (float) W;
        scaleY = fh[0] / (float) H;
        gl.glViewport(0, 0, fw[0], fh[0]);
        host.surfaceChanged(fw[0], fh[0]);

        GLFW.glfwSetMouseButtonCallback(window, (w, button, action, mods) -> {
            // Only the left button is read, and every event uses a single pointer, so multi-touch
            // gestures cannot happen here as they can on a touch screen.
            if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
            double[] x = new double[1], y = new double[1];
            GLFW.glfwGetCursorPos(w, x, y);
            pressed = action == GLFW.GLFW_PRESS;
            if (pressed) downTime = SystemClock.uptimeMillis();
            touch(pressed ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x[0], y[0]);
        });
        GLFW.glfwSetCursorPosCallback(window, (w, x, y) -> {
            if (pressed) touch(MotionEvent.ACTION_MOVE, x, y);
        });
        GLFW.glfwSetKeyCallback(window, (w, key, scancode, action, mods) -> {
            if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS) {
                try {
                    // Only onKeyDown runs, and it is called straight on the activity. A device
                    // sends a Back key-down and then a key-up through the window, and Activity's
                    // default onKeyUp is where onBackPressed gets called, so that path is never
                    // reached here.
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String l; (l = in.readLine()) != null;) lines.add(l);
            } catch (Exception e) {
                // console closed: dialogs can't be answered any more
            }
        }, "console");
        reader.setDaemon(true);
        reader.start();

        String shotFile = property("dz.screenshot", "target/screenshot.png");
        long shotEvery = (long) (Double.parseDouble(property("dz.screenshotEvery", "0")) * 1e9);
        System.out.println("Mouse = touch, Escape = Back. Dialogs are shown here; type the answer and press Enter."
                + " Type \"shot\" to save the window to " + shotFile + ";"
                + " \"battery LEVEL\" (0-100), \"signal ASU\" (0-31, 99), \"pause\" and \"resume\" are the device's.");

        Dialog shown = null;
        IntentForResult asked = null;
        int toasts = 0;
        long last = System.nanoTime(), nextShot = last + shotEvery;
        while (!GLFW.glfwWindowShouldClose(window) && !activity.isFinishing()) {
            long start = System.nanoTime();
            GLFW.glfwPollEvents();
            // Robolectric's clock advances by real elapsed time clamped to 1–100 ms. A device's
            // clock is not clamped, so a stall longer than 100 ms looks like only 100 ms to the
            // game here.
            host.frame(Math.max(1, Math.min(100, (start - last) / 1_000_000)));
            last = start;
            idle();
            if (asked == null && shadowOf(activity).peekNextStartedActivityForResult() != null) {
                asked = shadowOf(activity).getNextStartedActivityForResult();
                pause(true);
                System.out.println(Dialogs.describe(asked));
            }

            Dialog d = Dialogs.showing();
            if (d != shown && d != null) System.out.println(Dialogs.describe(d));
            shown = d;
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            boolean shot = shotEvery > 0 && start >= nextShot;
            String line = lines.poll();
            if (line != null && line.trim().equals("shot")) {
                shot = true;
            } else if (line != null && device(line.trim())) {
                idle();
            } else if (line != null && asked != null) {
                Dialogs.answer(activity, asked, line);
                asked = null;
                pause(false);
                idle();
            } else if (line != null && d != null) {
                if (!Dialogs.answer(d, line)) System.out.println("? " + Dialogs.describe(d));
                idle();
            } else if (line != null) {
                System.out.println("(no dialog is open; \"shot\" saves a screenshot)");
            }
            if (shot) {
                screenshot(shotFile, fw[0], fh[0]);
                nextShot = start + shotEvery;
            }
            GLFW.glfwSwapBuffers(window);
            long rest = 16 - (System.nanoTime() - start) / 1_000_000;
            if (rest > 0) Thread.sleep(rest);
        }
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
    }

    /**
     * As Android does, a GL call made on a thread that has no current context (not the window's) is dropped and
     * answered with 0 / false / null; calls on the GL thread go through to the real GL.
     */
    static GL20 offThreadDropped(GL20 real, Thread glThread) {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
            Class<?> t = m.getReturnType();
            if (Thread.currentThread() != glThread) {
                return t.isPrimitive() && t != void.class ? Array.get(Array.newInstance(t, 1), 0) : null;
            }
            try {
                return m.invoke(real, a);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** "battery LEVEL", "signal ASU", "pause" or "resume" delivered as the device does; false for any other line. */
    private boolean device(String line) {
        if (line.matches("battery \\d{1,3}")) {
            // The system's ACTION_BATTERY_CHANGED broadcast also carries status, plugged, voltage
            // and other extras. This one carries only level and scale, so readers of the other
            // extras get their defaults.
            activity.getApplicationContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(line.substring(8)))
                    .putExtra(BatteryManager.EXTRA_SCALE, 100));
        } else if (line.matches("signal \\d{1,2}")) {
            // as dBm: CellSignalStrengthGsm gives ASU (dBm + 113) / 2 back, and 99 (unknown) for dBm out of its range
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(List.of(
                    CellSignalStrengthGsmBuilder.newBuilder().setRssi(2 * Integer.parseInt(line.substring(7)) - 113).build()))
                    .build());
        } else if (line.equals("pause") || line.equals("resume")) {
            pause(line.equals("pause"));
        } else {
            return false;
        }
        return true;
    }

    /** Pauses or resumes the activity (and with it the game) unless it already is. */
    private void pause(boolean pause) {
        if (pause == paused) return;
        paused = pause;
        // Only onPause or onResume runs. On a device, an activity that another activity covers, or
        // that goes to the background, is also stopped (onStop), and later gets onRestart and
        // onStart before onResume.
        if (pause) controller.pause(); else controller.resume();
    }

    private void touch(int action, double x, double y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, (float) x * scaleX, (float) y * scaleY, 0);
        try {
            host.view().dispatchTouchEvent(e);
        } finally {
            e.recycle();
        }
    }

    /** A system property; unset or empty gives otherwise. */
    static String property(String name, String otherwise) {
        String v = System.getProperty(name);
        return v == null || v.trim().isEmpty() ? otherwise : v.trim();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** glReadPixels of the back buffer (after render, before the swap) into a PNG. */
    static void screenshot(String path, int w, int h) {
        byte[] rgba = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
        for (int i = 3; i < rgba.length; i += 4) rgba[i] = (byte) 255;
        Pixmap p = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        BufferUtils.copy(rgba, 0, p.getPixels(), rgba.length);
        File out = new File(path).getAbsoluteFile();
        PixmapIO.writePNG(new FileHandle(out), p);
        p.dispose();
        System.out.println("[screenshot] " + out);
    }
}

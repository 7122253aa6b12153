package in.dalvino.dz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import in.dalvino.dz.constent.ComInterFace;
import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.host.Dialogs;
import in.dalvino.dz.host.GdxHost;
import in.dalvino.dz.screen.GameScreen;
import in.dalvino.dz.server.GameServer;

/**
 * A test's device: the game server stand-in on free ports, the real QhGame under Robolectric with the stand-in GL,
 * and helpers that go through the screens as a user does.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
    /**
     * Each test gets its own sandbox (class loader), as each start of the app gets a new process: the app keeps its
     * state in statics. That costs some 20 s a test.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            InstrumentationConfiguration config = super.createClassLoaderConfig(method);
            return new InstrumentationConfiguration.Builder(config)
                    .doNotAcquireClass("sandbox." + method.getDeclaringClass().getName() + "." + method.getName()).build();
        }
    }

    protected GameServer server;
    protected QhGame activity;
    protected GameMain game;
    protected GdxHost host;

    @Before
    public void startApp() {
        server = GameServer.start(0, 0);
        ComInterFace.SERVER = "http://127.0.0.1:" + server.socketPort();
        activity = Robolectric.buildActivity(QhGame.class).setup().get();
        game = activity.game;
        host = new GdxHost(activity, new AndroidGL20());
        host.surfaceChanged(1280, 720);
    }

    @After
    public void stopApp() {
        try {
            if (game != null && game.sokcetIoClient != null) game.sokcetIoClient.disconnect();
        } catch (RuntimeException e) {
            // already gone
        }
        GameServer s = server;
        if (s != null) new Thread(s::stop, "server-stop").start(); // netty takes seconds to wind down
    }

    /** n frames at the game's 30 fps; each also gives the socket and HTTP threads a few ms of real time. */
    protected void frames(int n) {
        for (int i = 0; i < n; i++) {
            host.frame(33);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs frames until done holds and returns how many it took; fails after maxFrames frames, but not before
     * maxFrames * 10 ms of real time (the server and a cold start answer in real time).
     */
    protected int runUntil(BooleanSupplier done, int maxFrames) {
        long end = System.nanoTime() + maxFrames * 10_000_000L;
        for (int i = 0; i <= maxFrames || System.nanoTime() < end; i++) {
            if (done.getAsBoolean()) return i;
            frames(1);
        }
        throw new AssertionError("condition not met after " + maxFrames + " frames on " + game.getScreen());
    }

    /** The current screen's stage. */
    protected Stage stage() {
        return ((GameScreen<?>) game.getScreen()).getStage();
    }

    /** The actor named name anywhere on the current stage, or null. */
    protected <T extends Actor> T find(String name) {
        return stage().getRoot().findActor(name);
    }

    /** Waits until the named actor is on the stage and shown (it and all its parents visible), and returns it. */
    protected <T extends Actor> T waitFor(String name, int maxFrames) {
        runUntil(() -> find(name) != null && shown(find(name)), maxFrames);
        return find(name);
    }

    /** The actor and all its parents are visible. */
    protected static boolean shown(Actor a) {
        for (Actor p = a; p != null; p = p.getParent()) {
            if (!p.isVisible()) return false;
        }
        return a.getStage() != null;
    }

    /** Waits until the named actor is visible with its centre on the screen and no action moving it or its parents. */
    protected <T extends Actor> T waitShown(String name, int maxFrames) {
        runUntil(() -> {
            Actor a = find(name);
            if (a == null || !a.isVisible()) return false;
            for (Actor p = a; p != null; p = p.getParent()) if (!p.isVisible() || p.hasActions()) return false;
            Vector2 c = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
            return c.x > 0 && c.x < Constent.WIDTH && c.y > 0 && c.y < Constent.HEIGTH;
        }, maxFrames);
        return find(name);
    }

    /** Taps the named actor's centre on the touch screen (down, a frame, up, a frame). */
    protected void click(String name) {
        Actor a = find(name);
        assertNotNull("no actor " + name + " on " + game.getScreen(), a);
        click(a);
    }

    /**
     * Waits (as a user does) until the actor is shown, its centre on the screen, at rest and not covered (by a sliding
     * message, say), then taps it.
     */
    protected void click(Actor a) {
        Vector2[] last = {null};
        runUntil(() -> {
            Vector2 c = shown(a) ? a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)) : null;
            Actor h = c == null ? null : a.getStage().hit(c.x, c.y, true);
            boolean ready = h != null && (h == a || h.isDescendantOf(a)) && c.equals(last[0]);
            last[0] = c;
            return ready;
        }, 300);
        Vector2 p = a.getStage().stageToScreenCoordinates(last[0].cpy());
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        frames(1);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        frames(2);
    }

    /** A touch event on the libGDX view at screen pixel (x, y), y down. */
    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        host.view().dispatchTouchEvent(e);
        e.recycle();
    }

    /** The text of the named Label, TextField or button. */
    protected String text(String name) {
        Actor a = find(name);
        assertNotNull("no actor " + name, a);
        try {
            return String.valueOf(a.getClass().getMethod("getText").invoke(a));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name + " has no text: " + a.getClass().getName(), e);
        }
    }

    /** Taps the named text field and types text into the input dialog it opens. */
    protected void type(String name, String text) {
        click(name);
        runUntil(() -> Dialogs.showing() != null, 30);
        answer(text);
    }

    /** Answers the open dialog as Dialogs.answer does (text, item number from 1, or button number). */
    protected void answer(String line) {
        Dialog d = Dialogs.showing();
        assertNotNull("no dialog is open", d);
        assertTrue("the dialog takes no \"" + line + "\": " + Dialogs.describe(d), Dialogs.answer(d, line));
        frames(2);
    }

    /** The messages (JSON array texts) that reached the server stand-in, oldest first. */
    protected List<String> received() {
        return server.received();
    }
}

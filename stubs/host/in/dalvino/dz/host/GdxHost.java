// Stands in for the device's GL render thread: drives libGDX's own AndroidGraphics renderer under Robolectric.
package in.dalvino.dz.host;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

/**
 * AndroidGraphics is the GLSurfaceView.Renderer; Robolectric never gives it a surface, so we call its callbacks on
 * the main thread. onSurfaceCreated() is skipped (it asks EGL for the current context); setGL20() installs Gdx.gl.
 */
public final class GdxHost {
    /** onSurfaceChanged() only calls glViewport() on it, onDrawFrame() does not touch it. */
    static final GL10 GL10_STUB =
            (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);

    public final AndroidGraphics graphics;

    /** Build it before create() runs (before surfaceChanged): Music is loaded from then on. */
    public GdxHost(AndroidApplication app, GL20 gl) {
        // Robolectric's MediaPlayer refuses sources it has no MediaInfo for. A day long: a looping track that
        // completes makes the shadow's scheduled events double on every loop.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
        graphics = (AndroidGraphics) app.getGraphics();
        graphics.setGL20(gl);
    }

    /** The libGDX view: touch MotionEvents dispatched to it reach Gdx.input. */
    public View view() {
        return graphics.getView();
    }

    /** The surface appears: the first call runs create(), then resize(width, height). */
    public void surfaceChanged(int width, int height) {
        graphics.onSurfaceChanged(GL10_STUB, width, height);
    }

    /**
     * One frame of the given length: Robolectric's clock (what AndroidGraphics' delta time and Handler delays read)
     * moves on, then onDrawFrame runs posted runnables, queued input and render().
     */
    public void frame(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        graphics.onDrawFrame(GL10_STUB);
    }
}

// Stands in for the EGL check of libGDX's AndroidGraphics, which Robolectric cannot run.
package in.dalvino.dz.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * checkGL20() asks javax.microedition.khronos EGL for an ES2 config; Robolectric never sandboxes javax.*, so it
 * dies in EGLImpl's native class init. The host always has GL20.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}

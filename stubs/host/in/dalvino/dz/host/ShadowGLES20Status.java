// Stands in for the GPU's answers that libGDX's AndroidGL20 needs in tests (no display).
package in.dalvino.dz.host;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import android.opengl.GLES20;

/**
 * Robolectric answers shader/program status only for the int[] overloads; AndroidGL20 uses the IntBuffer ones, and
 * glGetString would be null. Shaders compile and link; everything else keeps Robolectric's no-op GL.
 */
@Implements(GLES20.class)
public class ShadowGLES20Status extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 (test host)" : name == GLES20.GL_EXTENSIONS ? "" : "test host";
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}

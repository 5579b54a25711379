// Stand-in for OpenCV's Android natives (libopencv_java4.so of com.quickbirdstudios:opencv, built for Android alone) under
// Robolectric: OpenCVLoader.initDebug() loads the desktop build of the same natives instead (org.openpnp:opencv, which holds
// them for Linux x86_64 and ARMv8), so the org.opencv core, imgproc, imgcodecs and utils classes run on this JVM.
package opencvdesktop;

import nu.pattern.OpenCV;

import org.opencv.android.OpenCVLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpenCVLoader.class)
public class ShadowOpenCVLoader {

    /** Loads the desktop natives into the class loader of this sandbox; a failure to load is thrown. */
    @Implementation
    protected static boolean initDebug() {
        // Always true; OpenCV's own returns false when loading fails.
        OpenCV.loadLocally();
        return true;
    }
}

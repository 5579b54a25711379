// Stand-in for OpenCV's old loader interface (org.opencv.android.LoaderCallbackInterface), which OpenCV 4.9.0, the
// oldest version served here, no longer has. The library itself is loaded by the served OpenCVLoader.
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** OpenCV is loaded. */
    int SUCCESS = 0;
    /** OpenCV could not be loaded. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}

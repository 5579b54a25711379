// Stand-in for the native Mat-to-Bitmap copy of OpenCV's org.opencv.android.Utils, which only the Android build of OpenCV
// holds (see ShadowOpenCVLoader): the copy is done in Java, from an 8-bit grey (1 channel), RGB (3) or RGBA (4) Mat into
// a Bitmap of the Mat's size.
package opencvdesktop;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Utils.class)
public class ShadowUtils {

    @Implementation
    protected static void matToBitmap(Mat mat, Bitmap bitmap) {
        // Unlike OpenCV's, nothing checks that the Bitmap matches the Mat's size.
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int red = data[i * channels] & 0xff;
            int green = channels == 1 ? red : data[i * channels + 1] & 0xff;
            int blue = channels == 1 ? red : data[i * channels + 2] & 0xff;
            int alpha = channels == 4 ? data[i * channels + 3] & 0xff : 0xff;
            pixels[i] = alpha << 24 | red << 16 | green << 8 | blue;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}

// Stand-in for OpenCV's old loader callback (org.opencv.android.BaseLoaderCallback), which OpenCV 4.9.0, the oldest
// version served here, no longer has: subclasses act on SUCCESS; any other status is shown and ends the activity.
package org.opencv.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    /** Loads OpenCV through the served {@link OpenCVLoader} and reports the status. */
    public void load() {
        onManagerConnected(OpenCVLoader.initLocal() ? SUCCESS : INIT_FAILED);
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mAppContext)
                .setTitle("OpenCV error")
                .setMessage("OpenCV could not be loaded (status " + status + ").")
                .setCancelable(false);
        if (mAppContext instanceof Activity) {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> ((Activity) mAppContext).finish());
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }
}

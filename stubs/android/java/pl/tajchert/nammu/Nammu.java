// Stand-in for the Nammu runtime-permission library (pl.tajchert.nammu), which no registry here serves:
// the members the app calls, over the platform's permission API (ContextCompat / ActivityCompat).
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class Nammu {
    private static final int FIRST_REQUEST_CODE = 0x4e00;
    private static Context sContext;
    private static int sNextRequestCode = FIRST_REQUEST_CODE;
    private static final Map<Integer, PermissionCallback> sPending = new HashMap<>();

    private Nammu() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean checkPermission(String permission) {
        if (sContext == null) {
            throw new IllegalStateException("Nammu.init was not called");
        }
        return ContextCompat.checkSelfPermission(sContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        askForPermission(activity, new String[]{permission}, callback);
    }

    /** Asks for the permissions; the activity hands the answer on through {@link #onRequestPermissionsResult}. */
    public static synchronized void askForPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        int requestCode = sNextRequestCode++;
        if (sNextRequestCode > 0xffff) {
            sNextRequestCode = FIRST_REQUEST_CODE;
        }
        sPending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Calls the callback of a request made here: granted only when every permission of it was granted. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (Nammu.class) {
            callback = sPending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}

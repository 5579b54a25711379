/*
 * Checks Android runtime permissions and asks for any that are missing through the Nammu library,
 * first showing a rationale dialog when the system says one is due. The public methods each choose
 * a permission set and hand it to one of two private checkers. checkPermissions handles several
 * permissions and an optional rationale. checkPermission handles a single permission and always
 * has a message. Each path ends either with an immediate permissionGranted call or with a Nammu
 * request that reports to the same callback.
 */
package fr.raldario.thuit.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import fr.raldario.thuit.R;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class PermissionRequest {

    /**
     * Passing 0 as rationaleMsg means no rationale dialog is ever shown.
     */
    private static void checkPermissions(final Activity pActivity, final String[] pPermissions, int rationaleMsg, PermissionCallback pCallback) {
        boolean permissions_granted = true;
        for (String permission : pPermissions) {
            // A permission counts as granted if either Nammu or ContextCompat reports it, and the
            // first one granted by neither stops the loop.
            if (! Nammu.checkPermission(permission) && ContextCompat.checkSelfPermission(pActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions_granted = false;
                break;
            }
        }

        if (!permissions_granted) {
            boolean ask_rationale = false;
            for (String permission : pPermissions) {
                // One permission needing a rationale is enough for the dialog to cover the whole
                // set.
                if (Nammu.shouldShowRequestPermissionRationale(pActivity, permission)) {
                    ask_rationale = true;
                    break;
                }
            }
            // The dialog cannot be cancelled, so OK is the only way out and it always leads to the
            // request.
            if (rationaleMsg != 0 && ask_rationale) {
                new AlertDialog.Builder(pActivity)
                    .setMessage(pActivity.getString(rationaleMsg))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Nammu.askForPermission(pActivity, pPermissions, pCallback);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            } else {
                Nammu.askForPermission(pActivity, pPermissions, pCallback);
            }
        } else {
            pCallback.permissionGranted();
        }
    }

    private static void checkPermission(final Activity pActivity, final String pPermission, final int pStringResId, final PermissionCallback pCallback) {
        // Only Nammu is consulted here, unlike the multi-permission check; this dialog is
        // cancellable, and cancelling it sends no request and no callback.
        if (Nammu.checkPermission(pPermission)) {
            pCallback.permissionGranted();
        } else if (Nammu.shouldShowRequestPermissionRationale(pActivity, pPermission)) {
            new AlertDialog.Builder(pActivity)
                    .setMessage(pActivity.getString(pStringResId))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Nammu.askForPermission(pActivity, pPermission, pCallback);
                        }
                    })
                    .create()
                    .show();
        } else {
            Nammu.askForPermission(pActivity, pPermission, pCallback);
        }
    }

    public static void checkCameraPermission(final Activity pActivity, final int pStringResId, final PermissionCallback pCallback) {
        checkPermission(pActivity, Manifest.permission.CAMERA, pStringResId, pCallback);
    }

    public static void checkCallPermission(final Activity pActivity, final PermissionCallback pCallback) {
        checkPermissions(pActivity, new String[] {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, R.string.permission_label_phone_rationale, pCallback);
    }

    public static void checkLocationPermission(final Activity pActivity, final PermissionCallback pCallback) {
        checkPermissions(pActivity, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, R.string.permission_label_location_rationale, pCallback);
    }

    public static void checkRecordSyncPermission(final Activity pActivity, final PermissionCallback pCallback) {
        checkPermissions(pActivity, new String[] {Manifest.permission.READ_PHONE_STATE}, R.string.permission_label_record_sync_rationale, pCallback);
    }

    public static void checkGalleryPermission(final Activity pActivity, final PermissionCallback pCallback) {
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES, while older versions use
        // READ_EXTERNAL_STORAGE; no rationale message is given.
        String readMedia = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        checkPermissions(pActivity, new String[] {readMedia}, 0, pCallback);
    }

}

/*
 * Requests the camera permission from a fragment and reads the result of a permission request.
 * checkAndRequestPermissions asks only for CAMERA, under request code 1. The permission result
 * from that request is then passed to verifyPermissions, which accepts it only when CAMERA and
 * RECORD_AUDIO both end up granted.
 */
package com.welnolin.idcheckio.sdk.utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

object PermissionsUtils {
    private const val TAG = "PermissionsUtils"
    /**
     * Results arriving under any other request code are ignored by verifyPermissions, which then
     * returns false.
     */
    private const val REQUEST_ID_MULTIPLE_PERMISSIONS = 1

    fun verifyPermissions(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        var ret = false
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // Both permissions start as granted, so one missing from the result arrays counts as
            // granted. For example, a request for CAMERA alone that the user grants returns true.
            val perms = HashMap<String, Int>()
            perms[Manifest.permission.CAMERA] = PackageManager.PERMISSION_GRANTED
            perms[Manifest.permission.RECORD_AUDIO] = PackageManager.PERMISSION_GRANTED
            // Fill with actual results from user
            if (grantResults.isNotEmpty()) {
                for (i in permissions.indices) {
                    perms[permissions[i]] = grantResults[i]
                }
                // Check for audio and camera permissions
                if (perms[Manifest.permission.CAMERA] != null && perms[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED &&
                    perms[Manifest.permission.RECORD_AUDIO] == PackageManager.PERMISSION_GRANTED
                ) {
                    LoggingService.writeLog(TAG, "Read phone state and camera services permission granted", EnumLogLevel.INFO)
                    ret = true
                } else if (perms[Manifest.permission.CAMERA] != null && perms[Manifest.permission.CAMERA] == PackageManager.PERMISSION_GRANTED) {
                    LoggingService.writeLog(TAG, "Record audio permission refused and camera permission granted", EnumLogLevel.INFO)
                } else {
                    LoggingService.writeLog(TAG, "Some permissions are not granted ask again ", EnumLogLevel.INFO)
                }
            }
        }
        return ret
    }

    /**
     * Returns true when the camera is already granted. It returns false when the fragment has no
     * activity or when a request was just launched, in which case the answer comes later through
     * the permission result.
     */
    fun checkAndRequestPermissions(fragment: Fragment): Boolean {
        val activity = fragment.activity
        if (activity == null) {
            return false
        }
        val cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
        val permissionList = mutableListOf<String>()
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA)
        }
        if (permissionList.isNotEmpty()) {
            fragment.requestPermissions(permissionList.toTypedArray(), REQUEST_ID_MULTIPLE_PERMISSIONS)
            return false
        }
        return true
    }
}

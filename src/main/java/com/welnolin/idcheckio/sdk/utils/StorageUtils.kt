/*
 * Stores string settings in the app's private SharedPreferences. The licence counts as present
 * when a non-blank value is stored under LICENCE_KEY.
 */
package com.welnolin.idcheckio.sdk.utils

import android.content.Context

object StorageUtils {
    private val PREFS_NAME = "IdcheckioSdk"
    private val LICENCE_KEY = "mssStore"
    val PHONE_INSTALLATION_UID = "PHONE_INSTALLATION_UID"

    fun setStringParameter(currentActivity: Context, parameterName: String, parameterValue: String) {
        // Store the value in the app's shared preferences
        val settings = currentActivity.getSharedPreferences(PREFS_NAME, 0)
        val editor = settings.edit()
        editor.putString(parameterName, parameterValue)
        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit()
    }

    fun clearLocalLicense(context: Context) {
        // Stores an empty string rather than removing the key; checkLocalInstanceExists treats a
        // blank value as no licence.
        setStringParameter(context, LICENCE_KEY, "")
    }

    fun checkLocalInstanceExists(context: Context) : Boolean {
        val mssStore = getStringParameter(context, LICENCE_KEY, "")
        return !mssStore.isNullOrBlank()
    }

    fun getStringParameter(currentActivity: Context, parameterName: String, parameterDefault: String): String? {
        // Read the value from the app's shared preferences
        val settings = currentActivity.getSharedPreferences(PREFS_NAME, 0)
        // Returns parameterDefault when the key has never been written.
        return settings.getString(parameterName, parameterDefault)
    }
}

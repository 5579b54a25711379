/*
 * Checks that the ID-card capture screen, built while the SDK's init status is NOT_STARTED, shows
 * the SDK's not-activated message in an alert dialog and finishes once that dialog's positive
 * button is pressed.
 */
package fr.raldario.thuit.activities

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The ID-card capture screen, on the SDK as the app leaves it when no activation has passed the licence. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")   // the screen the capture asks for (landscape)
class IdcheckioActivityTest {

    @Test
    fun aCaptureWithoutActivationShowsTheSdkErrorAndClosesOnOk() {
        // Set before the activity is built, so the screen starts from the not-activated case
        // whatever an earlier test left in this status.
        Idcheckio.initStatus = InitStatus.NOT_STARTED
        val app = RuntimeEnvironment.getApplication()
        // The device state the screen is built on: camera permission granted and a fixed Android
        // ID in the secure settings.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")

        val activity = Robolectric.buildActivity(IdcheckioActivity::class.java).setup().get()
        // Runs the main looper's pending tasks, so a dialog posted during start-up is showing
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        // The cast fails the test when no dialog was shown (null) or when the latest one is not an
        // androidx AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("The idcheckiosdk is not activated. Look at Idcheckio.activate(...)",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idled again so that what the click sets off has run before the activity is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}

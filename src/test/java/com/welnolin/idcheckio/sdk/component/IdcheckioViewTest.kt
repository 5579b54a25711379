package com.welnolin.idcheckio.sdk.component

import android.Manifest
import android.os.Looper
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdcheckioViewTest {

    @Test
    fun aCaptureStartedWithoutActivationReportsNotActivated() {
        Idcheckio.initStatus = InitStatus.NOT_STARTED
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val interactions = mutableListOf<Pair<IdcheckioInteraction, Any?>>()
        val view = IdcheckioView.Builder()
            .docType(DocumentType.ID)
            .orientation(Orientation.PORTRAIT)
            .listener(object : IdcheckioInteractionInterface {
                override fun onIdcheckioInteraction(interaction: IdcheckioInteraction, data: Any?) {
                    interactions.add(interaction to data)
                }
            })
            .build()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, view).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        view.start()
        shadowOf(Looper.getMainLooper()).idle()

        val error = interactions.single { it.first == IdcheckioInteraction.ERROR }.second as ErrorMsg
        assertEquals(IdcheckioError.NOT_ACTIVATED.name, error.details)
    }
}

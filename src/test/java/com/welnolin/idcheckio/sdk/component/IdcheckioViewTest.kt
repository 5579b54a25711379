package com.welnolin.idcheckio.sdk.component

import android.Manifest
import android.os.Looper
import android.provider.Settings
import com.welnolin.idcheckio.sdk.addCaptureView
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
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
        val interactions = mutableListOf<Pair<IdcheckioInteraction, Any?>>()
        val view = addCaptureView(interactions)

        view.start()
        shadowOf(Looper.getMainLooper()).idle()

        val error = interactions.single { it.first == IdcheckioInteraction.ERROR }.second as ErrorMsg
        assertEquals(IdcheckioError.NOT_ACTIVATED.name, error.details)
    }
}

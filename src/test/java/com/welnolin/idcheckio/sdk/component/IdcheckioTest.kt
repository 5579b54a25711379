/*
 * Robolectric tests of the Idcheckio entry points before any licence is active. Preload points the
 * Engine at its resources under the app's files dir. Activating with a token sealed under a
 * foreign key reports failure through the callback and leaves the SDK not started. Analyze without
 * a started engine reports a single ERROR interaction. The capture view rewrites an empty event
 * log. Idcheckio.initStatus and Engine are shared by the whole process, so each test's
 * expectations depend on no earlier test having started them.
 */
package com.welnolin.idcheckio.sdk.component

import android.net.Uri
import android.provider.Settings
import android.util.Base64
import com.welnolin.android.engine.Engine
import com.welnolin.idcheckio.sdk.addCaptureView
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.idleUntil
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioCallback
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.smallJpeg
import com.welnolin.idcheckio.sdk.utils.ActivationConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

@RunWith(RobolectricTestRunner::class)
class IdcheckioTest {

    /**
     * Keeps the arguments of the last onInitEnd, so a null success means the callback never ran.
     */
    private class Recorder : IdcheckioCallback {
        var success: Boolean? = null
        var error: ErrorMsg? = null
        override fun onInitEnd(success: Boolean, error: ErrorMsg?) {
            this.success = success
            this.error = error
        }
    }

    @Test
    fun preloadWithoutTheNativeLibraryReturnsAndInitialisesTheEngine() {
        val context = RuntimeEnvironment.getApplication()

        Idcheckio.preload(context, true)

        // The expected path is the app's files dir followed by "/idcheckiosdk".
        assertEquals(context.filesDir.absolutePath + "/idcheckiosdk", Engine.resourcesPath())
    }

    @Test
    fun activateRefusesATokenThatTheLicenceKeyDoesNotOpen() {
        // a well-formed licence token, sealed with a key that is not the licence's
        val key = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        // GCM with the SDK's own IV and a 128-bit tag, so the random key is the only thing that
        // differs from a token the licence opens.
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, ActivationConstants.IV))
        // The payload names the running app's package and a far expiration date, so the key is
        // left as the only reason for the refusal.
        val json = """{"androidBundleIds":["${RuntimeEnvironment.getApplication().packageName}"],"expirationDate":"2999-12-31","environment":"PROD"}"""
        // NO_WRAP keeps the Base64 token on a single line.
        val token = Base64.encodeToString(cipher.doFinal(json.toByteArray()), Base64.NO_WRAP)
        val callback = Recorder()

        Idcheckio.activate(token, RuntimeEnvironment.getApplication(), callback)

        // The callback must have run by the time activate returns; otherwise the !! throws and the
        // test fails.
        assertFalse(callback.success!!)
        assertNotNull(callback.error)
        // The refusal is reported through details as the error's enum name, not as a message text.
        assertEquals(IdcheckioError.PARSING_TOKEN_FAILED.name, callback.error!!.details)
        assertEquals(InitStatus.NOT_STARTED, Idcheckio.initStatus)
        // A refused token starts nothing: the status stays NOT_STARTED and the engine is not
        // running.
        assertFalse(Engine.isStarted())
    }

    @Test
    fun offlineAnalyzeWithoutAStartedEngineReportsAnError() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        addCaptureView(mutableListOf())   // the SDK's view, as an app shows it, builds the SDK's graph
        val side1 = File(app.cacheDir, "side1.jpg").apply { writeBytes(smallJpeg()) }
        val interactions = mutableListOf<IdcheckioInteraction>()

        Idcheckio.analyze(app, object : IdcheckioInteractionInterface {
            override fun onIdcheckioInteraction(interaction: IdcheckioInteraction, data: Any?) {
                interactions.add(interaction)
            }
        }, CaptureParams().apply { documentType = DocumentType.ID }, Uri.fromFile(side1))
        // The interaction arrives through the callback after analyze returns, so the test idles
        // until the list holds at least one entry.
        idleUntil { interactions.isNotEmpty() }

        assertEquals(InitStatus.NOT_STARTED, Idcheckio.initStatus)
        // Exactly one interaction, the error, and nothing before it.
        assertEquals(listOf(IdcheckioInteraction.ERROR), interactions)
    }

    @Test
    fun anEmptyEventLogLeftByAKilledSessionIsWrittenAnewByTheCaptureView() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // The file exists but is empty, as a session killed before writing would leave it.
        val eventLog = File(app.filesDir, "sdk-event-log").apply { writeText("") }

        addCaptureView(mutableListOf())
        // The capture view writes the log in the background, so the test idles until the file has
        // content.
        idleUntil { eventLog.length() > 0 }

        // The rewritten log starts as a JSON object.
        assertTrue(eventLog.readText().startsWith("{"))
    }
}

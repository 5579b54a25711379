/*
 * Places an IdcheckioView for a decoded-data ID capture in landscape into the app's capture layout
 * and checks the screen drawn in it. setUp installs the layout and commits the view synchronously,
 * then idles the main looper so that the view exists before each test. Two of the tests build a
 * UIModule over the view's root FrameLayout and the shared Idcheckio.msgHandler and call initView.
 * They then push either a view-model action or an engine message and read back the resulting views
 * and callbacks.
 */
package com.welnolin.idcheckio.sdk.service.view

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DataRequirement
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.FaceDetection
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener
import com.welnolin.idcheckio.sdk.module.ui.UIModule
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The capture view, built as the app's IdcheckioActivity builds it, in that activity's layout, and the capture
 * screen that its UI module draws in it (ViewService).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "land")   // the SDK alone; the capture asks for landscape
class CaptureScreenTest {

    /**
     * Built and set up when the test instance is created, so each test gets its own resumed
     * activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val idcheckioView = IdcheckioView.Builder()
        .docType(DocumentType.ID)
        .sideOneExtraction(Extraction(DataRequirement.DECODED, FaceDetection.DISABLED))
        .orientation(Orientation.LANDSCAPE)
        .build()

    @Before
    fun setUp() {
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // The app's layout is set before the transaction, because the view goes into its
        // capture_layout container.
        activity.setContentView(fr.raldario.thuit.R.layout.activity_idcheckio)
        activity.supportFragmentManager.beginTransaction()
            .replace(fr.raldario.thuit.R.id.capture_layout, idcheckioView).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun idcheckioViewShowsTheSdkRootViewInTheCaptureLayout() {
        val root = idcheckioView.requireView()
        assertTrue(root is FrameLayout)
        // assertSame checks identity: the activity's lookup by id finds the fragment's own root
        // view.
        assertSame(root, activity.findViewById(R.id.idcheckio_sdk_root))
        assertSame(activity.findViewById(fr.raldario.thuit.R.id.capture_layout), root.parent)
    }

    @Test
    fun theCaptureScreenShowsAnErrorTutorialCardThatEndsTheSession() {
        // Collects calls from both the final-result listener and the tutorial callback, so one
        // list shows which of them fired.
        val results = mutableListOf<String>()
        val uiModule = UIModule(Idcheckio.msgHandler, idcheckioView.requireView() as FrameLayout, activity,
            object : IFinalResultListener {
                override fun onSdkEnd(result: IdcheckioResult) { results += "end" }
                override fun onSdkFailed(error: ErrorMsg, fatal: Boolean) { results += "failed" }
            }, Theme(), idcheckioView, DayNightTheme())
        uiModule.initView()
        val ended = object : SuccessOrFailure {
            override fun onSuccess() { results += "ok" }
            override fun onFailure() { results += "ko" }
        }

        // The tutorial card shows the error for a network that is too slow and holds the callback
        // to run on the user's answer.
        uiModule.viewModel.dispatch(SdkAction.ShowErrorTutorial(TutorialType.FATAL_NETWORK_TOO_SLOW, ended))
        shadowOf(Looper.getMainLooper()).idle()

        val text = activity.findViewById<TextView>(R.id.idcheckio_sdk_text)
        // Compared as strings because TextView.getText returns a CharSequence that need not be a
        // String.
        assertEquals(activity.getString(R.string.axt_liveness_reco_later), text.text.toString())
        activity.findViewById<Button>(R.id.idcheckio_sdk_btn_success).performClick()
        // The list holds only "ok", so the button reached onSuccess and neither onSdkEnd nor
        // onSdkFailed was called.
        assertEquals(listOf("ok"), results)
    }

    @Test
    fun theScannerAnimationShowsTheBackButtonWithoutAskingToQuit() {
        val uiModule = UIModule(Idcheckio.msgHandler, idcheckioView.requireView() as FrameLayout, activity,
            object : IFinalResultListener {
                override fun onSdkEnd(result: IdcheckioResult) {}
                override fun onSdkFailed(error: ErrorMsg, fatal: Boolean) {}
            }, Theme(), idcheckioView, DayNightTheme())
        uiModule.initView()
        uiModule.viewModel.dispatch(SdkAction.SetCaptureParams(CaptureParams()))   // as the module's start does

        // The message is handed straight to the module's onMsg, without passing through the
        // message handler's pipes.
        uiModule.onMsg(EnumMsg.SHOW_SCANNER_ANIMATION, null)
        shadowOf(Looper.getMainLooper()).idle()

        val found = ArrayList<View>()
        // Finds views by the localised back label, so the assert does not depend on the button's
        // id; single() fails if no view or several views match.
        idcheckioView.requireView().findViewsWithText(found, activity.getString(R.string.idcheckio_sdk_back), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(View.VISIBLE, found.single().visibility)
        // getLatestDialog returns null when no dialog has been shown in this test.
        assertNull(ShadowDialog.getLatestDialog())   // the quit confirmation waits for the user
    }
}

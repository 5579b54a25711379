/*
 * Serves as the base activity for the IPS flow, shared by four orientation subclasses. onCreate
 * clears the fullscreen and translucent window flags, makes sure the SDK dependency graph exists
 * and injects sdkConfig, and restarts the SDK API when it is waiting for a restart. It then reads
 * the launch bundle before calling super.onCreate and applies the customization colors. While the
 * activity is resumed, a local broadcast receiver finishes it on ACTION_FINISH. A Back key release
 * opens a confirm dialog, and a confirmed cancel raises IPS_KO with CANCELLED_BY_USER before
 * finishing.
 */
package com.welnolin.idcheckio.ips.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.Lottie
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.IpsCustomization
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.createAndShowConfirmAbortDialog
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.ResourcesUtilsKt
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import javax.inject.Inject

abstract class IpsActivityInternal : AppCompatActivity(), IIpsData {

    /**
     * This is set only by the inject call in onCreate. showConfirmAbort reads it, so reaching the
     * dialog without injection throws.
     */
    @Inject
    lateinit var sdkConfig: SdkConfig

    /**
     * The receiver is registered only between onResume and onPause, so a finish broadcast sent
     * while the activity is paused is not received.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ACTION_FINISH") {
                LoggingService.writeLog("IpsActivity", "ACTION_FINISH received.", EnumLogLevel.DEBUG)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // Init
        Idcheckio.checkAndInitDagger(this)
        if (Idcheckio.checkDagger()) {
            Idcheckio.sdkAppComponent.inject(this)
        } else {
            Idcheckio.msgHandler.raiseMsg(
                EnumMsg.IPS_KO,
                IdcheckioError.CONTEXT_LOST.toErrorMsg("The context have been lost, sdk must be init again.")
            )
            finish()
        }
        if (Idcheckio.initStatus == InitStatus.WAITING_FOR_RESTART) {
            Idcheckio.startOrRestartSdkApi(true)
        }

        /*
         *****************
         * Extract bundle
         *****************
         */
        val bundle = intent.getBundleExtra("bundle")
        // A missing bundle or folder UID throws, so the launch fails. A missing token stays null,
        // and a missing customization falls back to a default IpsCustomization.
        internalFolderUid = bundle?.getString("folderUid")
            ?: throw IllegalArgumentException("The Folder UID must be given. Use the createIntent method to pass it.")
        internalExternalToken = bundle?.getString("externalToken")
        internalIpsCustomization = bundle?.getParcelable("ipsCustomization") ?: IpsCustomization()

        // The extras are read before super.onCreate. As a result, folderUid and ipsCustomization
        // are already set for anything that reads them through IIpsData during that call.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pvid)

        // Set background color
        val backgroundColor = ResourcesUtilsKt.getCompatColor(this, internalIpsCustomization.theme.backgroundColor)
        // The same resolved color fills the container and the status bar.
        findViewById<ConstraintLayout>(R.id.idcheckio_sdk_pvid_container)
            .setBackgroundColor(backgroundColor)

        // Status bar color
        window.statusBarColor = backgroundColor
        // On a light background, the light status-bar appearance is turned on, which draws dark
        // icons so they stay readable.
        WindowInsetsControllerCompat(window, findViewById(android.R.id.content)).isAppearanceLightStatusBars =
            ImageUtils.isColorLight(backgroundColor)

        // Lottie Custom Color
        Lottie.initializeWithColors(
            183,
            ViewUtils.getColorForId(internalIpsCustomization.theme.primaryColor, theme, resources)
        )
    }

    override fun onResume() {
        super.onResume()
        // register finish receiver
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("ACTION_FINISH"))
    }

    override fun onPause() {
        super.onPause()
        // remove finish receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Reading folderUid or ipsCustomization before onCreate has extracted the bundle throws.
     */
    private lateinit var internalFolderUid: String
    override val folderUid: String get() = internalFolderUid

    private lateinit var internalIpsCustomization: IpsCustomization
    override val ipsCustomization: IpsCustomization get() = internalIpsCustomization

    /**
     * This stays null when the caller passed no external token.
     */
    private var internalExternalToken: String? = null
    override val externalToken: String? get() = internalExternalToken

    /**
     * Only Back key releases are intercepted. The key press still reaches the base class, and the
     * release is held until the user answers the dialog.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // A null event is forwarded unchanged.
        if (event == null) return super.dispatchKeyEvent(event)
        if (KeyEvent.KEYCODE_BACK == event.keyCode && event.action == KeyEvent.ACTION_UP) {
            showConfirmAbort(event)
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Any Back that reaches here is reported as a user cancellation before finishing. This can
     * include the replayed release from onConfirmAbortValidated.
     */
    override fun onBackPressed() {
        cancelSessionAndFinish()
    }

    /**
     * The dialog color comes from sdkConfig's day/night theme, not from ipsCustomization.
     * Dismissing the dialog does nothing, so the session keeps running.
     */
    private fun showConfirmAbort(event: KeyEvent) {
        createAndShowConfirmAbortDialog(
            this,
            ResourcesUtilsKt.getCompatColor(this, sdkConfig.dayNightTheme.primaryColor),
            { onConfirmAbortValidated(event) },
            { }
        )
    }

    /**
     * Replays the held Back event through the base dispatcher, then reports the cancellation and
     * finishes unless the replay has already done so.
     */
    private fun onConfirmAbortValidated(event: KeyEvent) {
        super.dispatchKeyEvent(event)
        if (!isFinishing) cancelSessionAndFinish()
    }

    /**
     * The host receives IPS_KO before finish, so it learns of the cancellation even if the
     * activity is torn down immediately.
     */
    private fun cancelSessionAndFinish() {
        Idcheckio.msgHandler.raiseMsg(
            EnumMsg.IPS_KO,
            IdcheckioError.CANCELLED_BY_USER.toErrorMsg("IPS session cancelled by user.")
        )
        finish()
    }
}

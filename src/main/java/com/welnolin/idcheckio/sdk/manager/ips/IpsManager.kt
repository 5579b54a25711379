/*
 * Runs an IPS session from launch to result. startIps checks that the SDK is activated, injects
 * the repositories, stores the folder uid, token and callback, subscribes to IPS messages and
 * starts a portrait or landscape activity. When an IPS message arrives, onMsg unsubscribes, resets
 * the session state and sends the outcome to the success or failure path. Each path refreshes the
 * one-time token, reports the end to the repository in the background and calls the caller's
 * callback. startIps must run first, because onMsg relies on the fields it sets.
 */
package com.welnolin.idcheckio.sdk.manager.ips

import android.content.Context
import android.content.Intent

import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.IpsRepository
import com.welnolin.idcheckio.gateway.repository.TokenRepository
import com.welnolin.idcheckio.ips.common.createIntentForIpsActivityLandscape
import com.welnolin.idcheckio.ips.common.createIntentForIpsActivityPortrait
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.IpsCustomization
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.bean.message.MsgType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.component.SessionType
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.ips.IpsResultCallback
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.ViewUtils

import java.lang.ref.WeakReference

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Receives IPS outcome messages through the Idcheckio message handler once startIps has registered
 * it.
 */
class IpsManager : IAbstractMsgSender {

    private val logTag = javaClass.simpleName

    @Inject
    lateinit var ipsRepository: IpsRepository

    @Inject
    lateinit var tokenRepository: TokenRepository

    /**
     * Set only by startIps. Reading it earlier, as notifyEnd does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var folderUid: String

    /**
     * Held weakly so the manager does not keep the caller alive. If the callback has been
     * collected, get() returns null and the result paths throw.
     */
    private lateinit var resultCallback: WeakReference<IpsResultCallback>

    /**
     * An optional external token
     * can be null
     */
    private var externalToken: String? = null

    /**
     * Main method of starting the ips scenario
     *
     * @param folderUid the uid of the folder created for the IPS process
     * @param resultCallback the callback to be called at the completion of the ips process
     *        either a success or a failure result
     */
    fun startIps(
        context: Context, folderUid: String, externalToken: String?,
        resultCallback: IpsResultCallback, ipsCustomization: IpsCustomization?
    ) {

        // We check if the SDK has been activated.
        // Otherwise, the failure is reported to the callback.
        if (Idcheckio.initStatus != InitStatus.SUCCESS &&
            Idcheckio.initStatus != InitStatus.WAITING_FOR_RESTART) {
            // Reported synchronously, before anything is injected or registered, so onMsg is never
            // reached for this call.
            resultCallback.onIpsSessionFailure(
                IdcheckioError.NOT_ACTIVATED.toErrorMsg(
                    "The idcheckiosdk is not activated. Look at Idcheckio.activate(...)"
                )
            )
            return
        }

        // The SDK is initialized
        Idcheckio.currentSessionType = SessionType.IPS
        // Must happen before any message arrives, because both result paths read the injected
        // repositories.
        Idcheckio.sdkAppComponent.inject(this)

        this.folderUid = folderUid
        this.externalToken = externalToken
        this.resultCallback = WeakReference(resultCallback)

        // Registered before the activity starts, so an outcome sent by that activity is not
        // missed.
        Idcheckio.msgHandler.registerListenerForMsgType(this, MsgType.IPS)

        val orientation = ipsCustomization?.orientation

        // An explicit orientation in the customization wins. A null customization or a null
        // orientation falls through to the device's current orientation.
        val intent: Intent = when(orientation) {
            Orientation.PORTRAIT -> createIntentForIpsActivityPortrait(
                    context, false, folderUid, externalToken, ipsCustomization)
            Orientation.LANDSCAPE -> createIntentForIpsActivityLandscape(
                    context, false, folderUid, externalToken, ipsCustomization)
            else -> {
                // The boolean passed on is true only for the reversed orientations. For example, a
                // device held in reverse landscape gets the landscape intent with true.
                when (ViewUtils.getScreenOrientation(context)) {
                    ViewUtils.ScreenOrientation.PORTRAIT ->
                        createIntentForIpsActivityPortrait(
                                context, false, folderUid, externalToken, ipsCustomization)
                    ViewUtils.ScreenOrientation.REVERSE_PORTRAIT ->
                        createIntentForIpsActivityPortrait(
                                context, true, folderUid, externalToken, ipsCustomization)
                    ViewUtils.ScreenOrientation.LANDSCAPE ->
                        createIntentForIpsActivityLandscape(
                                context, false, folderUid, externalToken, ipsCustomization)
                    ViewUtils.ScreenOrientation.REVERSE_LANDSCAPE ->
                        createIntentForIpsActivityLandscape(
                                context, true, folderUid, externalToken, ipsCustomization)
                }
            }
        }

        context.startActivity(intent)
    }


    override fun onMsg(msg: EnumMsg, data: Any?) {
        LoggingService.writeLog(logTag, "onMsg($msg)", EnumLogLevel.DEBUG)
        // Runs before dispatch, even for unhandled messages, so a later IPS message does not reach
        // this manager.
        stopIps()

        when (msg) {
            EnumMsg.IPS_OK -> onIpsSuccess()
            // The data for IPS_KO must be an ErrorMsg. Any other value, including null, makes the
            // cast throw ClassCastException.
            EnumMsg.IPS_KO -> onIpsFailure(data as ErrorMsg)
            else -> LoggingService.writeLog(logTag,
                "Unhandled msg: $msg", EnumLogLevel.DEBUG)
        }
    }

    private fun notifyEnd(success: Boolean, errorMsg: ErrorMsg?) {
        // Fire-and-forget on the IO dispatcher. The callback is invoked without waiting for this
        // request to finish.
        GlobalScope.launch(Dispatchers.IO) {
            ipsRepository.notifyEnd(folderUid, success, errorMsg)
        }
    }

    /**
     * Unsubscribes the Ips Manager from receiving any messages, and resets the session type and external credentials
     */
    private fun stopIps() {
        Idcheckio.msgHandler.removeListenerForMsgList(this, EnumMsg.groupBy(MsgType.IPS))
        Idcheckio.resetSessionType()
        Idcheckio.resetExternalCredentials()
    }

    private fun onIpsSuccess() {

        // The success path requires a token, and `!!` throws NullPointerException if none is
        // stored. The failure path instead skips the update when the token is null.
        val keycloakToken = tokenRepository.keycloakToken!!
        TokenAuthInterceptor.updateOneTimeToken(keycloakToken.accessToken)

        notifyEnd(true, null)
        // Runs after notifyEnd has been launched, so the end notification is already queued even
        // if this line throws.
        val callback = resultCallback.get() ?: throw IllegalArgumentException("The callback is null! Abnormal.")
        callback.onIpsSessionSuccess()
    }

    private fun onIpsFailure(errorMsg: ErrorMsg) {
        val keycloakToken = tokenRepository.keycloakToken
        if (keycloakToken != null ) {
            TokenAuthInterceptor.updateOneTimeToken(keycloakToken.accessToken)
        }

        Idcheckio.resetSessionType()

        notifyEnd(false, errorMsg)
        val callback = resultCallback.get() ?: throw IllegalArgumentException("The callback is null! Abnormal.")
        // The same ErrorMsg is sent both to the repository notification and to the caller.
        callback.onIpsSessionFailure(errorMsg)
    }
}

/*
 * Checks a license either online with the activation server or offline against its own bundle ids
 * and expiry date, and reports any failure through the caller's callback. activate chooses the
 * path on a background coroutine. Both paths end in handleActivationResponse, which turns two
 * flags into success or one error sent through sendError. A successful server reply leaves the
 * credentials and realm in licenceFeatures, while the offline path sets hideLogo.
 */
package com.welnolin.idcheckio.sdk.service.activation

import android.content.Context
import android.util.Base64

import com.welnolin.idcheckio.gateway.model.request.activation.ActivationRequest
import com.welnolin.idcheckio.gateway.model.response.ActivationResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.repository.ActivationRepository
import com.welnolin.idcheckio.sdk.bean.License
import com.welnolin.idcheckio.sdk.bean.SdkEnvironment
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioCallback
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.security.ValueDecrypter
import com.welnolin.idcheckio.sdk.utils.ActivationConstants
import com.welnolin.idcheckio.sdk.utils.DeviceUtils
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive
import com.google.gson.Gson

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.UUID

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class manage any call to the activation server and the data retrieved.
 */
class ActivationService() {

    /**
     * Set by the component injection in init, so Idcheckio.sdkAppComponent must exist before this
     * class is constructed.
     */
    @Inject
    lateinit var activationRepository: ActivationRepository

    /**
     * Cleared at the start of every activate call and filled only after a successful server reply,
     * so an offline run leaves it empty.
     */
    var licenceFeatures: HashMap<String, String> = HashMap<String, String>()
    var hideLogo: Boolean = false

    val coroutineScope = CoroutineScope(Dispatchers.IO + Job())

    init {
        Idcheckio.sdkAppComponent.inject(this)
    }

    /**
     * Manage the initialization of all the modules needed if the process succeed
     */
    fun activate(license: License,
                 callback: IdcheckioCallback,
                 context: Context,
                 onLicenseValidated: () -> Unit){

        // The coroutine runs on the IO dispatcher, so onLicenseValidated runs off the main thread.
        // It runs only when activation returns true, because every failure has already reached the
        // callback through sendError.
        coroutineScope.launch {

            licenceFeatures.clear()

            val isActivated = withContext(Dispatchers.IO) {
                // A license missing either the client id or the secret is checked offline; only
                // when both are present is the server asked.
                if(license.clientId == null || license.clientSecret == null){
                    activateOffline(license, callback, context)
                } else{
                    activateOnline(license, callback, context)
                }
            }

            when {
                //Activation in error, so exit the method
                !isActivated -> return@launch
                else -> onLicenseValidated()
            }
        }
    }

    /**
     * Send request to the activation server
     */
    suspend fun activateOnline(
        license: License,
        callback: IdcheckioCallback,
        context: Context
    ): Boolean {

        // Rejected before any request is built, so no network call is made.
        if(license.environment == SdkEnvironment.NONE){
            return sendError(
                callback,
                IdcheckioError.PARSING_ENVIRONMENT_FAILED,
                "Your license seems to not be configured with a good environment, please contact the CSM team at csm@sdk-vendor.example.")
        }

        //Verify the client_id and client secret
        val clientId = license.clientId!!
        // Both values are non-null here when reached through activate, which only routes here in
        // that case.
        val clientSecret = license.clientSecret!!

        // When no IMEI is available the device id is a fresh random UUID, so it differs on each
        // activation.
        val activationRequest = ActivationRequest(
            clientId,
            clientSecret,
            appId(context),
            deviceId = DeviceUtils.getIMEI(context) ?: UUID.randomUUID().toString(),
            deviceModel = DeviceUtils.getModelName()
        )

        val result = withContext(Dispatchers.IO) {
            activationRepository.activate(activationRequest)
        }

        // A 400 reply means the credentials were refused. Any other error code, and any other kind
        // of result, is reported as a network error.
        return when (result) {
            is ResultWrapper.Success -> {

                val actResp = result.value as ActivationResponse
                // These are stored before the flags are checked, so they stay in licenceFeatures
                // even when handleActivationResponse then reports an error.
                licenceFeatures["CLIENT_ID"] = clientId
                licenceFeatures["CLIENT_SECRET"] = clientSecret
                licenceFeatures["REALM"] = actResp.realm

                handleActivationResponse(actResp, callback)
            }
            is ResultWrapper.GenericError ->
                when(result.code){
                    400 ->
                        sendError(
                            callback,
                            IdcheckioError.INVALID_TOKEN,
                            "The credentials in your license are not working. Maybe you are trying to connect on the wrong platform.")

                    else ->
                        sendError(
                            callback,
                            IdcheckioError.NETWORK_ERROR,
                            "An unexpected error have happened. Please check your connectivity.")
                }

            else ->
                sendError(
                    callback,
                    IdcheckioError.NETWORK_ERROR,
                    "An unexpected error have happened. Please check your connectivity.")
        }.exhaustive
    }


    /**
     * Check if the current application ID is in the list given by the license
     */
    fun activateOffline(
        license: License,
        callback: IdcheckioCallback,
        context: Context
    ): Boolean {

        //Check if appId of the app matches with the one of the clientSettings
        val bundleOk = if(license.androidBundleIds == null) false
                       else license.androidBundleIds.contains(appId(context))

        //Check if expirationDate has not been reached
        val expirationDateOk = when{
            // No expiration date means the license never expires.
            license.expirationDate == null -> {
                true
            }
            else -> {
                // The ISO date is extended to LocalTime.MAX, so the license stays valid through
                // the whole expiry day. It passes at 23:00 that day and fails from midnight after.
                // A malformed date throws and is not caught here.
                val expirationDateTime = LocalDate.parse(license.expirationDate)
                                        .atTime(LocalTime.MAX)

                !LocalDateTime.now().isAfter(expirationDateTime)
            }
        }

        // Only the offline path sets this, and a missing value counts as false.
        hideLogo = license.hideLogo ?: false

        // Packing the local checks into an ActivationResponse lets both paths share one decision.
        val actRespFields = ActivationResponse(bundleOk, expirationDateOk)
        return handleActivationResponse(actRespFields, callback)
    }

    /**
     * When both flags are true it returns true without using the callback. Any failing combination
     * sends exactly one error. INVALID_APP_ID is used whenever the bundle check fails, even if the
     * license has also expired.
     */
    fun handleActivationResponse(
        actResp: ActivationResponse,
        callback: IdcheckioCallback
    ): Boolean =
        when{
            actResp.bundleOk && actResp.expirationDateOk -> {

                true
            }
            !actResp.bundleOk && !actResp.expirationDateOk -> {
                sendError(
                    callback,
                    IdcheckioError.INVALID_APP_ID,
                    "Your license is expired and the application id of your application didn't match the information in the license. Please contact the CSM team at csm@sdk-vendor.example.")
            }
            !actResp.bundleOk && actResp.expirationDateOk -> {
                sendError(
                    callback,
                    IdcheckioError.INVALID_APP_ID,
                    "The application id of your application didn't match the information in the license. Please contact the CSM team at csm@sdk-vendor.example if you want to add this application id to your license.")
            }
            actResp.bundleOk && !actResp.expirationDateOk -> {
                sendError(
                    callback,
                    IdcheckioError.EXPIRED_LICENSE,
                    "Your license is expired, please contact the CSM team at csm@sdk-vendor.example.")
            }
            else -> false
        }

    fun sendError(
        callback: IdcheckioCallback,
        error: IdcheckioError,
        errorString: String
    ) : Boolean{

        // The status is reset before the callback is told, so a callback that starts
        // initialization again sees NOT_STARTED.
        Idcheckio.initStatus = InitStatus.NOT_STARTED
        callback.onInitEnd(false, error.toErrorMsg(errorString))

        // Always false, so callers can return the call directly as the activation outcome.
        return false
    }

    fun appId(context: Context): String{
        // The package name is both what is sent to the server and what the offline check looks for
        // in the license bundle ids.
        return context.applicationContext.packageName
    }

    companion object {

        /**
         * The token is Base64 text without line wrapping. It is decrypted with the fixed key and
         * IV, and the result is parsed as JSON into a License. Any exception along the way becomes
         * TokenParsingFailed, which keeps only the original message.
         */
        @Throws(TokenParsingFailed::class)
        fun getLicenseFromToken(idToken: String): License{
            try{
                val bytesCryptedToken = Base64.decode(idToken, Base64.NO_WRAP)

                val decrypter = ValueDecrypter()
                val jsonLicense = decrypter.decrypt(bytesCryptedToken,
                    ActivationConstants.DEOBFUSCATE_KEY,
                    ActivationConstants.IV)
                return Gson().fromJson(jsonLicense, License::class.java)
            }catch (e: Exception){
                throw TokenParsingFailed(e.message)
            }
        }
    }
}

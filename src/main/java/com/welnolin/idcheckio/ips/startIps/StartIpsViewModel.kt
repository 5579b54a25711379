/*
 * Drives the IPS start screen through StartIpsAction values. Start applies the chosen orientation
 * and theme, then gets an access token. The token comes either from the caller's external token or
 * from a login with client credentials taken from the licence features. Start then opens a gateway
 * session for the folder, passes the token to the SDK and reveals the card. Every network step
 * goes through checkResult, and a null result stops the flow. GoToNext reads folderUid, which only
 * Start sets, so Start must run first. SelectCheck toggles the consent boxes and
 * NotifyEventExecuted clears the pending uiEvent.
 */
package com.welnolin.idcheckio.ips.startIps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.welnolin.idcheckio.gateway.model.response.KeycloakTokenResponse
import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.AuthRepository
import com.welnolin.idcheckio.gateway.repository.IpsRepository
import com.welnolin.idcheckio.gateway.repository.TokenRepository
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.ips.utils.IpsUtils
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.ResourcesUtilsKt
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val DEDICATED_REALM = "ips"

/**
 * context is used to resolve colour resources and to check the camera permission.
 */
class StartIpsViewModel @Inject constructor(
    private val tokenRepository: TokenRepository,
    val authRepository: AuthRepository,
    val ipsRepository: IpsRepository,
    val sdkConfig: SdkConfig,
    val context: Context
) : BaseViewModel<StartIpsState, StartIpsAction>() {

    /**
     * Assigned only inside the Start coroutine. Reading it in GoToNext before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var folderUid: String
    /**
     * Never reset to null, so a later Start without a token reuses the one stored by an earlier
     * Start.
     */
    private var externalToken: String? = null

    init {
        // Starts on the loader with the card hidden and SDK default colours. The button stays
        // disabled until the data privacy box is ticked.
        init(
            StartIpsState(
                isLoadingDisplay = true,
                isCardDisplay = false,
                cardId = R.layout.idcheckio_sdk_card_pvid,
                imageId = R.drawable.idcheckio_sdk_svg_data_privacy,
                isDataPrivacyCheckSelected = false,
                isImproveServicesCheckSelected = false,
                isButtonEnabled = false,
                name = "NORTHWIND",
                primaryColor = ResourcesUtilsKt.getCompatColor(context, R.color.idcheckio_sdk_primary_color),
                backgroundColor = ResourcesUtilsKt.getCompatColor(context, R.color.idcheckio_sdk_secondary_background_color),
                foregroundColor = ResourcesUtilsKt.getCompatColor(context, R.color.idcheckio_sdk_background_color),
                textColor = null,
                titleColor = null,
                isLogoVisible = true,
                displayMode = DisplayMode.DEFAULT,
                uiEvent = null
            )
        )
    }

    /**
     * Toggles in SelectCheck are computed from the state passed in here. Other fields come from
     * the latest state given to updateState.
     */
    override fun handle(action: StartIpsAction, state: StartIpsState) {
        when (action) {
            is StartIpsAction.Start -> {
                // Runs in viewModelScope, so clearing the view model cancels the flow. Blocking
                // network calls are moved to Dispatchers.IO.
                viewModelScope.launch {
                    folderUid = action.folderUid

                    // An empty string is treated like null, so it goes to the licence and login
                    // branch.
                    if (action.externalToken.isNullOrEmpty().not()) {
                        externalToken = action.externalToken
                    }

                    // Store Orientation and DayNightTheme
                    sdkConfig.apply {
                        // The copy below reads these values back from sdkConfig, so they must be
                        // stored first.
                        orientation = action.ipsCustomization.orientation
                        dayNightTheme = action.ipsCustomization.theme
                    }

                    // Set sdkDayNightTheme
                    updateState {
                        // Converts the theme's colour resource ids to colour ints. Title and text
                        // colours stay null when the theme gives none.
                        it.copy(
                            displayMode = sdkConfig.dayNightTheme.displayMode,
                            foregroundColor = ResourcesUtilsKt.getCompatColor(context, sdkConfig.dayNightTheme.foregroundColor),
                            primaryColor = ResourcesUtilsKt.getCompatColor(context, sdkConfig.dayNightTheme.primaryColor),
                            backgroundColor = ResourcesUtilsKt.getCompatColor(context, sdkConfig.dayNightTheme.backgroundColor),
                            titleColor = sdkConfig.dayNightTheme.titleColor?.let { color -> ResourcesUtilsKt.getCompatColor(context, color) },
                            textColor = sdkConfig.dayNightTheme.textColor?.let { color -> ResourcesUtilsKt.getCompatColor(context, color) }
                        )
                    }

                    if (externalToken != null) {
                        // If external token is not null, then set it as valid in tokenRepository
                        LoggingService.writeLog(
                            TAG,
                            "StartIpsAction -> external token is not null",
                            EnumLogLevel.DEBUG
                        )

                        // Wraps the external token in a response that carries only the access
                        // token. Nothing else is requested from the server.
                        val keycloakTokenResponse = KeycloakTokenResponse()
                        keycloakTokenResponse.accessToken = externalToken!!
                        tokenRepository.keycloakToken = keycloakTokenResponse

                        // Reads back the token just stored, so the repository and the interceptor
                        // hold the same value.
                        TokenAuthInterceptor.updateOneTimeToken(tokenRepository.keycloakToken!!.accessToken)
                    } else {
                        // Check license and then log in to get a token if valid

                        if (!ResourcesUtilsKt.checkLicenceFeature()) {
                            LoggingService.writeLog(
                                TAG,
                                "StartIpsAction -> external token is null, and license is invalid",
                                EnumLogLevel.DEBUG
                            )

                            // Records the error callback, which ends the session, and stops here:
                            // without licence features no token is asked for and no session started.
                            updateState {
                                it.copy(
                                    uiEvent = { callbackContext ->
                                        ErrorUtils.finishIpsWithError(
                                            IdcheckioError.ACCESS_FORBIDDEN.toErrorMsg("Your license doesn't allow you to access this service."),
                                            callbackContext
                                        )
                                    }
                                )
                            }
                            return@launch
                        } else {
                            // Perform login
                            LoggingService.writeLog(
                                TAG,
                                "StartIpsAction -> external token is null, checking license",
                                EnumLogLevel.DEBUG
                            )

                            // The login runs off the main thread, and its credentials are the
                            // CLIENT_ID and CLIENT_SECRET licence features.
                            val authResult = withContext(Dispatchers.IO) {
                                val clientId =
                                    Idcheckio.activationService.licenceFeatures.getValue("CLIENT_ID")
                                val clientSecret =
                                    Idcheckio.activationService.licenceFeatures.getValue("CLIENT_SECRET")
                                authRepository.login(clientId, clientSecret)
                            }

                            // A null result ends the coroutine here. The token is then not stored
                            // and no session is started.
                            val tokenResponse = checkResult(context, authResult) ?: return@launch

                            tokenRepository.keycloakToken = tokenResponse

                            TokenAuthInterceptor.updateOneTimeToken(tokenRepository.keycloakToken!!.accessToken)
                        }
                    }

                    // Create an IPS session on gateway
                    val startIpsResponseResult = withContext(Dispatchers.IO) {
                        // Uses the action's folderUid, which is the same value already copied into
                        // the field.
                        ipsRepository.startSession(action.folderUid)
                    }

                    val startIpsResponse =
                        checkResult(context, startIpsResponseResult) ?: return@launch
                    // Stored before the state update below, because the logo decision reads it
                    // from sdkConfig.
                    sdkConfig.customerConfiguration = startIpsResponse.customerConf

                    // Needs the token set by one of the branches above (the license-invalid branch
                    // has returned).
                    Idcheckio.setCredentials(tokenRepository.keycloakToken!!.accessToken, "ips")

                    // Allow UI to display
                    updateState {
                        // Swaps the loader for the card and shows the client name returned by the
                        // session.
                        it.copy(
                            isLoadingDisplay = false,
                            isCardDisplay = true,
                            name = startIpsResponse.clientName,
                            isLogoVisible = IpsUtils.shouldShowLogo(sdkConfig.customerConfiguration)
                        )
                    }
                }
            }

            is StartIpsAction.GoToNext -> {
                // Without camera permission the user goes to the permission screen. Otherwise they
                // go straight to the ID presentation screen, and both routes carry folderUid.
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    navigate(
                        StartIpsFragmentDirections.actionStartIpsFragmentToIpsPermissionFragment(
                            folderUid
                        )
                    )
                } else {
                    navigate(
                        StartIpsFragmentDirections.actionStartIpsFragmentToIdPresentationFragment(
                            folderUid
                        )
                    )
                }
            }

            is StartIpsAction.SelectCheck -> {
                updateState {
                    when (action.checkType) {
                        // Only toggles this box; it has no effect on the button.
                        CheckType.IMPROVE_SERVICES -> it.copy(
                            isImproveServicesCheckSelected = !state.isImproveServicesCheckSelected
                        )

                        // The button mirrors the new privacy value. From false, a tap sets both to
                        // true, and a second tap sets both back to false.
                        CheckType.DATA_PRIVACY -> {
                            it.copy(
                                isButtonEnabled = !state.isDataPrivacyCheckSelected,
                                isDataPrivacyCheckSelected = !state.isDataPrivacyCheckSelected
                            )
                        }
                    }
                }
            }

            is StartIpsAction.NotifyEventExecuted -> {
                updateState {
                    // Drops the pending callback so that later states no longer carry it.
                    it.copy(
                        uiEvent = null,
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "StartIpsViewModel"
    }
}

/*
 * Step that fetches the customer configuration from the configuration repository, stores it on the
 * states provider and then reports completion. execute hands the access token to
 * TokenAuthInterceptor and runs the request on the IO dispatcher inside the given scope. When the
 * step is left, the stored configuration and the activation service decide whether a SHOW_LOGO
 * message is raised.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.network.interceptor.TokenAuthInterceptor
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.manager.CisManager
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StepGetCustomerConf(
    captureParams: CaptureParams,
    private val statesProvider: IStatesProvider,
    private val cisManager: CisManager?,
    private val configurationRepository: ConfigurationRepository,
    private val stepFinishedHandler: StepFinishedHandler
) : Step(captureParams) {

    override val requirePipes: Boolean
        get() = false
    override val requireOnLine: Boolean
        get() = true
    /**
     * Built once when the step is created, marking only the UI module as needed.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> =
        EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {
            this[EnumModule.UI] = ModuleRequirement.NEEDED
        }

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        // Throws IllegalArgumentException if no CIS manager was supplied.
        val safeCisManager = requireNotNull(cisManager) { "The CIS Manager is null, which is abnormal." }
        // Without an access token the step stops here, so no request is made and onStepFinished is
        // not called.
        val token = safeCisManager.accessToken ?: return
        TokenAuthInterceptor.updateOneTimeToken(token)

        coroutineScopeProvider.executeSuspended {
            val result = withContext(Dispatchers.IO) { configurationRepository.getCustomerConfiguration() }

            // When parsing yields null, the coroutine ends with no configuration stored and
            // without onStepFinished.
            val customerConfiguration = parseOnlineResult(stepFinishedHandler, result) ?: return@executeSuspended
            statesProvider.customerConfiguration = customerConfiguration

            stepFinishedHandler.onStepFinished()
        }
    }

    // Shows the logo unless the customer configuration or the activation hides it
    override fun onLeaveStepInAllCases() {
        // Reads whatever configuration the states provider holds now, which is the earlier value
        // if the request produced no result.
        if (!statesProvider.customerConfiguration.hideLogo &&
            !Idcheckio.activationService.hideLogo) {
            Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_LOGO, null)
        }
    }
}

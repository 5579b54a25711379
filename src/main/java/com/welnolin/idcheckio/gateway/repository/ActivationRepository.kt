/*
 * Declares the activation contract: a suspending call that takes an ActivationRequest and yields a
 * ResultWrapper holding an ActivationResponse.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.request.activation.ActivationRequest
import com.welnolin.idcheckio.gateway.model.response.ActivationResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

interface ActivationRepository {
    suspend fun activate(
        activationRequest: ActivationRequest
    ): ResultWrapper<ActivationResponse>
}

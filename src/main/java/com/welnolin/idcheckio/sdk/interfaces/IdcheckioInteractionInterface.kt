package com.welnolin.idcheckio.sdk.interfaces

import androidx.annotation.Keep

/**
 * Kept so that minification does not rename or strip it, since the host Activity implements it;
 * data depends on the interaction, such as ErrorMsg for ERROR.
 */
@Keep
interface IdcheckioInteractionInterface {
    /**
     * Function triggered by interactions coming from the sdk
     *
     * @param interaction Interaction that the sdk transmits to the Activity
     * @param data Object that contains the interactions' information
     */
    fun onIdcheckioInteraction(interaction: IdcheckioInteraction, data: Any?)
}

@file:JvmName("StepKt")

package com.welnolin.idcheckio.sdk.manager.steps

import android.content.Context

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

import java.util.EnumMap

/**
 * Returns a new mutable map on every call, so steps never share one instance.
 */
internal fun noModuleRequirements(): EnumMap<EnumModule, ModuleRequirement> = EnumMap(EnumModule::class.java)

/**
 * eMRTD runs only when the session requests it and NFC is currently enabled on the device; a
 * disabled NFC adapter returns false.
 */
internal fun canEmrtdStepBeExecuted(statesProvider: IStatesProvider, context: Context): Boolean {
    return statesProvider.useEmrtd() && context.isNfcEnabled()
}

/**
 * Works on a null receiver; the outcome then depends on what getCisTypeFrom yields for null.
 */
internal fun CaptureParams?.mustUseAddAttachment(): Boolean {
    return getCisTypeFrom(this) == CISType.OTHER
}

/*
 * Reads the device's NFC state from a Context and packs whether NFC exists and whether it is
 * switched on into an EmrtdOptions value.
 */
@file:JvmName("EmrtdOptionsKt")

package com.welnolin.idcheckio.gateway.model.request.document

import android.content.Context

import com.welnolin.idcheckio.sdk.utils.extension.isNfcAvailable
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

data class EmrtdOptions(
    val nfcActivated: Boolean,
    val nfcAvailable: Boolean
)

fun buildEmrtdOptions(context : Context) : EmrtdOptions {
	val isNfcAvailable = context.isNfcAvailable()
	val isNfcActivated = context.isNfcEnabled()

	/**
	 * Arguments are positional, so the activated flag goes first to match the constructor order.
	 */
	return EmrtdOptions(isNfcActivated, isNfcAvailable)
}

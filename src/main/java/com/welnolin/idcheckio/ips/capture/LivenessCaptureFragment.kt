/*
 * Runs the liveness step that follows identity capture. It reuses the online context of the
 * identity result passed in, and any result raises IPS_OK and closes the host activity.
 */
package com.welnolin.idcheckio.ips.capture

import androidx.navigation.fragment.navArgs
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult

class LivenessCaptureFragment : CaptureFragment() {

	private val args: LivenessCaptureFragmentArgs by navArgs()

	override val onlineConfig get() = OnlineConfig(biometricConsent = true)
	/**
	 * Falls back to a fresh OnlineContext when either the argument or its context is null.
	 */
	override val onlineContext get() = args.idcheckioResult?.onlineContext?: OnlineContext()
	override val docType get() = DocumentType.LIVENESS
	override fun goTo(idcheckioResult: IdcheckioResult) {
		Idcheckio.msgHandler.raiseMsg(EnumMsg.IPS_OK, null)
		// If the fragment is detached, activity is null and nothing is finished.
		activity?.finish()
	}
}

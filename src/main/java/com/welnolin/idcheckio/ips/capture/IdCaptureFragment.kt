/*
 * Captures the reference identity document for the folder passed in the navigation arguments. If
 * the result carries an NFC error, the flow ends with that error. Otherwise it navigates to
 * liveness capture and passes the whole result along.
 */
package com.welnolin.idcheckio.ips.capture

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.findNfcError

class IdCaptureFragment : CaptureFragment() {

	private val args: IdCaptureFragmentArgs by navArgs()
	override val onlineContext get() = OnlineContext()	// no context
	/**
	 * These getters build a new config on every read, and folderUid comes from the navigation
	 * arguments.
	 */
	override val onlineConfig get() = OnlineConfig(isReferenceDocument = true, cisType = CISType.ID, folderUid = args.folderUid)
	override val docType get() = DocumentType.ID

	override fun goTo(idcheckioResult: IdcheckioResult) {
		val error = idcheckioResult.findNfcError()
		// An NFC error takes precedence over navigation, so liveness never starts for a result
		// that has one.
		if (error != null)
			ErrorUtils.finishIpsWithError(error, requireContext())
		else
			findNavController().navigate(IdCaptureFragmentDirections.actionIdCaptureFragmentToLivenessCaptureFragment(idcheckioResult))
	}
}

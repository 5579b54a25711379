/*
 * Hosts the SDK capture view inside this fragment and routes what it reports. Subclasses supply
 * the document type, online config and online context. onViewCreated builds the SDK view from the
 * injected config, places it in the capture container and starts the online session. A result is
 * handed to the subclass's goTo, an error ends the flow through ErrorUtils, and any other
 * interaction is ignored.
 */
package com.welnolin.idcheckio.ips.capture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import javax.inject.Inject

abstract class CaptureFragment : Fragment(), IdcheckioInteractionInterface {
	@Inject
	lateinit var sdkConfig: SdkConfig

	abstract val onlineContext: OnlineContext
	abstract val docType: DocumentType
	abstract val onlineConfig: OnlineConfig

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Injection has to happen here, before onViewCreated reads sdkConfig; reading the lateinit
		// field before it is set throws.
		Idcheckio.sdkAppComponent.inject(this)
		return inflater.inflate(R.layout.fragment_capture, container, false)
	}

	abstract fun goTo(idcheckioResult: IdcheckioResult)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val idcheckioView = sdkConfig.getParameterForDocType(docType)
			.onlineConfig(onlineConfig)
			.listener(this)
			.build()
		// replace swaps out any view already in the container rather than stacking a second
		// capture view on top of it.
		childFragmentManager.beginTransaction().replace(R.id.idcheckio_sdk_fl_capture, idcheckioView as Fragment).commit()
		// commit only schedules the transaction, so the session starts before the child fragment
		// is necessarily attached.
		idcheckioView.startOnlineIps(onlineContext)
	}

	/** Listener */
	override fun onIdcheckioInteraction(interaction: IdcheckioInteraction, data: Any?) {
		when (interaction) {
			// A RESULT payload is cast to IdcheckioResult, and any other type throws here.
			IdcheckioInteraction.RESULT -> goTo(data as IdcheckioResult)
			IdcheckioInteraction.ERROR -> {
				val msg = data as ErrorMsg
				ErrorUtils.finishIpsWithError(msg, requireContext())
			}
			else -> {/* nothing */
			}
		}
	}
}

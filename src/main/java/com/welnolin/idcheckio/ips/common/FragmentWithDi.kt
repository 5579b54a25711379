/*
 * Base fragment that injects its ViewModelProvider.Factory from the SDK component in onCreate.
 * Subclasses can use viewModelFactory from onCreate onward, for example in onViewCreated.
 */
package com.welnolin.idcheckio.ips.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.welnolin.idcheckio.sdk.component.Idcheckio
import javax.inject.Inject

open class FragmentWithDi : Fragment() {

	@Inject lateinit var viewModelFactory: ViewModelProvider.Factory

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Idcheckio.sdkAppComponent.inject(this)
	}
}

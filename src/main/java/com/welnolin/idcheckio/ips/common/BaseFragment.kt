/*
 * Ties a fragment to its view model in an MVI loop. onViewCreated gets the view model from the
 * injected factory, observes its state and renders the current value at once. onActivityCreated
 * turns navigation commands into NavController calls. The view model observes this lifecycle until
 * onDestroyView removes it.
 */
package com.welnolin.idcheckio.ips.common

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.welnolin.idcheckio.sdk.service.view.mvi.Action
import com.welnolin.idcheckio.sdk.service.view.mvi.State

abstract class BaseFragment<S : State, A : Action, B: BaseViewModel<S, A>>(
		private val viewModelClass: Class<B>
) : FragmentWithDi(), Observer<S> {


	lateinit var viewModel: BaseViewModel<S, A>

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The provider is scoped to this fragment, so a recreated view gets the same view model
		// instance back.
		viewModel = ViewModelProvider(this, viewModelFactory)[viewModelClass]
		viewModel.state.observe(this, this)
		// The view model must already have been seeded with init, or this non-null assertion
		// throws.
		onChanged(viewModel.state.value!!)

		lifecycle.addObserver(this.viewModel)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Each command is consumed once: To navigates with its directions and Back pops the back
		// stack.
		viewModel.navigationCommand.observeEvent(this) { command ->
			when(command){
				is NavigationCommand.To -> findNavController().navigate(command.directions)
				is NavigationCommand.Back -> findNavController().popBackStack()
			}
		}
	}

	fun dispatch(action: A){
		viewModel.dispatch(action)
	}

	override fun onDestroyView() {
		lifecycle.removeObserver(this.viewModel)
		super.onDestroyView()
	}
}

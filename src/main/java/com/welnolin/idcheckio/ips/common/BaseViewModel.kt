/*
 * Base for MVI view models. It keeps the state in LiveData, passes each action to the subclass's
 * handle together with the current state, and posts navigation commands as single events for
 * BaseFragment to execute. The state must be seeded with init; before that, updateState and
 * dispatch do nothing. checkResult unwraps a network result: on failure it finishes the flow with
 * a mapped error and returns null.
 */
package com.welnolin.idcheckio.ips.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.sdk.bean.EnumInternalError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.view.mvi.Action
import com.welnolin.idcheckio.sdk.service.view.mvi.State

abstract class BaseViewModel<S : State, A : Action> : ViewModel(), LifecycleObserver {

	private val defaultDelayMs: Long = 500
	val state = MutableLiveData<S>()
	val navigationCommand = SingleLiveEvent<NavigationCommand>()

	fun init(state: S) {
		this.state.value = state
	}

	/**
	 * handler gets the current state and returns its replacement. The state is set directly, so
	 * this call must run on the main thread.
	 */
	fun updateState(handler: (S) -> S) {
		state.value?.let {
			state.value = handler(it)
		}
	}

	fun dispatch(action: A) {
		// Actions that arrive before init are silently dropped.
		state.value?.let { handle(action, it) }
	}

	fun navigate(directions: NavDirections) {
		// postValue can be called from any thread; the command is delivered on the main thread.
		navigationCommand.postValue(NavigationCommand.To(directions))
	}

	fun navigateWithDelay(directions: NavDirections, time: Long = defaultDelayMs) {
		performAfterDelay(time) {
			navigate(directions)
		}
	}

	private fun performAfterDelay(time: Long = defaultDelayMs, action: () -> Unit) {
		// Runs action on the main thread after time ms; for example, navigateWithDelay(d)
		// navigates after 500 ms.
		Handler(Looper.getMainLooper()).postDelayed({
			action()
		}, time)
	}

	fun back() {
		navigationCommand.postValue(NavigationCommand.Back)
	}

	protected abstract fun handle(action: A, state: S)


	// *****************************************************************************************
	// main error and success checker
	// *****************************************************************************************

	protected fun <T : Any> checkResult(context: Context, wrapper: ResultWrapper<T?>): T? {
		// A null return means either a failure that has already been reported or a Success whose
		// value is null.
		return when (wrapper) {
			is ResultWrapper.Success<T?> -> wrapper.value
			is ResultWrapper.NetworkError -> {
				ErrorUtils.finishIpsWithError(IdcheckioError.NETWORK_ERROR.toErrorMsg("No internet access."), context)
				null
			}
			is ResultWrapper.GenericError -> {
				// The server message is kept, tagged with IPS_SESSION_FAILED as the internal error
				// name.
				ErrorUtils.finishIpsWithError(
					IdcheckioError.INTERNAL_ERROR.toErrorMsg(
						wrapper.message,
						EnumInternalError.IPS_SESSION_FAILED.name
					), context)
				null
			}
		}
	}

}

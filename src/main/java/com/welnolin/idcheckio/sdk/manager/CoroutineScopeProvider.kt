/*
 * Runs a suspending block with a coroutine scope as its receiver.
 */
package com.welnolin.idcheckio.sdk.manager

import kotlinx.coroutines.CoroutineScope

interface CoroutineScopeProvider {
    fun executeSuspended(action: suspend CoroutineScope.() -> Unit)
}

package com.welnolin.idcheckio.ips.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData for one-shot events (navigation): each value set is delivered once, to one observer, and is
 * not replayed to an observer that subscribes later (after a configuration change).
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * True between a setValue and its first delivery.
     */
    private val pending = AtomicBoolean(false)

    fun observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) {
        // Only the first observer to see a value consumes it; other observers, and one that
        // re-subscribes after a rotation, get nothing.
        observe(owner, Observer { value ->
            if (pending.compareAndSet(true, false)) onEvent(value)
        })
    }

    override fun setValue(value: T?) {
        // Set before super so that the dispatch inside super.setValue finds the value pending.
        pending.set(true)
        super.setValue(value)
    }
}

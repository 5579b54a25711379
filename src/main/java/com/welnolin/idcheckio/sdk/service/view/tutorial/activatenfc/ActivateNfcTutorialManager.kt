/*
 * Drives the NFC activation tutorial: it moves the pager to page two, sends the user to the system
 * NFC settings, and on return reports whether NFC got enabled. accessSystemNfcParameters must come
 * first, since it registers this object as a lifecycle observer and stores the callback that
 * onResume later uses once.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc

import android.content.Intent
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager2.widget.ViewPager2
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

internal class ActivateNfcTutorialManager(
    private val lifecycle: Lifecycle,
    private val viewPager: ViewPager2,
    private val successOrFailure: SuccessOrFailure
) : ActivateNfcTutorialInteractor, LifecycleObserver {
    private val context = viewPager.context

    override fun gotoNfcActivatePage2() {
        viewPager.setCurrentItem(ActivateNfcTutorialAdapter.Page.SECOND.index, /* smoothScroll */ true)
    }

    override fun accessSystemNfcParameters() {
        // If the lifecycle is already resumed, adding the observer delivers ON_RESUME at once;
        // onResume skips that event so that only the return from settings counts.
        lifecycle.addObserver(this)
        // a reference to callback must be stored in order to use it onResume.
        nfcEnabledCallback = successOrFailure
        ContextCompat.startActivity(context, Intent(Settings.ACTION_NFC_SETTINGS), null)
    }

    private var isNfcWaitingForResume = false
    private var nfcEnabledCallback: SuccessOrFailure? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!isNfcWaitingForResume) {
            // ignore first onResume
            isNfcWaitingForResume = true
        } else {
            isNfcWaitingForResume = false
            lifecycle.removeObserver(this)
            // On the second resume the observer is removed and the callback cleared, so each
            // settings visit reports exactly once; a missing callback here throws
            // IllegalArgumentException.
            val callback = nfcEnabledCallback
            if (callback != null) {
                if (context.isNfcEnabled()) {
                    callback.onSuccess()
                } else {
                    callback.onFailure()
                }
                nfcEnabledCallback = null
            } else {
                throw IllegalArgumentException("The NFC callback is null! Abnormal.")
            }
        }
    }

}

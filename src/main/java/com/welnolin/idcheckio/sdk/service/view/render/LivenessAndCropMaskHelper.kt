package com.welnolin.idcheckio.sdk.service.view.render

import android.view.View
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.ViewService
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskType
import com.welnolin.idcheckio.sdk.service.view.mvi.state.copyWithMaskType
import java.lang.ref.WeakReference

/**
 * Tracks which mask animations are running so that re-rendering the same mask type returns null
 * and the running animation is not restarted.
 */
internal class LivenessAndCropMaskHelper {

    private var isLivenessFiniteAnimationStarted = false
    private var isLivenessFiniteAnimationFinished = false
    private var isLivenessUploading = false

    /**
     * Set on the first CROP_INDETERMINATE render and never reset here, so every later
     * CROP_INDETERMINATE render returns null.
     */
    var isCropInfiniteAnimationStarted = false

    /**
     * Returns the drawable resource matching the mask type of [maskState],
     * or null when the currently displayed animation must be kept as is.
     *
     * When [maskState] is LIVENESS_FINITE, a runnable is scheduled after the finite animation
     * duration; if the upload has started by then, it renders the LIVENESS_INDETERMINATE mask.
     */
    fun manageMask(viewService: ViewService,
                   rootView: View?,
                   maskState: MaskState): Int? {

        // Workaround to check if the same functionality is relaunched so that the indefinite progress bar
        // for the second time doesn't start from the beginning
        var alreadyStarted = false
        val resId = when (maskState.imageViewMaskType) {
            MaskType.CROP_INDETERMINATE     -> {
                alreadyStarted = isCropInfiniteAnimationStarted
                isCropInfiniteAnimationStarted = true
                R.drawable.idcheckio_sdk_crop_indeterminate_progress
            }
            MaskType.CROP_DETERMINATE       -> {
                R.drawable.idcheckio_sdk_crop_determinate_progress
            }
            MaskType.LIVENESS_IDLE_FOUR_SLICES -> {
                isLivenessFiniteAnimationStarted = false
                isLivenessFiniteAnimationFinished = false
                isLivenessUploading = false //Break infinite animation loop
                R.drawable.idcheckio_sdk_liveness_mask
            }
            MaskType.LIVENESS_INDETERMINATE -> {
                //Break finite loop and start infinite animation
                alreadyStarted = isLivenessFiniteAnimationStarted || isLivenessFiniteAnimationFinished
                if (alreadyStarted) {
                    isLivenessUploading = true
                }
                // Keep the finite animation running until it has finished
                alreadyStarted = !(isLivenessUploading && isLivenessFiniteAnimationFinished)
                R.drawable.idcheckio_sdk_liveness_indeterminate_progress
            }
            MaskType.LIVENESS_FINITE        -> {
                isLivenessFiniteAnimationStarted = true
                isLivenessFiniteAnimationFinished = false
                //After the finite animation duration, spawn a runnable that marks the animation as finished
                //and switches to the indeterminate mask if the upload has started.
                rootView?.handler?.run {
                    // Cancels any pending runnable so a second LIVENESS_FINITE render restarts the
                    // delay instead of queuing two callbacks.
                    removeCallbacks(waitForFiniteAnimationToFinish)
                    waitForFiniteAnimationToFinish.initialize(viewService, maskState)
                    val beforeUploadDelay: Int = rootView.context.resources.getInteger(R.integer.livenessFiniteDurationMs)
                    this.postDelayed(waitForFiniteAnimationToFinish, beforeUploadDelay.toLong())
                }
                R.drawable.idcheckio_sdk_liveness_determinate_progress
            }

            MaskType.SELFIE_INDETERMINATE   -> R.drawable.idcheckio_sdk_liveness_indeterminate_progress
            MaskType.LIVENESS_FULL          -> R.drawable.idcheckio_sdk_liveness_mask_full
        }
        return if(alreadyStarted) null else resId
    }

    /**
     * A single reused runnable, so removeCallbacks can match it. ViewService is held weakly so the
     * pending post does not keep it alive.
     */
    private val waitForFiniteAnimationToFinish = object : Runnable {

        private lateinit var maskState: MaskState
        private lateinit var viewService: WeakReference<ViewService>

        fun initialize(viewService: ViewService, maskState: MaskState) {
            this.viewService = WeakReference(viewService)
            this.maskState = maskState
        }

        override fun run() {
            // Finished is set even without an upload; a later LIVENESS_INDETERMINATE render then
            // switches to the indeterminate mask at once.
            isLivenessFiniteAnimationFinished = true
            if (isLivenessUploading)
                viewService.get()?.render(maskState.copyWithMaskType(MaskType.LIVENESS_INDETERMINATE))
        }
    }
}

package com.welnolin.idcheckio.sdk.service.camera.camera2

import android.media.Image

import java.util.concurrent.ArrayBlockingQueue

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Task used to get the still image
 * @property imageQueue ArrayBlockingQueue<Image>: Image queue
 * @property service Camera2Service: Actual camera2 service
 * @property cont Continuation<StillCaptureResult>: Coroutine continuation
 * @constructor
 */
internal class StillCaptureTask(private val imageQueue: ArrayBlockingQueue<Image>,
                                private val service: Camera2Service,
                                private val cont: Continuation<Camera2Service.Companion.StillCaptureResult>) {


    fun run() {
        // Blocks the calling thread until at least one image arrives, so this must not run on the
        // thread delivering images.
        val image = imageQueue.take()
        // Detaching the listener stops further frames before the leftovers are drained.
        service.imageReaderPicture.setOnImageAvailableListener(null, null)
        // Extra frames are closed so their reader buffers are released; only the first image is
        // returned.
        while (imageQueue.size > 0) {
            imageQueue.take().close()
        }
        cont.resume(Camera2Service.Companion.StillCaptureResult(image))
    }
}

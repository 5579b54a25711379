package com.welnolin.idcheckio.sdk.service.camera.camera2

import android.media.Image
import android.media.ImageReader

import java.util.concurrent.ArrayBlockingQueue

/**
 * Image available listener for photo captures
 * @property imageQueue ArrayBlockingQueue<Image>: Queue used to store incoming frames
 * @constructor
 */
internal class PhotoImageAvailableListener(private val imageQueue: ArrayBlockingQueue<Image>) : ImageReader.OnImageAvailableListener {

    override fun onImageAvailable(reader: ImageReader) {
        // Each acquired image holds a reader buffer until closed; whoever takes it from the queue
        // must close it.
        val image = reader.acquireNextImage()
        // add throws when the queue is full instead of blocking or dropping the frame.
        imageQueue.add(image)
    }
}

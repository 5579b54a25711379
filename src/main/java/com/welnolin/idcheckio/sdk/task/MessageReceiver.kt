/*
 * Runs one reader task per non-null pipe on a fixed thread pool. Each task blocks on receive in a
 * loop and posts every non-empty payload, together with its send date, to the callback on the main
 * thread. start may run only once. stop shuts the pool down with interrupts, and each loop ends
 * when it next sees the shutdown flag.
 */
package com.welnolin.idcheckio.sdk.task

import android.os.Handler
import android.os.Looper

import com.welnolin.android.etrace.utils.exceptions.NativeException
import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel.DEBUG
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel.INFO
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.service.log.LoggingService.writeLog

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Class to receive data from [SdkPipe]s.
 * @param sdkPipeMap a map which links a pipe name to a pipe.
 * @param callback the function which will receive the data.
 */
internal class MessageReceiver(private val sdkPipeMap: Map<String, SdkPipe?>,
                               private val callback: (IMsgHandler.MsgWithMetadata) -> Unit) {

    private val logTag = this.javaClass.simpleName
    private val mainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * Sized by the whole map, null entries included, so some threads may stay idle. An empty map
     * makes construction throw, because a fixed pool needs at least one thread.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(sdkPipeMap.size)
    private val launched = AtomicBoolean()

    fun stop() {
        writeLog(logTag, "Receiver ordered to stop.", DEBUG)
        executor.shutdownNow()
    }

    fun start() {
        // Guards the single launch. A second call throws, even after stop.
        if (!launched.compareAndSet(false, true)) {
            throw IllegalArgumentException("Receiver already launched once, cannot be launched again!")
        }
        sdkPipeMap.forEach { entry ->
            entry.value?.run { executor.execute { readPipeMessageInLoop(entry.key, this) } }
        }
    }

    private fun readPipeMessageInLoop(name: String, pipe: SdkPipe) {
        writeLog(name, "Starting thread for the pipe $name.", DEBUG)
        // Stays in the loop until the pool is shut down. A NativeException is logged and the loop
        // retries, but any other exception ends this pipe's task.
        while (!executor.isShutdown && Thread.currentThread().isAlive) {
            try {
                writeLog(name, "Received message: waiting to receive...", DEBUG)
                val message = pipe.receive()
                val buffer = message.data
                val sendDate = message.sendDate
                // Null or zero-length payloads are logged and dropped, so the callback never sees
                // an empty buffer.
                if (buffer != null && buffer.isNotEmpty()) {
                    writeLog(name, "Received message with size ${buffer.size} from pipe $name", DEBUG)
                    publishData(IMsgHandler.MsgWithMetadata(buffer, sendDate))
                } else {
                    writeLog(name, "Received message: empty", DEBUG)
                }
                // Reached whether or not the message carried data.
                message.close()
            } catch (error: NativeException) {
                writeLog(name, "Failed to receive message, for pipe $name", INFO, error)
            }
        }
        writeLog(name, "Stopping thread for the pipe $name.", DEBUG)
    }

    /**
     * Publish the received buffer to the callback.
     * @param data The data to publish.
     */
    private fun publishData(data: IMsgHandler.MsgWithMetadata) {
        // Handler posts run in the order they were posted, so messages reach the callback on the
        // main thread in the order they arrived.
        mainThreadHandler.post { callback(data) }
    }
}

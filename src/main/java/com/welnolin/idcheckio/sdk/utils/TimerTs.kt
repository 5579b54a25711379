/*
 * Clock helpers: a wall time read from SdkApi, plus a camera timestamp in nanoseconds whose source
 * clock can be switched at runtime.
 */
package com.welnolin.idcheckio.sdk.utils

import android.os.SystemClock

import com.welnolin.android.sdkapi.SdkApi

object TimerTs {

    enum class TimeSource {
        NANO_TIME,
        ELAPSED_REALTIME
    }

    /**
     * The source is shared by every caller and starts as System.nanoTime.
     */
    private var mSource = TimeSource.NANO_TIME

    val time: Long
        get() = SdkApi.getTime()

    fun getCameraNanoTime(): Long = when (mSource) {
        TimeSource.NANO_TIME -> System.nanoTime()
        TimeSource.ELAPSED_REALTIME -> SystemClock.elapsedRealtimeNanos()
    }

    fun setNanoTimeSource(source: TimeSource) {
        mSource = source
    }
}

package com.welnolin.idcheckio.sdk.utils

import android.hardware.Camera
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.interfaces.camera.Size
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf

/**
 * Utils for Size list convertion between AXT list and camera list format
 */
object SizeUtils {

    /**
     * Converts camera size list to AXT list format
     */
    fun convertToAXTSize(sizes: List<Camera.Size>): List<Size> {
        val res: MutableList<Size> = mutableListOf()

        //Get the maximum width and the maximum height among the camera output sizes
        val maxRes = sizes.maxOf { it.width } to sizes.maxOf { it.height }

        LoggingService.writeLog(SizeUtils::class.java.simpleName, "convertToAXTSize() -> maxRes=${maxRes.first}x${maxRes.second}",
            EnumLogLevel.DEBUG)

        sizes.forEach { i ->
            when {
                //Keep the size if its orientation matches the orientation of the maximum resolution
                (maxRes.first >= maxRes.second && i.width >= i.height) ->
                    res.add(Size(i))
                (maxRes.second >= maxRes.first && i.height >= i.width) ->
                    res.add(Size(i))
                //Else reject it because of its orientation
            }
        }

        return res
    }

    /**
     * Converts camera size list to AXT format
     */
    fun convertToAXTSize(sizes: Array<out android.util.Size>?): List<Size> {
        if (sizes == null) {
            // A null array gives one 0x0 size rather than an empty list.
            return listOf(Size(0, 0))
        }
        val res: MutableList<Size> = mutableListOf()
        //Get the maximum width and the maximum height among the camera output sizes
        val maxRes = sizes.maxOf { it.width } to sizes.maxOf { it.height }

        LoggingService.writeLog(SizeUtils::class.java.simpleName, "convertToAXTSize() -> maxRes=${maxRes.first}x${maxRes.second}",
            EnumLogLevel.DEBUG)

        sizes.forEach { i ->
            when {
                //Keep the size if its orientation matches the orientation of the maximum resolution
                (maxRes.first >= maxRes.second && i.width >= i.height) ->
                    res.add(Size(i))
                (maxRes.second >= maxRes.first && i.height >= i.width) ->
                    res.add(Size(i))
                //Else reject it because of its orientation
            }
        }

        return res
    }

    /**
     * Converts specified size list to protobuf format
     */
    fun convertToProtobufSize(sizes: List<Size>): List<ZmqProtobuf.Size> {
        val res = mutableListOf<ZmqProtobuf.Size>()
        sizes.forEach {
            res.add(ZmqProtobuf.Size.newBuilder().setH(it.height).setW(it.width).build())
        }
        return res
    }

    /**
     * Converts specified protobuf size to axt size format
     */
    fun convertToAXTSize(size: ZmqProtobuf.Size): Size {
        return Size(size.w, size.h)
    }

    /**
     * Converts specified size to portrait mode
     */
    fun toPortrait(size: Size): Size {
        // Swaps width and height, for example 1920x1080 becomes 1080x1920, whatever the input
        // orientation.
        return Size(size.height, size.width)
    }

}

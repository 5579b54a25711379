/*
 * Sends a camera list through MsgHandler to the SDK engine's camera pipe and waits for the engine
 * to answer with a camera request. The camera helper builds Characteristics that share preview and
 * video sizes and differ only in id, facing and picture sizes. The test registers a listener for
 * CAMERA_REQUEST, starts the engine, opens the camera and UI pipes, sends the list and polls the
 * main looper. The finally block stops the handler and the engine and resets initStatus whether or
 * not an answer came. The request is then mapped back onto the list to see which camera and sizes
 * were chosen.
 */
package com.welnolin.idcheckio.sdk.handler

import android.os.Looper
import com.welnolin.android.sdkapi.ComponentType
import com.welnolin.android.sdkapi.SdkApi
import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.idcheckio.sdk.bean.Characteristics
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing
import com.welnolin.idcheckio.sdk.interfaces.camera.Size
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.utils.ProtobufUtils
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MsgHandlerTest {

    /**
     * Every camera gets previews of 1280x720 and 1920x1080 and a video size of 1280x720, so only
     * picture sizes and facing tell the cameras apart.
     */
    private fun camera(id: Int, facing: Facing, pictures: List<Size>) = Characteristics().apply {
        cameraID = id
        this.facing = facing
        pictureSizeList = pictures
        previewSizeList = listOf(Size(1280, 720), Size(1920, 1080))
        videoSizeList = listOf(Size(1280, 720))
        modelName = "camera $id"
        imageFormat = "NV21"
        videoFormat = "MPEG_4"
    }

    @Test
    fun theCameraListGoesThroughItsPipeAndTheCameraRequestComesBack() {
        // The front camera is listed first with id 1; the back camera is listed second with id 0
        // and two picture sizes.
        val cameras = listOf(
            camera(1, Facing.FRONT, listOf(Size(1600, 1200))),
            camera(0, Facing.BACK, listOf(Size(2048, 1536), Size(4000, 3000)))
        )
        val received = mutableListOf<Pair<EnumMsg, Any?>>()
        val handler = MsgHandler()
        // Only CAMERA_REQUEST is listened for, so received holds nothing but the engine's answer.
        handler.registerListenerForMsgList(object : IAbstractMsgSender {
            override fun onMsg(msg: EnumMsg, data: Any?) {
                received.add(msg to data)
            }
        }, listOf(EnumMsg.CAMERA_REQUEST), false)
        Idcheckio.startOrRestartSdkApi(true)   // behind the licence: the engine started as a successful activation starts it
        handler.start(hashMapOf<String, SdkPipe?>(
            EnumModule.CAMERA.seqModule to SdkApi.registerLocalComponentWithImage(ComponentType.CAMERA),
            EnumModule.UI.seqModule to SdkApi.registerLocalComponent(ComponentType.UI)
        ))
        try {
            handler.sendMessage(EnumModule.CAMERA.seqModule,
                ProtobufUtils.characteristicsToCameraParameters(cameras, RuntimeEnvironment.getApplication()))
            // Up to 100 rounds of idling plus a 20 ms sleep, about 2 s in all, stopping as soon as
            // one message has arrived.
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (received.isNotEmpty()) break
                Thread.sleep(20)
            }
        } finally {
            handler.stop()
            Idcheckio.stop()
            // Reset so that later tests in the same process find the SDK not started.
            Idcheckio.initStatus = InitStatus.NOT_STARTED
        }

        // single() also fails on zero messages or on several, so a timeout shows up here.
        assertEquals(EnumMsg.CAMERA_REQUEST, received.single().first)
        val request = received.single().second as ZmqProtobuf.CameraRequest
        val chosen = ProtobufUtils.getCharacteristicFromCameraRequest(request, cameras)
        // assertSame shows the request maps back to the very back-camera object in the list, which
        // also carries its larger picture size and the larger preview size.
        assertSame(cameras[1], chosen)
        assertEquals(Size(4000, 3000), chosen!!.pictureSize)
        assertEquals(Size(1920, 1080), chosen.previewSize)
    }
}

package com.welnolin.idcheckio.sdk.manager

import com.google.protobuf.ByteString
import com.welnolin.android.engine.Engine
import com.welnolin.idcheckio.sdk.addBackCameraAndStartSdk
import com.welnolin.idcheckio.sdk.addCaptureView
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.idleUntil
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.smallJpeg
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SdkManagerTest {

    @Test
    fun aSideCapturedBehindTheLicenceEndsWithTheResultOfItsPicture() {
        val app = RuntimeEnvironment.getApplication()
        addBackCameraAndStartSdk(app)

        val interactions = mutableListOf<Pair<IdcheckioInteraction, Any?>>()
        val view = addCaptureView(interactions)
        view.start()
        idleUntil { Engine.received().any { it.msgCase == ZmqProtobuf.ZMQMsg.MsgCase.CAMERAPARAMETERS } }

        // the picture that the camera sends once the engine asks for it (Robolectric's camera takes none)
        val jpeg = smallJpeg()
        Idcheckio.msgHandler.sendMessage(EnumModule.CAMERA.seqModule, ZmqProtobufResponse.Image.newBuilder()
            .setData(ByteString.copyFrom(jpeg)).setWidth(64).setHeight(40)
            .setFormat(ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG).build())
        idleUntil { interactions.any { it.first != IdcheckioInteraction.UPDATE_CAMERA_LIST } }

        view.stop()
        Idcheckio.msgHandler.stop()
        Idcheckio.initStatus = InitStatus.NOT_STARTED

        val result = interactions.single { it.first == IdcheckioInteraction.RESULT }.second as IdcheckioResult
        assertArrayEquals(jpeg, File(result.images.single().source).readBytes())
    }
}

package com.welnolin.idcheckio.sdk.manager

import android.Manifest
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.provider.Settings
import android.util.Size
import androidx.fragment.app.FragmentActivity
import com.google.protobuf.ByteString
import com.welnolin.android.engine.Engine
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.activation.ActivationService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SdkManagerTest {

    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aSideCapturedBehindTheLicenceEndsWithTheResultOfItsPicture() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(Size(1920, 1080))
            .addOutputSize(ImageFormat.YUV_420_888, Size(4000, 3000))
            .build())
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
        // behind the licence: the SDK as a successful activation leaves it
        Idcheckio.initDagger(app)
        Idcheckio.activationService = ActivationService()
        Idcheckio.startOrRestartSdkApi(true)

        val interactions = mutableListOf<Pair<IdcheckioInteraction, Any?>>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = IdcheckioView.Builder()
            .docType(DocumentType.ID)
            .orientation(Orientation.PORTRAIT)
            .listener(object : IdcheckioInteractionInterface {
                override fun onIdcheckioInteraction(interaction: IdcheckioInteraction, data: Any?) {
                    interactions.add(interaction to data)
                }
            })
            .build()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, view).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        view.start()
        idleUntil { Engine.received().any { it.msgCase == ZmqProtobuf.ZMQMsg.MsgCase.CAMERAPARAMETERS } }

        // the picture that the camera sends once the engine asks for it (Robolectric's camera takes none)
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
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

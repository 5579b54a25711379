package fr.raldario.thuit.idcheckio

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.provider.Settings
import android.util.Size
import com.google.protobuf.ByteString
import com.welnolin.android.engine.Engine
import com.welnolin.android.sdkapi.ComponentType
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.service.activation.ActivationService
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import fr.raldario.thuit.activities.IdcheckioActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.TimeZone

/** The patient that the ID-card capture screen hands back, read from the SDK's result of one captured side. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")   // the screen the capture asks for (landscape)
class PatientTest {

    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun aCapturedCardEndsTheScreenWithItsPatient() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(Size(1920, 1080)).addOutputSize(ImageFormat.YUV_420_888, Size(4000, 3000)).build())
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
        Idcheckio.isExtractDataNeeded = true   // as the app's login leaves it: Idcheckio.preload(context, true)
        // behind the licence: the SDK as a successful activation leaves it
        Idcheckio.initDagger(app)
        Idcheckio.activationService = ActivationService()
        Idcheckio.startOrRestartSdkApi(true)

        val controller = Robolectric.buildActivity(IdcheckioActivity::class.java).setup()
        idleUntil { Engine.received().any { it.msgCase == ZmqProtobuf.ZMQMsg.MsgCase.CAMERAPARAMETERS } }

        // the engine's result for the card's front: its picture and the fields read from it (the stand-in reads none)
        val jpeg = ByteArrayOutputStream().also {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val image = ZmqProtobufResponse.Image.newBuilder().setData(ByteString.copyFrom(jpeg)).setWidth(64).setHeight(40)
            .setFormat(ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG).build()
        val document = ZmqProtobufResponse.Document.newBuilder()
            .setClassInfo(ZmqProtobufResponse.ClassInfo.newBuilder().setType(ZmqProtobufResponse.ClassInfo.DocumentType.IDENTITY).setDocType("ID"))
        mapOf("gender" to "F", "lastNames" to "MARTIN", "firstNames" to "CLAIRE ANNE", "birthDate" to "01/02/XX85").forEach { (key, value) ->
            document.addFieldV2(ZmqProtobufResponse.Field.newBuilder().setKey(key).setValue(ZmqProtobufResponse.FieldValue.newBuilder().setTextValue(value)))
        }
        Engine.send(ComponentType.CAMERA, ZmqProtobuf.ZMQMsg.newBuilder().setProcessingResult(
            ZmqProtobufResponse.FinalProcessingResults.newBuilder().addResults(ZmqProtobufResponse.ProcessingResult.newBuilder()
                .setSource(image).setCropResult(ZmqProtobufResponse.CropResult.newBuilder().setImage(image))
                .setExtractResult(ZmqProtobufResponse.Result.newBuilder().setDocument(document)))).build())
        val activity = controller.get()
        idleUntil { activity.isFinishing }
        controller.pause().stop().destroy()
        Idcheckio.msgHandler.stop()
        Idcheckio.initStatus = InitStatus.NOT_STARTED

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val patient = shadowOf(activity).resultIntent.getSerializableExtra(IdcheckioActivity.EXTRA_PATIENT) as Patient
        assertEquals("F", patient.sex)
        assertEquals("MARTIN", patient.lastname)
        assertEquals("CLAIRE", patient.firstname)
        assertEquals("CLAIRE ANNE", patient.birthFirstNameAll)
        // "XX" is 20 unless that is still to come: 2085 is, so 1985
        val day = SimpleDateFormat("dd/MM/yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }
        assertEquals("01/02/1985", day.format(patient.birthdate))
        assertArrayEquals(jpeg, app.openFileInput(patient.identityCard).readBytes())
    }
}

/*
 * Drives the capture screen end to end under Robolectric in landscape, after
 * addBackCameraAndStartSdk has prepared the application. The activity is built, and the test waits
 * until the engine has received a CAMERAPARAMETERS message. It then sends one processing result
 * that carries a JPEG image and four text fields. Once the activity is finishing, the activity,
 * the message handler and the SDK are torn down, and initStatus is reset to NOT_STARTED. The
 * Patient in the result intent is then checked field by field, including the file that its
 * identityCard names.
 */
package fr.raldario.thuit.idcheckio

import android.app.Activity
import com.google.protobuf.ByteString
import com.welnolin.android.engine.Engine
import com.welnolin.android.sdkapi.ComponentType
import com.welnolin.idcheckio.sdk.addBackCameraAndStartSdk
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.idleUntil
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.smallJpeg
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
import java.text.SimpleDateFormat
import java.util.TimeZone

/** The patient that the ID-card capture screen hands back, read from the SDK's result of one captured side. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")   // the screen the capture asks for (landscape)
class PatientTest {

    @Test
    fun aCapturedCardEndsTheScreenWithItsPatient() {
        val app = RuntimeEnvironment.getApplication()
        Idcheckio.isExtractDataNeeded = true   // as the app's login leaves it: Idcheckio.preload(context, true)
        addBackCameraAndStartSdk(app)

        // setup() takes the activity through creation, start and resume, so it is on screen before
        // anything is sent to it.
        val controller = Robolectric.buildActivity(IdcheckioActivity::class.java).setup()
        // The result is sent only after the screen has passed camera parameters to the engine, so
        // the screen's capture is already under way when the result arrives.
        idleUntil { Engine.received().any { it.msgCase == ZmqProtobuf.ZMQMsg.MsgCase.CAMERAPARAMETERS } }

        // the engine's result for the card's front: its picture and the fields read from it (the stand-in reads none)
        val jpeg = smallJpeg()
        // The same Image serves as both the source and the crop. The last assertion compares the
        // stored file with these exact bytes.
        val image = ZmqProtobufResponse.Image.newBuilder().setData(ByteString.copyFrom(jpeg)).setWidth(64).setHeight(40)
            .setFormat(ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG).build()
        val document = ZmqProtobufResponse.Document.newBuilder()
            .setClassInfo(ZmqProtobufResponse.ClassInfo.newBuilder().setType(ZmqProtobufResponse.ClassInfo.DocumentType.IDENTITY).setDocType("ID"))
        // firstNames holds two words so the test can tell firstname, which is its first word, from
        // birthFirstNameAll, which is the whole string. birthDate gives only the last two digits
        // of its year.
        mapOf("gender" to "F", "lastNames" to "MARTIN", "firstNames" to "CLAIRE ANNE", "birthDate" to "01/02/XX85").forEach { (key, value) ->
            document.addFieldV2(ZmqProtobufResponse.Field.newBuilder().setKey(key).setValue(ZmqProtobufResponse.FieldValue.newBuilder().setTextValue(value)))
        }
        Engine.send(ComponentType.CAMERA, ZmqProtobuf.ZMQMsg.newBuilder().setProcessingResult(
            ZmqProtobufResponse.FinalProcessingResults.newBuilder().addResults(ZmqProtobufResponse.ProcessingResult.newBuilder()
                .setSource(image).setCropResult(ZmqProtobufResponse.CropResult.newBuilder().setImage(image))
                .setExtractResult(ZmqProtobufResponse.Result.newBuilder().setDocument(document)))).build())
        // Finishing is the point at which the screen has set its result code and result intent.
        val activity = controller.get()
        idleUntil { activity.isFinishing }
        // Teardown runs before the assertions. A failing assertion therefore still leaves the SDK
        // stopped and initStatus reset for the next test.
        controller.pause().stop().destroy()
        Idcheckio.msgHandler.stop()
        Idcheckio.stop()
        Idcheckio.initStatus = InitStatus.NOT_STARTED

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The patient travels as a Serializable extra under EXTRA_PATIENT. The cast fails if
        // anything else was stored there.
        val patient = shadowOf(activity).resultIntent.getSerializableExtra(IdcheckioActivity.EXTRA_PATIENT) as Patient
        assertEquals("F", patient.sex)
        assertEquals("MARTIN", patient.lastname)
        assertEquals("CLAIRE", patient.firstname)
        assertEquals("CLAIRE ANNE", patient.birthFirstNameAll)
        // "XX" is 20 unless that is still to come: 2085 is, so 1985
        val day = SimpleDateFormat("dd/MM/yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }
        assertEquals("01/02/1985", day.format(patient.birthdate))
        // identityCard is a file name in the app's private files directory, read back through
        // openFileInput.
        assertArrayEquals(jpeg, app.openFileInput(patient.identityCard).readBytes())
    }
}

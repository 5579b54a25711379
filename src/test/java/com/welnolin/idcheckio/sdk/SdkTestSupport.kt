package com.welnolin.idcheckio.sdk

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.provider.Settings
import android.util.Size
import androidx.fragment.app.FragmentActivity
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.service.activation.ActivationService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.ByteArrayOutputStream

/** Runs the main looper until the condition holds (or about 3 seconds have passed). */
fun idleUntil(condition: () -> Boolean) {
    // 150 rounds with 20 ms sleeps make about 3 seconds. On timeout it returns silently, so
    // callers must assert the condition themselves.
    for (i in 0 until 150) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
}

/** Grants the camera, gives the device an id and a back camera, then starts the SDK as a successful activation leaves it. */
fun addBackCameraAndStartSdk(app: Application) {
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    // A fixed 16-hex-digit device id.
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    val back = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
    // Sensor turned 90 degrees, as a back camera is on a portrait phone.
    shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
    // The 4000x3000 active array matches the largest YUV output below.
    shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
    // 1920x1080 in the default format; 4000x3000 is offered only as YUV_420_888.
    shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
        .addOutputSize(Size(1920, 1080))
        .addOutputSize(ImageFormat.YUV_420_888, Size(4000, 3000))
        .build())
    // The only camera on the device, with id "0".
    shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", back)
    // behind the licence: the SDK as a successful activation leaves it
    Idcheckio.initDagger(app)
    Idcheckio.activationService = ActivationService()
    Idcheckio.startOrRestartSdkApi(true)
}

/** A 64x40 JPEG picture, as the camera sends it. */
fun smallJpeg(): ByteArray = ByteArrayOutputStream().also {
    // A blank bitmap at quality 90 of 100: only the format and the 64x40 size matter.
    Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
}.toByteArray()

/** An ID capture view in portrait, shown in a new activity, that adds each interaction to the list. */
fun addCaptureView(interactions: MutableList<Pair<IdcheckioInteraction, Any?>>): IdcheckioView {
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
    // commitNow attaches the view at once; the idle then runs the work it posted.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, view).commitNow()
    shadowOf(Looper.getMainLooper()).idle()
    return view
}

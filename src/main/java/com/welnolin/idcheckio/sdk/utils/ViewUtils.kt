package com.welnolin.idcheckio.sdk.utils

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.view.Surface
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DataCardView
import com.welnolin.idcheckio.sdk.interfaces.result.Document.IdentityDocument
import com.welnolin.idcheckio.sdk.interfaces.result.Document.VehicleRegistrationDocument
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import kotlin.math.roundToInt

/**
 * This class contains all utilities to manage views.
 */
internal object ViewUtils {

    /**
     * Returns the color of the object given in parameter.
     *
     * @param id the id of the color
     * @param appTheme theme of the app
     * @param resources resources of the context
     * @return the proper color
     */
    fun getColorForId(id: Int, appTheme: Resources.Theme, resources: Resources): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // From API 23, resolving the colour against the theme allows colours that are defined
        // through theme attributes.
        resources.getColor(id, appTheme)
    } else {
        // Before API 23 the theme is ignored.
        @Suppress("DEPRECATION")
        resources.getColor(id)
    }

    /**
     * Returns a light color in function of parameters.
     *
     * @param color the color to modify
     * @param factor the alpha factor, between 0 and 1
     * @return the modified color
     */
    fun adjustAlpha(color: Int, factor: Float): Int {
        // The factor scales the existing alpha rather than replacing it. For example, an alpha of
        // 200 with a factor of 0.5 gives 100. Color.argb expects 0 to 255, so the factor is meant
        // to stay between 0 and 1.
        val alpha = (Color.alpha(color) * factor).roundToInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Disabled buttons use the off-grey colour and enabled buttons use themeColor. The negated
     * attribute matches the state where state_enabled is absent.
     */
    fun getButtonColorStateList(context: Context, @ColorInt themeColor: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
        intArrayOf(ResourcesUtilsKt.getCompatColor(context, R.color.idcheckio_sdk_off_grey), themeColor)
    )

    /**
     * Returns the right string for the document type of the extraction.
     *
     * @param extractResult the current extraction result
     * @param context context where the code is executed
     * @return the localized document type or an empty string
     */
    private fun getDocTypeFromExtractData(extractResult: ZmqProtobufResponse.Result, context: Context): String = extractResult.document.classInfo.docType?.run {
        // Document types without a mapping resolve to an empty label instead of failing.
        when (this) {
            "Passport" -> context.getString(R.string.axt_doctype_p)
            "IdentityCard" -> context.getString(R.string.axt_doctype_id)
            "ResidencePermit" -> context.getString(R.string.axt_doctype_rp)
            "Visa" -> context.getString(R.string.axt_doctype_v)
            "DrivingLicense" -> context.getString(R.string.axt_doctype_dl)
            "VehicleRegistration" -> context.getString(R.string.axt_doctype_car_reg)
            else -> ""
        }
    } ?: ""

    /**
     * First decode sizes of the image and then create a Bitmap scaled from this image.
     *
     * @param byteArray the image in byte array
     * @return the Bitmap wanted
     */
    fun decodeSampledBitmapFromByteArray(byteArray: ByteArray, width: Int, height: Int, format: Int, reqWidth: Int, reqHeight: Int): Bitmap {
        // Only JPEG data is decoded and subsampled. Any other format is treated as raw ARGB_8888
        // pixels of the given width and height, and reqWidth and reqHeight are ignored.
        return if (format == ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG.number) {
            // First decode sizes with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
            // outHeight, which calculateInSampleSize reads.
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            // The result can be null if the bytes cannot be decoded, even though the declared
            // return type is non-null.
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size, options)
        } else {
            // Convert RAW to JPEG
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The buffer must hold at least width * height * 4 bytes, because ARGB_8888 uses 4
            // bytes per pixel. Otherwise copyPixelsFromBuffer throws.
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(byteArray))

            ByteArrayOutputStream().apply {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, this)
                close()
            }
            // The uncompressed ARGB bitmap is what gets returned in this branch.
            bitmap
        }
    }

    /**
     * A [BitmapFactory.Options] can be used to retrieve the [width][BitmapFactory.Options.outWidth] and
     * [height][BitmapFactory.Options.outHeight] of the image being decoded without having to force the image to be fully
     * decoded and allocate pixel buffers.
     *
     * Once the image is decoded, an appropriate [inSampleSize][BitmapFactory.Options.inSampleSize] can be set and
     * further image decoding can be done in order to scale the image to the desired requested dimensions.
     *
     *
     * This is a convenience method for calculating the appropriate
     * [inSampleSize][BitmapFactory.Options.inSampleSize] from the requested dimensions from within the provided
     * [options].
     *
     * @param options   An options instance used to set an [inSampleSize][BitmapFactory.Options.inSampleSize]
     *                  value.
     * @param reqWidth  The requested width of the resulting compressed image.
     * @param reqHeight The requested height of the resulting compressed image.
     *
     * @return The value to be used for [inSampleSize][BitmapFactory.Options.inSampleSize].
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int = with(options.run { outHeight to outWidth }) {
        // Raw height and width of image
        val (height, width) = this

        var inSampleSize = 1

        // An image that already fits within the requested size in both dimensions keeps a sample
        // size of 1 and is decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Utility method for transform fields in [DataCardView].
     *
     * @param extractResult Result of the data extraction
     * @param context context where the code is executed
     */
    fun createDataCardView(extractResult: ZmqProtobufResponse.Result, context: Context): DataCardView = with(DataCardView()) {
        // If two fields share the same key, associateBy keeps the last one.
        val fieldsMap = extractResult.document.fieldV2List.associateBy({ it.key }, { it.value })
        // An unrecognised or null docType adds no text fields, but the face image can still be
        // set.
        when (extractResult.document.classInfo.docType) {
            "Passport", "IdentityCard", "ResidencePermit", "Visa" -> {
                fields.add(
                    DataCardView.Field(
                        context.resources.getString(R.string.axt_field_document_type),
                        getDocTypeFromExtractData(extractResult, context)
                    )
                )

                // Missing fields are shown as an empty string, so each listed row always appears.
                var value = fieldsMap[IdentityDocument.Field.birthDate.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_birthdate), value))

                value = fieldsMap[IdentityDocument.Field.gender.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_gender), value))

                value = fieldsMap[IdentityDocument.Field.firstNames.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_firstname), value))

                value = fieldsMap[IdentityDocument.Field.lastNames.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_name), value))

                value = fieldsMap[IdentityDocument.Field.nationality.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_nationality), value))

                value = fieldsMap[IdentityDocument.Field.documentNumber.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_document_number), value))

                value = fieldsMap[IdentityDocument.Field.expirationDate.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_expiration_date), value))

                value = fieldsMap[IdentityDocument.Field.emitCountry.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_emit_country), value))

                // Unlike the other fields, the emit date is added only when it is present, rather
                // than being shown as an empty value.
                fieldsMap[IdentityDocument.Field.emitDate.name]?.let {
                    value = it.textValue
                    fields.add(DataCardView.Field(context.getString(R.string.axt_field_emit_date), value))
                }
            }
            "DrivingLicense" -> {
                fields.add(
                    DataCardView.Field(
                        context.resources.getString(R.string.axt_field_document_type),
                        getDocTypeFromExtractData(extractResult, context)
                    )
                )

                // Driving licences read their fields through IdentityDocument field names.
                var value = fieldsMap[IdentityDocument.Field.lastNames.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_name), value))

                value = fieldsMap[IdentityDocument.Field.emitCountry.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_emit_country), value))

                value = fieldsMap[IdentityDocument.Field.documentNumber.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_document_number), value))

                value = fieldsMap[IdentityDocument.Field.expirationDate.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_expiration_date), value))
            }
            "VehicleRegistration" -> {
                fields.add(
                    DataCardView.Field(
                        context.getString(R.string.axt_field_document_type),
                        getDocTypeFromExtractData(extractResult, context)
                    )
                )

                var value = fieldsMap[VehicleRegistrationDocument.Field.documentNumber.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_document_number), value))

                value = fieldsMap[VehicleRegistrationDocument.Field.emitCountry.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_emit_country), value))

                value = fieldsMap[VehicleRegistrationDocument.Field.make.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_brand), value))

                value = fieldsMap[VehicleRegistrationDocument.Field.model.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_model), value))

                value = fieldsMap[VehicleRegistrationDocument.Field.registrationNumber.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_registration_number), value))

                value = fieldsMap[VehicleRegistrationDocument.Field.vehicleNumber.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_vin), value))

                value = fieldsMap[VehicleRegistrationDocument.Field.firstRegistrationDate.name]?.textValue ?: ""
                fields.add(DataCardView.Field(context.getString(R.string.axt_field_registration_date), value))
            }
        }

        with(extractResult.document.faceImage) {
            // The face is shown only when its image exists and has positive dimensions. A zero
            // width or height would make createBitmap throw.
            if (this != null && width > 0 && height > 0) {
                // Create bitmap
                val faceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                // Set the face image in data card view
                faceBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(extractResult.document.faceImage.data.toByteArray()))

                isFaceVisible = true
                face = RoundedBitmapDrawableFactory.create(context.resources, faceBitmap).apply {
                    cornerRadius = context.resources.getDimension(R.dimen.idcheckio_data_box_radius)
                }
            }
        }
        this
    }

    /**
     * Get the size in pixels of the window.
     *
     * @param window the window to measure
     * @return width and height of the measured window
     */
    fun getWindowSize(window: Window?): Pair<Int, Int> = with(window) {
        return when {
            // A null window reports a size of 0 x 0, so callers must handle zero dimensions.
            this == null -> 0 to 0
            // From API 30, the current window bounds are used. These can be smaller than the
            // display in multi-window mode.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> with(windowManager.currentWindowMetrics.bounds) {
                width() to height()
            }
            else -> {
                with(DisplayMetrics()) {
                    // On older APIs, the default display metrics are used instead, which may
                    // exclude system decoration areas.
                    windowManager.defaultDisplay.getMetrics(this)
                    widthPixels to heightPixels
                }
            }
        }
    }

    /**
     * Get the rotation status and translate it in degrees.
     *
     * @param context the context used to get the parameters
     * @return the rotation in degrees
     */
    fun getRotationValue(context: Context): Int = with(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager) {
        // Any rotation value outside the four Surface constants falls back to 0.
        when (defaultDisplay.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    /**
     * Get the computed orientation of the screen depending on rotation, portrait format, and reverse mode.
     *
     * @param context the context used to get the parameters
     * @return the orientation of the screen
     */
    fun getScreenOrientation(context: Context): ScreenOrientation = when (getRotationValue(context)) {
        // This mapping assumes rotation 0 is portrait, which may not hold on devices whose natural
        // orientation is landscape.
        0 -> ScreenOrientation.PORTRAIT
        90 -> ScreenOrientation.LANDSCAPE
        180 -> ScreenOrientation.REVERSE_PORTRAIT
        270 -> ScreenOrientation.REVERSE_LANDSCAPE
        else -> ScreenOrientation.PORTRAIT
    }

    /**
     * Get the computed orientation of the screen depending on rotation, portrait format, and reverse mode translated
     * into the native code representation.
     *
     * @param context the context used to get the parameters
     * @return the orientation of the screen
     */
    fun getScreenOrientationNative(context: Context): Int = with(context.getSystemService(Context.WINDOW_SERVICE) as WindowManager) {
        // The native codes depend on both the rotation and whether the current display is wider
        // than tall, so the same rotation can map to different codes. For example, ROTATION_90
        // gives 0 when width > height and 9 otherwise.
        with(defaultDisplay) {
            // A square display, where width equals height, counts as not landscape.
            val isLandscape = width > height

            // Orientation codes expected by the native code
            when (rotation) {
                Surface.ROTATION_0 -> if (isLandscape) {
                    0
                } else {
                    1
                }
                Surface.ROTATION_90 -> if (isLandscape) {
                    0
                } else {
                    9
                }
                Surface.ROTATION_180 -> if (isLandscape) {
                    8
                } else {
                    9
                }
                Surface.ROTATION_270 -> if (isLandscape) {
                    8
                } else {
                    1
                }
                else -> 1
            }
        }
    }

    /**
     * These values are derived only from the display rotation in getScreenOrientation.
     */
    enum class ScreenOrientation {
        PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE
    }
}

/*
 * Holds a set of color resource ids and a display mode, and is Parcelable so it can be passed
 * between Android components. The write and read paths must keep the same field order: four
 * required colors, then two optional colors, then the display mode. Any field added to one path
 * must be added at the same position in the other.
 */
package com.welnolin.idcheckio.sdk.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes

import com.welnolin.idcheckio.sdk.R

data class DayNightTheme (
    @ColorRes val foregroundColor: Int = R.color.idcheckio_sdk_background_color,
    @ColorRes val borderColor: Int = R.color.idcheckio_sdk_border_color,
    @ColorRes val backgroundColor: Int = R.color.idcheckio_sdk_secondary_background_color,
    @ColorRes val primaryColor: Int = R.color.idcheckio_sdk_primary_color,
    @ColorRes val titleColor: Int? = null,
    @ColorRes val textColor: Int? = null,
    val displayMode : DisplayMode = DisplayMode.DEFAULT
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel (parcel: Parcel, flags: Int) {
        parcel.writeInt(foregroundColor)
        parcel.writeInt(borderColor)
        parcel.writeInt(backgroundColor)
        parcel.writeInt(primaryColor)
        // Each nullable color is written as a presence flag: 0 alone for null, or 1 followed by
        // the value. For example, a null titleColor writes just 0, so the reader consumes no value
        // int for it.
        if (titleColor == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(titleColor)
        }
        if (textColor == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(textColor)
        }
        parcel.writeString(displayMode.name)
    }

    companion object CREATOR : Parcelable.Creator<DayNightTheme> {
        /**
         * Reads the fields back in the order they were written. A mode string that names no
         * DisplayMode constant makes valueOf throw. A missing string fails at the non-null
         * assertion.
         */
        override fun createFromParcel(parcel: Parcel): DayNightTheme = DayNightTheme(
            foregroundColor = parcel.readInt(),
            borderColor = parcel.readInt(),
            backgroundColor = parcel.readInt(),
            primaryColor = parcel.readInt(),
            titleColor = if (parcel.readInt() == 0) null else parcel.readInt(),
            textColor = if (parcel.readInt() == 0) null else parcel.readInt(),
            displayMode = DisplayMode.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<DayNightTheme?> {
            return arrayOfNulls(size)
        }
    }
}

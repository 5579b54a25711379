package com.welnolin.idcheckio.sdk.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A UI theme to customize UI colors.
 *
 * @property foregroundColor The color used as foreground in the UI
 * @property backgroundColor The color used as background in the UI
 * @property primaryColor The primary color of the UI
 * @property titleColor The color used for titles in the UI
 * @property textColor The color used for text in the UI
 * @property borderColor The color used for borders in the UI
 * @property displayMode The display mode
 */
data class Theme(
        val foregroundColor: Int? = null,
        val borderColor: Int? = null,
        val backgroundColor: Int? = null,
        val primaryColor: Int? = null,
        val titleColor: Int? = null,
        val textColor: Int? = null,
        val displayMode: DisplayMode? = null
) : Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    /**
     * Field order here must match the constructor argument order read back in CREATOR, or values
     * land in the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable field is preceded by a presence flag (1 = present, 0 = null)
        with(out) {
            foregroundColor?.let {
                writeInt(1)
                writeInt(foregroundColor)
            } ?: writeInt(0)
            borderColor?.let {
                writeInt(1)
                writeInt(borderColor)
            } ?: writeInt(0)
            backgroundColor?.let {
                writeInt(1)
                writeInt(backgroundColor)
            } ?: writeInt(0)
            primaryColor?.let {
                writeInt(1)
                writeInt(primaryColor)
            } ?: writeInt(0)
            titleColor?.let {
                writeInt(1)
                writeInt(titleColor)
            } ?: writeInt(0)
            textColor?.let {
                writeInt(1)
                writeInt(textColor)
            } ?: writeInt(0)
            // The display mode travels by constant name, so renaming a DisplayMode constant breaks
            // reading parcels written with the old name.
            displayMode?.let {
                writeInt(1)
                writeString(displayMode.name)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Theme> = object : Parcelable.Creator<Theme> {
            override fun createFromParcel(p: Parcel): Theme {
                // Arguments are read positionally: foreground, border, background, primary, title,
                // text, display mode, each read as a flag then a value only when the flag is
                // nonzero.
                return Theme(
                        if (p.readInt() != 0) p.readInt() else null,
                        if (p.readInt() != 0) p.readInt() else null,
                        if (p.readInt() != 0) p.readInt() else null,
                        if (p.readInt() != 0) p.readInt() else null,
                        if (p.readInt() != 0) p.readInt() else null,
                        if (p.readInt() != 0) p.readInt() else null,
                        if (p.readInt() != 0) DisplayMode.valueOf(p.readString()!!) else null
                )
            }

            override fun newArray(size: Int): Array<Theme?> {
                return arrayOfNulls(size)
            }
        }
    }
}

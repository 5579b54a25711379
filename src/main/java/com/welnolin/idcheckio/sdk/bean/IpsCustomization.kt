package com.welnolin.idcheckio.sdk.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Customization parameters for the IDPack SDK
 */
@Parcelize
data class IpsCustomization(val theme: DayNightTheme = DayNightTheme(), val orientation: Orientation = Orientation.AUTOMATIC) : Parcelable

package com.welnolin.idcheckio.gateway.model.response.pvid

import com.welnolin.idcheckio.sdk.bean.DisplayMode

import java.io.Serializable

/**
 * Theme values where a null color means unset; isNeeded is true only when some color is set or
 * displayMode is not DEFAULT, so name alone never counts.
 */
data class ThemeIps(
    val name: String,
    val foregroundColor: Int?,
    val borderColor: Int?,
    val backgroundColor: Int?,
    val primaryColor: Int?,
    val titleColor: Int? = null,
    val textColor: Int? = null,
    val displayMode: DisplayMode = DisplayMode.DEFAULT
) : Serializable {
    /**
     * Check if at least one theme field differs from its default
     * @return True if there is at least one field which is set
     */
    val isNeeded: Boolean
        get() =
            (foregroundColor != null
                    || borderColor != null
                    || backgroundColor != null
                    || primaryColor != null
                    || textColor != null
                    || titleColor != null
                    || displayMode != DisplayMode.DEFAULT)
}

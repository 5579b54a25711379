package com.welnolin.idcheckio.sdk.bean

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * The extracted data shown on the result card: labelled fields and the face, when there is one.
 */
class DataCardView : Serializable {
    var fields: MutableList<Field> = mutableListOf()

    /**
     * Drawables are not serializable, so the face is lost when the card is serialized;
     * isFaceVisible survives.
     */
    @Transient
    var face: Drawable? = null

    var isFaceVisible: Boolean = false

    class Field(val label: String, val value: String) : Serializable
}

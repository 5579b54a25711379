/*
 * Names each kind of tip. TutorialMessage uses the type as its removal-of-duplicates key, so its
 * list never holds two tips with the same type.
 */
package com.welnolin.idcheckio.sdk.service.view

import java.io.Serializable

enum class TipType : Serializable {
    CENTER_YOUR_FACE,
    KEEP_EYES_ON_CAMERA,
    ALONE_IN_FONT_OF_CAMERA,
    TURN_HEAD_SLOWLY_AS_EXPLAINED,
    TAKE_OFF_MASK,
    DONT_HIDE_WITH_FINGERS,
    AVOID_TOO_DARK_OR_LIGHT_PLACES,
    STABILIZE_DOCUMENT_AND_CAMERA,
    KEEP_DOCUMENT_IN_CENTER,
    CLOSED_PASSPORT,
    TOP_DEVICE_TO_MIDDLE_OF_DOCUMENT,
    DONT_MOVE,
    GOOD_NETWORK,
    ERROR_TOO_MANY_FACES
}

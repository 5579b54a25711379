package com.welnolin.idcheckio.sdk.interfaces.result

import com.welnolin.idcheckio.sdk.interfaces.ImageStatus
import java.io.Serializable

class ImageResult : Serializable {
    // the original image
    var source: String = ""
    // the cropped image
    var cropped: String = ""
    // extracted picture if needed
    var face: String = ""
    /**
     * Images default to an OK status and empty strings, so an empty string means that image was
     * not produced.
     */
    var imageStatus = ImageStatus.QUALITY_OK
}

package com.welnolin.idcheckio.sdk.module

/**
 * The modules that trade messages with the native engine; seqModule names the module's pipe.
 */
enum class EnumModule(val seqModule: String) {
    /**
     * seqModule equals the constant's name for every module.
     */
    CAMERA("CAMERA"),
    DEVICE("DEVICE"),
    SENSOR("SENSOR"),
    UI("UI"),
    NETWORK("NETWORK"),
    NFC("NFC")
}

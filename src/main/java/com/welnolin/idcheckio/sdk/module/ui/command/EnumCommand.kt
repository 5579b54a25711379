package com.welnolin.idcheckio.sdk.module.ui.command

/**
 * Commands of the capture screen.
 */
enum class EnumCommand : IEnumCommand {
    /**
     * Public keys; the SDK's own are in EnumCommandInternal, both under IEnumCommand.
     */
    AcceptAdjustCrop,
    AcceptResults,
    DeclineAdjustCrop,
    DeclineResults,
    StartFlash,
    StopFlash,
    TakePicture
}

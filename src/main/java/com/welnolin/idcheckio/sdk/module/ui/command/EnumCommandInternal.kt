package com.welnolin.idcheckio.sdk.module.ui.command

/**
 * Commands of the capture screen that the SDK registers for itself.
 */
enum class EnumCommandInternal : IEnumCommand {
    /**
     * A key only; the Back class is the command it selects.
     */
    Back,
    ConfirmDialogClick,
    CustomButtonClick,
    EndColors,
    OneShotFocus,
    SkipTutorial,
    StartColors
}

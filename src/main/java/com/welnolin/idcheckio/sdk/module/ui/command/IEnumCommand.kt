package com.welnolin.idcheckio.sdk.module.ui.command

/**
 * Key of a command in the command map of the capture screen.
 */
interface IEnumCommand

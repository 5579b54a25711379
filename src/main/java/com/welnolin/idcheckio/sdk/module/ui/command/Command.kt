package com.welnolin.idcheckio.sdk.module.ui.command

/**
 * An action of the capture screen, run when the user triggers it.
 */
interface Command {
    fun execute()
}

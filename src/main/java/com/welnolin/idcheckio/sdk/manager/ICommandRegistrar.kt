package com.welnolin.idcheckio.sdk.manager

import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.IEnumCommand

/**
 * Interface to create custom command and set them to associated to existing one
 */
interface ICommandRegistrar {
    /**
     * Set a command to use instead of the OS one.
     *
     * @param commandType
     * @param command
     */
    fun setCommandToUiModule(commandType: IEnumCommand, command: Command)

    /**
     * Set a command to use instead of the OS back behavior.
     *
     * @param backCommand
     */
    fun setBackBehavior(backCommand: Command)

    /**
     * Remove currently set command and use again the default one.
     */
    fun setBackToDefault()
}

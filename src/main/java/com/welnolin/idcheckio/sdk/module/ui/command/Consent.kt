/*
 * Defines a command that implements Command and takes no constructor parameters.
 */
package com.welnolin.idcheckio.sdk.module.ui.command

class Consent : Command {
    override fun execute() {
        TODO("Not yet implemented")
    }

}

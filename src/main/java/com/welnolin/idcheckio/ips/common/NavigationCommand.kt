/*
 * Represents a navigation request: either move to the given directions or go back one step.
 */
package com.welnolin.idcheckio.ips.common

import androidx.navigation.NavDirections

sealed class NavigationCommand {
    data class To(val directions: NavDirections) : NavigationCommand()
    object Back : NavigationCommand()
}

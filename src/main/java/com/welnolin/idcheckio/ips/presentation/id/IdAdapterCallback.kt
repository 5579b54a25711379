/*
 * Receives the card's start click and requests to switch pages by index.
 */
package com.welnolin.idcheckio.ips.presentation.id

internal interface IdAdapterCallback {
    fun onButtonClicked()
    fun onChangePageTriggered(position: Int)
}

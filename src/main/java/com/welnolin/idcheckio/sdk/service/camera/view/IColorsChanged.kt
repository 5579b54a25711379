/*
 * Callback receiving a hex color string plus duration and delay values.
 */
package com.welnolin.idcheckio.sdk.service.camera.view

interface IColorsChanged {
    fun onColorChanged(hexcolor: String, duration: Long, delay: Long)
}

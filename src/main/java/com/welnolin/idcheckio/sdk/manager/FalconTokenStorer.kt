/*
 * Takes a Falcon token string for the implementing class to keep.
 */
package com.welnolin.idcheckio.sdk.manager

interface FalconTokenStorer {
    fun storeFalconToken(token: String)
}

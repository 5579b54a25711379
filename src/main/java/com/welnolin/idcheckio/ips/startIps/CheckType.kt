/*
 * Names the two check kinds that a StartIpsAction.SelectCheck action carries.
 */
package com.welnolin.idcheckio.ips.startIps

enum class CheckType {
    IMPROVE_SERVICES,
    DATA_PRIVACY
}

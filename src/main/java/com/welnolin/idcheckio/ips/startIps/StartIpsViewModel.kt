package com.welnolin.idcheckio.ips.startIps

/**
 * Realm name used only by this start screen, kept separate from the default one.
 */
private const val DEDICATED_REALM = "ips"
private const val TAG = "StartIpsViewModel"

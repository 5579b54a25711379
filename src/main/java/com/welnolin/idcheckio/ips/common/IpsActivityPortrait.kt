/*
 * Launched by createIntentForIpsActivityPortrait when reverse is false; all behaviour comes from
 * IpsActivityInternal.
 */
package com.welnolin.idcheckio.ips.common

internal class IpsActivityPortrait : IpsActivityInternal()

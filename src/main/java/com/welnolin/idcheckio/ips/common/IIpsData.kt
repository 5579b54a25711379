/*
 * Session data for IPS: folder id, optional external token and customization.
 */
package com.welnolin.idcheckio.ips.common

import com.welnolin.idcheckio.sdk.bean.IpsCustomization

interface IIpsData {
	val folderUid : String
	val externalToken : String?
	val ipsCustomization : IpsCustomization
}

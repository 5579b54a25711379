/*
 * Builds the explicit Intent that opens the IPS screen in one of four orientation activities. Both
 * public builders choose the activity class from the reverse flag. They then pass the intent to a
 * shared helper, which packs the folder UID, the optional external token and the optional
 * customization into a nested Bundle stored under a single extra.
 */
package com.welnolin.idcheckio.ips.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welnolin.idcheckio.sdk.bean.IpsCustomization

fun createIntentForIpsActivityPortrait(
    context: Context,
    reverse: Boolean,
    folderUid: String,
    externalToken: String? = null,
    ipsCustomization: IpsCustomization?
): Intent {
    // When reverse is true, the reverse-orientation subclass is used; the other one is used
    // otherwise.
    val intent = Intent(
        context,
        if (reverse) IpsActivityReversePortrait::class.java else IpsActivityPortrait::class.java
    )
    intent.populateForIpsActivity(folderUid, externalToken, ipsCustomization)
    return intent
}

fun createIntentForIpsActivityLandscape(
    context: Context,
    reverse: Boolean,
    folderUid: String,
    externalToken: String? = null,
    ipsCustomization: IpsCustomization?
): Intent {
    val intent = Intent(
        context,
        if (reverse) IpsActivityReverseLandscape::class.java else IpsActivityLandscape::class.java
    )
    intent.populateForIpsActivity(folderUid, externalToken, ipsCustomization)
    return intent
}

private fun Intent.populateForIpsActivity(
    folderUid: String,
    externalToken: String?,
    ipsCustomization: IpsCustomization?
) {
    // A null token or customization is stored as a null entry. The reader turns these into a null
    // token and a default IpsCustomization.
    val bundle = Bundle()
    bundle.putString(KEY_FOLDER_UID, folderUid)
    bundle.putString(KEY_EXTERNAL_TOKEN, externalToken)
    bundle.putParcelable(KEY_IPS_CUSTOMIZATION, ipsCustomization)
    putExtra(KEY_BUNDLE, bundle)
}

/**
 * These key strings must match the literals read back in IpsActivityInternal.onCreate.
 */
private const val KEY_FOLDER_UID = "folderUid"
private const val KEY_EXTERNAL_TOKEN = "externalToken"
private const val KEY_IPS_CUSTOMIZATION = "ipsCustomization"
private const val KEY_BUNDLE = "bundle"

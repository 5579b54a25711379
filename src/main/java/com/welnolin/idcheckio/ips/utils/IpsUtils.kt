package com.welnolin.idcheckio.ips.utils

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.utils.extension.parent
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility

internal object IpsUtils {
    /**
     * Updates the layout params of the view pager so that it ends above the tab layout.
     *
     * @param view view containing the view pager to update
     */
    internal fun updateCardLayout(view: View) {
        val cardParams = ConstraintLayout.LayoutParams(0, 0).apply {
            parent(true, true, true)
            bottomToTop = R.id.idcheckio_sdk_tab_layout_id
        }
        // If the view pager is missing from this view, the new params are silently not applied.
        view.findViewById<View>(R.id.idcheckio_sdk_view_pager_id)?.layoutParams = cardParams
    }

    internal fun shouldShowLogo(customerConfiguration: CustomerConfiguration?): Boolean {
        // A null configuration or an unset hideLogo both count as "show the logo".
        return !(customerConfiguration?.hideLogo ?: false)
    }


    /**
     * Defaults to hiding the footer when no visibility is given.
     */
    internal fun changeLogoVisibility(view: View, visible: Boolean = false) {
        view.findViewById<View>(R.id.idcheckio_sdk_footer).setVisibility(visible, true)
    }
}

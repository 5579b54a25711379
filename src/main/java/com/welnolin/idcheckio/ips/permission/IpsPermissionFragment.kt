/*
 * Shows a camera-permission card and turns the user's answer into an action. Start goes out with
 * the folder UID once the view exists, and each state reaching onChanged repaints the card, logo
 * and colours. The enter slide waits from onCreate until a state asks for the card. Tapping
 * continue requests the camera permission, and the system callback dispatches PermissionResults.
 */
package com.welnolin.idcheckio.ips.permission

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionInflater
import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.ips.utils.IpsUtils
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.service.view.setGenericCardBackground
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.service.view.setGenericCardTextColors
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.PermissionsUtils
import com.welnolin.idcheckio.sdk.utils.extension.parent
import com.welnolin.idcheckio.sdk.utils.extension.simplifiedLayout

/**
 * Request code for the camera request; returned with the result.
 */
private const val PERMISSION_ID = 1

class IpsPermissionFragment :
    BaseFragment<IpsPermissionState, IpsPermissionAction, IpsPermissionViewModel>(
        IpsPermissionViewModel::class.java
    ) {

    private val args: IpsPermissionFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_end)

        exitTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_start)

        // Held until a state asks for the card, so the slide does not play over an empty layout.
        postponeEnterTransition()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.idcheckio_sdk_fragment_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent once the view exists, since onChanged ignores states while the view is null.
        dispatch(IpsPermissionAction.Start(args.folderUid))
    }

    override fun onChanged(state: IpsPermissionState) {
        // The view is null after onDestroyView; states arriving then are dropped, which keeps the
        // later requireView calls from throwing.
        val genericCardView = view ?: return

        if (state.cardNeedToDisplay) {
            genericCardView.setGenericCardItems(
                R.drawable.idcheckio_sdk_svg_authorize_camera,
                R.string.axt_camera_permission_title,
                R.string.axt_permission_content_android,
                R.string.axt_continue,
                R.drawable.idcheckio_sdk_icon_right,
                null,
                {
                    // The continue button starts the system camera request; the second handler is
                    // left empty.
                    checkPermissions()
                },
                {}
            )

            requireView().setGenericCardSvgColor(
                R.drawable.idcheckio_sdk_svg_authorize_camera,
                state.primaryColor
            )

            startPostponedEnterTransition()
            dispatch(IpsPermissionAction.NotifyCardDisplay)
            // Fallback text colour contrasting with the foreground, used wherever titleColor or
            // textColor is null.
            val foregroundColor = ImageUtils.getContrastColor(state.foregroundColor)

            genericCardView.setGenericCardTextColors(
                state.titleColor ?: foregroundColor,
                state.textColor ?: foregroundColor
            )

            if (state.displayMode == DisplayMode.SIMPLIFIED) {
                requireView().simplifiedLayout(state.foregroundColor)
                // Zero width and height mean match constraints in ConstraintLayout, so the card
                // stretches between the parent edges and the top of the footer.
                val init = ConstraintLayout.LayoutParams(0, 0)
                init.parent(top = true, bottom = true, end = true)
                init.bottomToTop = R.id.idcheckio_sdk_footer
                genericCardView.findViewById<View>(R.id.idcheckio_sdk_card_pvid)
                    ?.let { it.layoutParams = init }
            }

        }

        // Logo visibility and background colour are applied for every state, even when the card is
        // not redrawn.
        IpsUtils.changeLogoVisibility(requireView(), state.isLogoVisible)

        //update primary color
        genericCardView.setGenericCardBackground(state.primaryColor)

        // Runs the state's UI event, if any, against the host activity each time such a state is
        // delivered.
        state.uiEvent?.invoke(requireActivity())
    }

    private fun checkPermissions() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSION_ID)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The spread copies Array<out String> into the Array<String> the helper takes; the result
        // is dispatched for any request code.
        dispatch(
            IpsPermissionAction.PermissionResults(
                accepted = PermissionsUtils.verifyPermissions(
                    requestCode,
                    arrayOf(*permissions),
                    grantResults
                )
            )
        )
    }
}

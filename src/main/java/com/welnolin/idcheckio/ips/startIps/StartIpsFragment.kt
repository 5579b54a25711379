/*
 * Shows the start screen of the ips flow: a progress bar, then a card with two consent check views
 * and a next button, all driven by state from the view model. onAttach copies the folder uid,
 * external token and customization from a host activity that implements IIpsData, or finishes the
 * flow with an error. onViewCreated then dispatches Start with those values. Each state in
 * onChanged toggles loading and card visibility, inflates a new card only when its layout id
 * differs from the one last shown, and rebinds the button and check views. A pending uiEvent runs
 * with the context and is then acknowledged with NotifyEventExecuted.
 */
package com.welnolin.idcheckio.ips.startIps

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.transition.TransitionInflater

import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.ips.common.IIpsData
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.ips.utils.IpsUtils
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.bean.IpsCustomization
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.view.customview.CheckView
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.ResourcesUtilsKt.getCompatColor
import com.welnolin.idcheckio.sdk.utils.SvgUtils
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import com.welnolin.idcheckio.sdk.utils.extension.applyTransition
import com.welnolin.idcheckio.sdk.utils.extension.dispatch
import com.welnolin.idcheckio.sdk.utils.extension.parent
import com.welnolin.idcheckio.sdk.utils.extension.simplifiedLayout
import com.welnolin.idcheckio.sdk.utils.extension.setColorToGradientBackground
import com.welnolin.idcheckio.sdk.utils.extension.setDrawableColor
import com.welnolin.idcheckio.sdk.utils.extension.handleUrlClicks
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText

internal class StartIpsFragment : BaseFragment<StartIpsState, StartIpsAction, StartIpsViewModel>(StartIpsViewModel::class.java) {

    /**
     * Set only in onAttach from an IIpsData host; it must be set before onViewCreated reads it for
     * the Start action.
     */
    private lateinit var folderUid: String
    private var externalToken: String? = null
    /**
     * Also set only in onAttach; onViewCreated reads its theme background color before dispatching
     * Start.
     */
    private lateinit var ipsCustomization: IpsCustomization
    /**
     * Layout resource id of the card now inflated in the card frame. It starts at 0, which no
     * Android resource id uses, so the first card state always inflates its card.
     */
    private var currentCard: Int = 0

    /**
     * Slides this fragment out with slide_start when another fragment replaces it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val slide = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.slide_start)
        exitTransition = slide
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_start_pvid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Indeterminate progress bar colored in contrast to the background color
        requireView().findViewById<ProgressBar>(R.id.idcheckio_sdk_start_pvid_progress).indeterminateTintList =
            ColorStateList.valueOf(
                ImageUtils.getContrastColor(
                    requireContext().getCompatColor(
                        ipsCustomization.theme.backgroundColor
                    )
                )
            )
        // Dispatched only after the progress bar is tinted, with the values captured in onAttach,
        // so the states it triggers find a ready view.
        dispatch(StartIpsAction.Start(folderUid, externalToken, ipsCustomization))
    }

    /**
     * Every state re-applies the whole screen and looks each view up by id again, so a repeated
     * state only refreshes colors, flags and bindings.
     */
    override fun onChanged(state: StartIpsState) {
        state.apply {
            if (isLoadingDisplay) {
                requireView().findViewById<ProgressBar>(R.id.idcheckio_sdk_start_pvid_progress)
                    .visibility = (View.VISIBLE)
            } else {
                requireView().findViewById<ProgressBar>(R.id.idcheckio_sdk_start_pvid_progress)
                    .visibility = (View.GONE)
            }
            // Test on current card to prevent reset state of card if state updated
            if (isCardDisplay && cardId != currentCard) {
                requireView().findViewById<FrameLayout>(R.id.idcheckio_sdk_card_pvid)
                    .visibility = (View.VISIBLE)
                // The next inflate attaches the new card to this same frame, so the old card is
                // removed first to keep only one card in it.
                requireView().findViewById<FrameLayout>(R.id.idcheckio_sdk_card_pvid)
                    .removeAllViewsInLayout()
                // For example, a state with card A while currentCard is 0 inflates A; a later
                // state with A again skips this branch and only rebinds the button and check views
                // below.
                currentCard = cardId
                showCard(
                    cardId,
                    imageId,
                    primaryColor,
                    backgroundColor,
                    foregroundColor,
                    titleColor,
                    displayMode,
                    name
                )
            } else if (!isCardDisplay) {
                // Hides the frame but leaves its children and currentCard as they are.
                requireView().findViewById<FrameLayout>(R.id.idcheckio_sdk_card_pvid)
                    .visibility = (View.GONE)
            }
            // Null until a card holding a button has been inflated; once present, each state
            // refreshes its enabled flag, its GoToNext binding and its colors.
            requireView().findViewById<FrameLayout>(R.id.idcheckio_sdk_card_pvid)
                .findViewById<Button>(R.id.idcheckio_sdk_btn_card)?.let {
                    it.isEnabled = isButtonEnabled
                    it.dispatch(
                        this@StartIpsFragment,
                        StartIpsAction.GoToNext
                    )
                    it.setColorToGradientBackground(
                        ViewUtils.getButtonColorStateList(
                            requireContext(),
                            primaryColor
                        )
                    )
                    // Text and icon use the contrast of the primary color so they stay readable on
                    // the button fill.
                    it.setTextColor(ImageUtils.getContrastColor(primaryColor))
                    it.setDrawableColor(ImageUtils.getContrastColor(primaryColor))
                }
            // Selection comes from the state, not from the view's own tap handling, so the view
            // model stays the source of truth.
            requireView().findViewById<CheckView>(R.id.idcheckio_sdk_check_view_data_privacy)
                ?.apply {
                    setSelected(isDataPrivacyCheckSelected)
                    setColor(primaryColor)
                }
            requireView().findViewById<CheckView>(R.id.idcheckio_sdk_check_view_improve_services)
                ?.apply {
                    setSelected(isImproveServicesCheckSelected)
                    setColor(primaryColor)
                }

            IpsUtils.changeLogoVisibility(requireView(), isLogoVisible)
            // The event is a function of Context; it runs first, and NotifyEventExecuted is
            // dispatched afterwards.
            uiEvent?.apply {
                this(requireContext())
                dispatch(StartIpsAction.NotifyEventExecuted)
            }
        }
    }

    /**
     * Inflates the card layout into the card frame, recolors it from the state colors, binds both
     * consent check views, cross-fades the activity background and, in simplified mode, lays the
     * card out again. Called only from onChanged when the card id changes.
     */
    private fun showCard(
        cardId: Int,
        idResId: Int,
        primaryColor: Int,
        backgroundColor: Int,
        foregroundColor: Int,
        titleColor: Int?,
        displayMode: DisplayMode,
        name: String
    ) {
        // Starts the slide_bottom transition on the start layout just before the card is added to
        // it.
        requireView().findViewById<ConstraintLayout>(R.id.idcheckio_sdk_start_ips)
            .applyTransition(requireContext(), R.transition.slide_bottom)

        // With attachToRoot true, inflate returns the card frame itself rather than the card's
        // root, so the lookups below search inside that frame.
        val cardView = layoutInflater.inflate(
            cardId,
            requireView().findViewById<FrameLayout>(R.id.idcheckio_sdk_card_pvid),
            true
        )

        // The SVG named by the state's image id is drawn into the card image with its primary
        // color swapped for primaryColor.
        SvgUtils.changePrimaryColorInSvg(
            requireContext(),
            idResId,
            cardView.findViewById(R.id.idcheckio_sdk_iv_card_image),
            primaryColor
        )

        // Only the data privacy text gets name as a format argument; the improve services text
        // below gets none.
        cardView.findViewById<CheckView>(R.id.idcheckio_sdk_check_view_data_privacy)?.apply {
            initializeCheckBox(
                this,
                CheckType.DATA_PRIVACY,
                R.string.axt_pvid_consent_data_privacy,
                primaryColor,
                name
            )
        }

        cardView.findViewById<CheckView>(R.id.idcheckio_sdk_check_view_improve_services)?.apply {
            initializeCheckBox(
                this,
                CheckType.IMPROVE_SERVICES,
                R.string.axt_pvid_consent_improve_services,
                primaryColor
            )
        }

        // Puts the right arrow icon at the start side of the button; onChanged tints it later.
        cardView.findViewById<Button>(R.id.idcheckio_sdk_btn_card)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            ResourcesCompat.getDrawable(
                cardView.resources,
                R.drawable.idcheckio_sdk_icon_right,
                null
            ), null, null, null
        )

        cardView.findViewById<View>(R.id.idcheckio_sdk_v_card)
            ?.setColorToGradientBackground(foregroundColor)

        // Fades from the secondary background color to the card background color over 400 ms. It
        // is set on the activity's container, not on this fragment's view.
        val transition = TransitionDrawable(
            arrayOf(
                ColorDrawable(requireContext().getCompatColor(R.color.idcheckio_sdk_secondary_background_color)),
                ColorDrawable(backgroundColor)
            )
        )
        requireActivity().findViewById<ConstraintLayout>(R.id.idcheckio_sdk_pvid_container).background =
            transition
        transition.startTransition(400)

        // For example, a null titleColor gives the title the contrast of foregroundColor; a given
        // titleColor is used as is.
        val contrast = ImageUtils.getContrastColor(foregroundColor)
        cardView.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title).setTextColor(
            titleColor ?: contrast
        )

        if (displayMode == DisplayMode.SIMPLIFIED) {
            val isPortrait = requireContext().resources.getBoolean(R.bool.isPortrait)
            // Reads the orientation flag from resources, so the portrait stacking below follows
            // the resource qualifier, not the current view size.
            requireView().simplifiedLayout(foregroundColor)
            // card container stretches to its parent
            ConstraintLayout.LayoutParams(0, 0).apply {
                parent(true, true, true)
                // make card view above footer
                bottomToTop = R.id.idcheckio_sdk_footer
                // cardView is the card frame itself, so this lookup returns the frame, and these
                // params size it within its parent ConstraintLayout.
                cardView.findViewById<View>(R.id.idcheckio_sdk_card_pvid)?.layoutParams = this
            }

            // in portrait, stack the check views above the card button
            if (isPortrait) {
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    // make check view above button
                    bottomToTop = R.id.idcheckio_sdk_btn_card
                    startToStart = R.id.idcheckio_sdk_v_card
                    endToEnd = R.id.idcheckio_sdk_v_card
                    // getDimension gives pixels as a Float; toInt drops the fraction.
                    bottomMargin = requireContext().resources.getDimension(R.dimen.margin_medium)
                        .toInt()
                    marginStart =
                        requireContext().resources.getDimension(R.dimen.idcheckio_card_padding)
                            .toInt()
                    marginEnd =
                        requireContext().resources.getDimension(R.dimen.idcheckio_card_padding)
                            .toInt()
                    // Unlike the earlier lookups this one has no null check, so every card layout
                    // used in simplified portrait mode must contain both check views.
                    cardView.findViewById<CheckView>(R.id.idcheckio_sdk_check_view_data_privacy).layoutParams = this
                }
                ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                    // make check view above the data privacy check view
                    bottomToTop = R.id.idcheckio_sdk_check_view_data_privacy
                    startToStart = R.id.idcheckio_sdk_v_card
                    endToEnd = R.id.idcheckio_sdk_v_card
                    bottomMargin = requireContext().resources.getDimension(R.dimen.margin_small)
                        .toInt()
                    marginStart =
                        requireContext().resources.getDimension(R.dimen.idcheckio_card_padding)
                            .toInt()
                    marginEnd =
                        requireContext().resources.getDimension(R.dimen.idcheckio_card_padding)
                            .toInt()
                    cardView.findViewById<CheckView>(R.id.idcheckio_sdk_check_view_improve_services).layoutParams = this
                }
            }
        }
    }

    // Binds the check view to its selection action and opens links of its text in a viewer
    private fun initializeCheckBox(
        checkView: CheckView,
        checkType: CheckType,
        stringId: Int,
        @ColorInt primaryColor: Int,
        vararg args: String = emptyArray()
    ) {
        checkView.apply {
            // Binds SelectCheck with this check type to the check view, so onChanged later
            // receives the updated selection.
            dispatch(
                this@StartIpsFragment,
                StartIpsAction.SelectCheck(checkType)
            )
            findViewById<TextView>(R.id.idcheckio_sdk_tv_check_content)?.apply {
                // Passes args to setHtmlText as format arguments for the string; with no args
                // given, the vararg defaults to an empty array.
                setHtmlText(stringId, *args)
                handleUrlClicks(primaryColor) { url ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Each clicked link opens in whichever activity handles ACTION_VIEW for its
                    // URI.
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Runs before onCreate and onViewCreated, so the fields read there are filled here first.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IIpsData) {
            context.folderUid.let {
                this.folderUid = it
            }
            externalToken = context.externalToken
            ipsCustomization = context.ipsCustomization
        } else {
            // Ends the ips flow with MISSING_FOLDER_UID and leaves folderUid and ipsCustomization
            // unset.
            ErrorUtils.finishIpsWithError(
                IdcheckioError.MISSING_FOLDER_UID.toErrorMsg("A folder uid is mandatory to use the ips mode."),
                context
            )
        }
    }
}

/*
 * Shows the ID presentation screen: a two-page ViewPager2 linked to a TabLayout, themed from the
 * injected SdkConfig. onCreate injects the config and sets a slide-in enter transition.
 * onViewCreated then either ends the flow with a context-lost error or builds a CardTheme and
 * hands it to an IdAdapter. The fragment is that adapter's callback: a button click navigates to
 * capture with the folder UID from the navigation arguments, and page-change requests flip the
 * pager between its two pages.
 */
package com.welnolin.idcheckio.ips.presentation.id

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionInflater
import androidx.viewpager2.widget.ViewPager2
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.ips.utils.IpsUtils
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DisplayMode
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.extension.setTabColor
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import javax.inject.Inject

class IdPresentationFragment : Fragment(), IdAdapterCallback {

    @Inject
    internal lateinit var sdkConfig: SdkConfig

    private val args: IdPresentationFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that sdkConfig is filled in before any later
        // lifecycle step reads it.
        Idcheckio.sdkAppComponent.inject(this)
        super.onCreate(savedInstanceState)
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_end)
        postponeEnterTransition()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.idcheckio_sdk_id_presentation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A field that was never injected and a config that reports itself uninitialized lead to
        // the same error; the activity is closed and the rest of the setup is skipped.
        if (!this::sdkConfig.isInitialized || !sdkConfig.checkInitialized()) {
            ErrorUtils.finishIpsWithError(IdcheckioError.CONTEXT_LOST.toErrorMsg("The context have been lost, sdk must be init again."), requireContext())
            requireActivity().finish()
            return
        }
        val showLogo = IpsUtils.shouldShowLogo(sdkConfig.customerConfiguration)
        IpsUtils.changeLogoVisibility(view, showLogo)
        val colorForeground = requireContext().getCompatColor(sdkConfig.dayNightTheme.foregroundColor)
        val colorBackground = requireContext().getCompatColor(sdkConfig.dayNightTheme.backgroundColor)
        val colorPrimary = requireContext().getCompatColor(sdkConfig.dayNightTheme.primaryColor)
        // Title and text colors are optional in the theme; a null resource stays null in CardTheme
        // instead of being resolved.
        val colorTitle = sdkConfig.dayNightTheme.titleColor?.let { requireContext().getCompatColor(it) }
        val colorText = sdkConfig.dayNightTheme.textColor?.let { requireContext().getCompatColor(it) }
        val displayMode = sdkConfig.dayNightTheme.displayMode
        val theme = CardTheme(colorPrimary, colorBackground, colorForeground, displayMode, colorText, colorTitle)

        requireView().findViewById<ViewPager2>(R.id.idcheckio_sdk_view_pager_id).adapter = IdAdapter(this, this, theme)
        // The mediator keeps tabs and pages in step; its configure lambda is empty, so the tabs
        // get no text or icon.
        TabLayoutMediator(requireView().findViewById(R.id.idcheckio_sdk_tab_layout_id), requireView().findViewById(R.id.idcheckio_sdk_view_pager_id)) { _, _ -> }.attach()

        // In SIMPLIFIED mode the card layout is adjusted, and both the tab bar and the root view
        // take the foreground color; otherwise only the tab bar is tinted, with the background
        // color.
        if (theme.displayMode == DisplayMode.SIMPLIFIED) {
            IpsUtils.updateCardLayout(requireView())
            setTabColor(theme.foregroundColor)
            view.setBackgroundColor(theme.foregroundColor)
        } else {
            setTabColor(theme.backgroundColor)
        }
    }

    private fun setTabColor(color: Int) {
        requireView().findViewById<TabLayout>(R.id.idcheckio_sdk_tab_layout_id)?.apply {
            setBackgroundColor(color)
            setTabColor(color)
        }
    }

    override fun onButtonClicked() {
        findNavController().navigate(
            IdPresentationFragmentDirections.actionIdPresentationFragmentToIdCaptureFragment(
                args.folderUid
            )
        )
    }

    /**
     * Only positions 0 and 1 are handled: from 0 the pager smoothly scrolls to 1, and from 1 back
     * to 0; any other position is ignored.
     */
    override fun onChangePageTriggered(position: Int) {
        when (position) {
            0 -> requireView().findViewById<ViewPager2>(R.id.idcheckio_sdk_view_pager_id).setCurrentItem(1, true)
            1 -> requireView().findViewById<ViewPager2>(R.id.idcheckio_sdk_view_pager_id).setCurrentItem(0, true)
        }
    }
}

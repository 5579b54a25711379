/*
 * Builds the whole capture screen in code and renders it from LiveData. initView must run before
 * the other calls, because it sets the lateinit views and registers every observer with
 * observeForever, keeping them so clearView can remove them. A null mainView tells the renderers
 * and clearCamera that no capture area exists. LiveData repeats its latest value to each new
 * observer, so each renderer remembers what it last showed: tutorial type, loading layout, open
 * dialogs and the quit confirmation. It rebuilds only on a change or a needRedraw flag.
 */
@file:JvmName("ViewServiceKt")

package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.module.ui.UIModule
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.IEnumCommand
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.idcheckio.sdk.service.view.maskview.MaskView
import com.welnolin.idcheckio.sdk.service.view.maskview.quad.QuadDisplay
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ActionState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.AdjustCropState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogType
import com.welnolin.idcheckio.sdk.service.view.mvi.state.EmrtdState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.LoadingViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TiltDocumentAnimationState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState
import com.welnolin.idcheckio.sdk.service.view.render.LivenessAndCropMaskHelper
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc.ActivateNfcTutorialAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc.ActivateNfcTutorialManager
import com.welnolin.idcheckio.sdk.service.view.tutorial.bioliveness.BioLivenessTutorialAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ErrorAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ErrorFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialManager
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.service.view.tutorial.croppedPicture.CroppedPictureTutorialAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.docliveness.DocLivenessTutorialAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.extractedData.ExtractedDataTutorialAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.qualityerror.QualityErrorTutorialAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.secondside.SecondSideTutorialAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.speech.SpeechTutorialAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.StartNfcTutorialAdapter

/**
 * Draws the capture screen inside the SDK's root view and keeps it in step with SdkViewModel: the camera
 * preview at the bottom, then the masks, the debug overlays, the tilt animation, the messages and banner,
 * the torch, manual and back buttons, the face-point dot, the eMRTD progress, the tutorial cards, the
 * loading view, and the dialogs. Each slice of the state is rendered by its own observer; the user's taps
 * go back to the view model as SdkActions.
 */
class ViewService(
    rootView: FrameLayout,
    private val context: Context,
    private val uiModule: UIModule,
    private val theme: Theme,
    private val viewModel: SdkViewModel,
    private val idcheckioView: IdcheckioView
) {
    /** The SDK's root view (the IdcheckioView's layout). */
    var rootView: View? = rootView
        private set

    /** The capture area: camera preview and every overlay, filling the root view. */
    var mainView: View? = null
        /**
         * Null before the first initView and after clearView; render, clearCamera,
         * clearEmrtdObserver and every observer check it before touching the views.
         */
        private set

    val commandList: MutableMap<IEnumCommand, Command> = HashMap()

    /** Rotation of the display from its natural orientation, in degrees (0, 90, 180 or 270). */
    @Suppress("DEPRECATION")
    val deviceOrientationDegrees: Int
        get() = ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) * 90

    /**
     * Chooses the image-mask resource that render shows in maskImage.
     */
    private val maskHelper = LivenessAndCropMaskHelper()
    /**
     * Every LiveData and observer pair registered by observe(). observeForever never removes an
     * observer on its own, so without clearView's loop old observers would keep rendering into
     * detached views.
     */
    private val observers = mutableListOf<Pair<LiveData<*>, Observer<*>>>()
    /**
     * Also held in observers; kept apart so clearEmrtdObserver can stop the eMRTD rendering alone.
     */
    private var emrtdObserver: Pair<LiveData<*>, Observer<*>>? = null
    private var currentOrientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * Set by initView; reading one before the first initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraContainer: FrameLayout
    private lateinit var layers: FrameLayout
    private lateinit var maskImage: ImageView
    private lateinit var debugQuadView: DebugQuadView
    private lateinit var tiltImage: ImageView
    private lateinit var messageView: TextView
    private lateinit var bannerView: TextView
    private lateinit var debugText: TextView
    private lateinit var logo: TextView
    private lateinit var torchButton: Button
    private lateinit var manualButton: Button
    private lateinit var backButton: Button
    private lateinit var videoPoint: View
    private lateinit var emrtdPanel: LinearLayout
    private lateinit var emrtdText: TextView
    private lateinit var emrtdProgress: ProgressBar
    private lateinit var tutorialPager: ViewPager2
    private lateinit var loadingContainer: FrameLayout
    /**
     * Created on the first render that shows a mask and reused after that; dropped with the
     * capture area.
     */
    private var maskView: MaskView? = null
    private var adjustCropView: View? = null
    private var tiltAnimator: TiltingDocumentAnimator? = null
    private var dialog: AlertDialog? = null
    private var consentDialog: AlertDialog? = null
    /**
     * Last isConfirmPopupDisplayed acted on; renderAction opens the quit confirmation only when
     * the state turns from false to true.
     */
    private var isConfirmAbortShown = false
    /**
     * Tutorial type and loading layout currently drawn, so repeated emissions of the same state do
     * not rebuild them.
     */
    private var shownTutorial: TutorialType? = null
    private var shownLoadingId: Int? = null

    /**
     * Builds the capture area for the given configuration orientation and starts rendering the view
     * model's state. Called again (after a rotation), it rebuilds the views and renders the current state.
     */
    fun initView(currentOrientation: Int) {
        this.currentOrientation = currentOrientation
        // the quit confirmation dialog stays open across a rebuild, so it is not shown again
        val confirmAbortShown = isConfirmAbortShown
        clearView(null)
        // clearView resets the flag, so the saved value is put back.
        isConfirmAbortShown = confirmAbortShown
        val root = rootView as FrameLayout
        // The preview container is added before the overlay container, so every overlay draws on
        // top of the camera image.
        val main = FrameLayout(context).apply { layoutParams = FrameLayout.LayoutParams(MATCH, MATCH) }
        cameraContainer = FrameLayout(context)
        layers = FrameLayout(context)
        main.addView(cameraContainer, FrameLayout.LayoutParams(MATCH, MATCH))
        main.addView(layers, FrameLayout.LayoutParams(MATCH, MATCH))
        root.addView(main)
        mainView = main

        // This one dimension drives all spacing: label padding, button margins, the dot's size and
        // the elevations.
        val margin = context.resources.getDimensionPixelSize(R.dimen.margin)
        // Overlays stack in the order added: mask image, debug quad, tilt image, then labels and
        // buttons. MaskView is later inserted at index 0, beneath all of them.
        maskImage = ImageView(context).apply { visibility = View.GONE }
        layers.addView(maskImage, FrameLayout.LayoutParams(MATCH, MATCH))
        debugQuadView = DebugQuadView(context).apply { visibility = View.GONE }
        layers.addView(debugQuadView, FrameLayout.LayoutParams(MATCH, MATCH))
        tiltImage = ImageView(context).apply { visibility = View.GONE }
        // The tilt image is inset by three margins on every side.
        layers.addView(tiltImage, FrameLayout.LayoutParams(MATCH, MATCH, Gravity.CENTER).apply { setMargins(margin * 3, margin * 3, margin * 3, margin * 3) })
        // label() adds the view to layers itself, so these calls also fix each label's place in
        // the stack.
        bannerView = label(Gravity.TOP or Gravity.CENTER_HORIZONTAL, margin)
        messageView = label(Gravity.CENTER, margin)
        debugText = label(Gravity.TOP or Gravity.START, margin).apply { textSize = 10f }
        logo = label(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, margin).apply { setText(R.string.axt_name) }
        torchButton = Button(context).apply {
            visibility = View.GONE
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.idcheckio_sdk_icon_sun, 0, 0, 0)
            setText(R.string.idcheckio_sdk_flash)
            setOnClickListener { viewModel.dispatch(SdkAction.SwitchFlash) }
        }
        layers.addView(torchButton, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.END).apply { setMargins(margin, margin, margin, margin) })
        manualButton = Button(context).apply {
            visibility = View.GONE
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.idcheckio_sdk_icon_camera, 0, 0, 0)
            setText(R.string.axt_document_capture_button_start)
            setOnClickListener { viewModel.dispatch(SdkAction.ManualButtonClick) }
        }
        layers.addView(manualButton, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { setMargins(margin, margin, margin, margin * 3) })
        backButton = Button(context).apply {
            visibility = View.GONE
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.idcheckio_sdk_icon_cross, 0, 0, 0)
            setText(R.string.idcheckio_sdk_back)
            setOnClickListener {
                // With confirm abort on, a tap asks first instead of leaving at once.
                val confirm = viewModel.actionLiveData.value?.isConfirmAbortActivated == true
                viewModel.dispatch(if (confirm) SdkAction.ShowQuitConfirmation else SdkAction.Back)
            }
        }
        layers.addView(backButton, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.START).apply { setMargins(margin, margin, margin, margin) })
        // the face-point dot, where the face looks while the video records
        videoPoint = View(context).apply {
            visibility = View.GONE
            background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(RED) }
        }
        // The dot is margin pixels wide and high, half a margin below the top.
        layers.addView(videoPoint, FrameLayout.LayoutParams(margin, margin, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply { topMargin = margin / 2 })
        emrtdText = TextView(context)
        emrtdProgress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        emrtdPanel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            setPadding(margin, margin, margin, margin)
            // ORing in OPAQUE keeps the theme's colour but forces full alpha, so the panel hides
            // the preview behind it; renderEmrtd later switches this background's alpha.
            setBackgroundColor(viewModel.backgroundColor or OPAQUE)
            addView(emrtdText)
            addView(emrtdProgress, LinearLayout.LayoutParams(MATCH, WRAP))
        }
        layers.addView(emrtdPanel, FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM))
        tutorialPager = ViewPager2(context).apply {
            // A view built in code has no id, so the pager is given a unique one.
            id = View.generateViewId()
            visibility = View.GONE
            // Swiping is off, so pages change through setCurrentItem calls rather than by the
            // user's finger.
            isUserInputEnabled = false
            elevation = margin.toFloat()   // above the capture buttons
        }
        layers.addView(tutorialPager, FrameLayout.LayoutParams(MATCH, MATCH))
        // Twice the pager's elevation, so a loading view covers tutorials. Both stay above the
        // crop panel even though that panel is added to layers later.
        loadingContainer = FrameLayout(context).apply { elevation = margin * 2f }
        layers.addView(loadingContainer, FrameLayout.LayoutParams(MATCH, MATCH))
        // The new pager has no adapter and the new container is empty, so the markers are cleared
        // to let the first emissions draw again.
        shownTutorial = null
        shownLoadingId = null

        // observeForever delivers a LiveData's current value at once, so a rebuild after rotation
        // immediately shows the state as it stands.
        viewModel.apply {
            observe(logoLiveData) { logo.visibility = visible(it.isLogoDisplayed) }
            observe(maskLiveData) { render(it) }
            observe(debugLiveData) {
                debugQuadView.visibility = visible(it.isMaskDisplayed)
                // An empty quad hides the debug corners by passing null.
                debugQuadView.setCorners(it.quad?.takeIf { q -> !q.isEmpty() }?.let { q -> corners(q) })
            }
            observe(torchLiveData) {
                torchButton.visibility = visible(it.isFlashDisplayed)
                torchButton.isSelected = it.isFlashPressed
            }
            observe(manualButtonLiveData) { manualButton.visibility = visible(it.isManualButtonDisplayed) }
            observe(messageViewLiveData) { showMessage(messageView, it.isMessageViewDisplayed, it.messageView) }
            observe(bannerViewLiveData) { showMessage(bannerView, it.isBannerViewDisplayed, it.bannerMessageView) }
            observe(adjustCropLiveData) { renderAdjustCrop(it) }
            observe(loadingViewLiveData) { renderLoading(it) }
            observe(newTutorialLiveData) { renderTutorial(it) }
            observe(dialogLiveData) { renderDialog(it) }
            observe(actionLiveData) { renderAction(it) }
            observe(debugTextLiveData) {
                debugText.visibility = visible(it.isDebugTextDisplayed)
                debugText.text = it.debugText
            }
            // A countdown above zero replaces the button's label with the number (3 shows "3"); at
            // zero the start label comes back.
            observe(timerLiveData) { manualButton.text = if (it.currentValue > 0) it.currentValue.toString() else context.getString(R.string.axt_document_capture_button_start) }
            observe(tiltDocumentAnimationLiveData) { renderTilt(it) }
            observe(consentLiveData) { renderConsent(it) }
            observe(faceVideoPointLiveData) { videoPoint.visibility = visible(it.isVisible) }
            // The returned pair is stored both here and in observers.
            emrtdObserver = observe(emrtdLiveData) { renderEmrtd(it) }
        }
    }

    /** Puts the camera preview under the overlays (moving it from a previous capture area if needed). */
    fun addCameraViewToLayout(cameraView: SurfaceViewRenderer) {
        (cameraView.parent as? ViewGroup)?.removeView(cameraView)
        // A view can have only one parent, so the preview is detached from any earlier container
        // first; otherwise addView would throw IllegalStateException.
        cameraContainer.addView(cameraView, FrameLayout.LayoutParams(MATCH, MATCH, Gravity.CENTER))
    }

    /** Stops rendering and removes the capture area from the root view. */
    fun clearView(x: Any?) {
        // Removing observers first stops any renderer from touching the views being discarded.
        observers.forEach { (liveData, observer) -> removeObserver(liveData, observer) }
        observers.clear()
        emrtdObserver = null
        tiltAnimator?.stop()
        tiltAnimator = null
        dismissDialog()
        consentDialog?.dismiss()
        consentDialog = null
        isConfirmAbortShown = false
        // The lateinit fields still point at the removed views; setting mainView to null is what
        // keeps them from being used.
        mainView?.let { (rootView as? ViewGroup)?.removeView(it) }
        mainView = null
        maskView = null
        adjustCropView = null
    }

    /** Removes the camera preview. */
    fun clearCamera() {
        // cameraContainer is lateinit, so the check avoids touching it before the first initView.
        if (mainView != null) cameraContainer.removeAllViews()
    }

    /** Stops rendering the eMRTD progress (the reading is over). */
    fun clearEmrtdObserver() {
        emrtdObserver?.let { (liveData, observer) ->
            removeObserver(liveData, observer)
            // remove() finds the pair by equality, dropping it from the list clearView walks.
            observers.remove(emrtdObserver)
        }
        emrtdObserver = null
        if (mainView != null) emrtdPanel.visibility = View.GONE
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /** Renders the masks: the quad mask over the document and the image mask (crop or face progress). */
    fun render(maskState: MaskState) {
        // With no capture area there is nothing to draw into.
        if (mainView == null) return
        if (maskState.isMaskDisplayed) {
            // With no quad in the state, the MaskView is first built on four points at the origin.
            val quad = maskState.quad ?: Quad(Point(), Point(), Point(), Point())
            val view = maskView ?: MaskView(context, quad, maskState.maskColor, maskState.backgroundColor,
                QuadDisplay.build(context, maskState.quadToDisplayType), viewModel = viewModel).also {
                maskView = it
                // Index 0 puts the mask beneath every other overlay.
                layers.addView(it, 0, FrameLayout.LayoutParams(MATCH, MATCH))
            }
            view.updateQuadToDisplay(QuadDisplay.build(context, maskState.quadToDisplayType))
            // Without a quad, the previous outline and colours stay.
            maskState.quad?.let { view.updateMask(it, maskState.maskColor, maskState.backgroundColor) }
            view.visibility = View.VISIBLE
        } else {
            maskView?.visibility = View.GONE
        }
        if (maskState.isImageViewMaskDisplayed || maskState.withIndeterminateAnim) {
            // manageMask may return null, in which case the image already shown stays.
            maskHelper.manageMask(this, rootView, maskState)?.let { maskImage.setImageResource(it) }
            maskImage.visibility = View.VISIBLE
        } else {
            maskImage.visibility = View.GONE
        }
        // Checked after the image-mask branch, so a challenge face bitmap is shown even when that
        // branch just hid the image.
        if (maskState.isChallengeMaskDisplayed) {
            maskState.challengeBitmapFace?.let { maskImage.setImageBitmap(it) }
            maskImage.visibility = View.VISIBLE
        }
    }

    private fun showMessage(view: TextView, displayed: Boolean, message: EnumMessageView?) {
        // Shown only when the flag is set and a message exists; a hidden label keeps its last
        // text.
        view.visibility = visible(displayed && message != null)
        if (message == null) return
        view.setText(message.msgId)
        // Video messages are shown without an icon.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(if (message.isVideo) 0 else message.iconId, 0, 0, 0)
    }

    private fun renderAdjustCrop(state: AdjustCropState) {
        // Every emission removes the previous panel and builds a new one from the state.
        adjustCropView?.let { layers.removeView(it) }
        adjustCropView = null
        val source = state.source
        val mask = state.mask
        // Needs the flag, a source bitmap and a mask; otherwise no panel stays on screen.
        if (!state.isAdjustCropDisplayed || source == null || mask == null) return
        val quad = Quad(mask.leftTop, mask.leftBottom, mask.rightTop, mask.rightBottom)
        val panel = FrameLayout(context).apply { setBackgroundColor(state.backgroundColor or OPAQUE) }
        panel.addView(ImageView(context).apply { setImageBitmap(source) }, FrameLayout.LayoutParams(MATCH, MATCH))
        val cropMask = MaskView(context, quad, state.borderColor, TRANSPARENT, QuadDisplay.build(context,
            com.welnolin.idcheckio.sdk.service.view.maskview.quad.QuadDisplayType.COMPLETE_CROP_QUAD), viewModel = viewModel).apply {
            manualCropping = true
        }
        panel.addView(cropMask, FrameLayout.LayoutParams(MATCH, MATCH))
        val buttons = LinearLayout(context).apply {
            addView(Button(context).apply {
                setText(R.string.axt_reload_capture)
                setOnClickListener { viewModel.dispatch(SdkAction.DeclineAdjustCrop) }
            })
            addView(Button(context).apply {
                setText(R.string.axt_continue)
                setTextColor(state.primaryColor or OPAQUE)
                // rescaledQuad is read when the button is tapped, so the quad sent is the one on
                // screen at that moment.
                setOnClickListener { viewModel.dispatch(SdkAction.AcceptAdjustCrop(cropMask.rescaledQuad)) }
            })
        }
        panel.addView(buttons, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        layers.addView(panel, FrameLayout.LayoutParams(MATCH, MATCH))
        adjustCropView = panel
    }

    private fun renderLoading(state: LoadingViewState) {
        // With neither the view nor the card displayed, the container is emptied and the marker
        // cleared.
        if (!state.isLoadingViewDisplayed && !state.isLoadingCardDisplayed) {
            loadingContainer.removeAllViews()
            loadingContainer.isClickable = false
            shownLoadingId = null
            return
        }
        // A cancelable loading view is hidden by a tap; a non-cancelable one takes no tap.
        loadingContainer.setOnClickListener(if (state.isCancelable) View.OnClickListener { viewModel.dispatch(SdkAction.HideLoadingView) } else null)
        // setOnClickListener makes a view clickable, so the flag is set afterwards to match
        // isCancelable.
        loadingContainer.isClickable = state.isCancelable
        // Same layout as before: only the tap handling above changes and nothing is inflated
        // again.
        if (shownLoadingId == state.loadingId) return
        loadingContainer.removeAllViews()
        // loadingId is a layout resource, inflated straight into the container.
        LayoutInflater.from(context).inflate(state.loadingId, loadingContainer, true)
        shownLoadingId = state.loadingId
    }

    private fun renderTutorial(state: TutorialState) {
        val type = state.tutorialToShow
        if (type == null) {
            tutorialPager.visibility = View.GONE
            // Dropping the adapter removes the old pages.
            tutorialPager.adapter = null
            shownTutorial = null
            return
        }
        // A repeated type keeps its pages unless needRedraw asks for a rebuild.
        if (type == shownTutorial && !state.needRedraw) return
        shownTutorial = type
        val cardTheme = CardTheme(state.primaryColor, state.backgroundColor, state.foregroundColor, state.displayMode, state.textColor, state.titleColor)
        val message = state.tutorialMessage ?: TutorialMessage()
        // Both managers are built on every redraw; each adapter takes the one it needs.
        val twoPages = TwoPagesTutorialManager(tutorialPager, state.successOrFailure)
        val upload = UploadTutorialManager(tutorialPager, state.successOrFailure, viewModel)
        tutorialPager.adapter = when (type) {
            TutorialType.ACTIVATE_NFC ->
                ActivateNfcTutorialAdapter(idcheckioView, ActivateNfcTutorialManager(idcheckioView.lifecycle, tutorialPager, state.successOrFailure), cardTheme)
            TutorialType.START_NFC -> StartNfcTutorialAdapter(idcheckioView, twoPages, message, cardTheme)
            TutorialType.BIO_LIVENESS -> BioLivenessTutorialAdapter(idcheckioView, twoPages, message, cardTheme)
            TutorialType.DOC_LIVENESS, TutorialType.DOC_LIVENESS_RETRY ->
                DocLivenessTutorialAdapter(idcheckioView, twoPages, message, state.actualSide, cardTheme)
            TutorialType.SPEECH -> SpeechTutorialAdapter(idcheckioView, twoPages, message, cardTheme)
            TutorialType.QUALITY_RETRY -> QualityErrorTutorialAdapter(idcheckioView, upload, message, cardTheme,
                state.isUploadEnabled, state.haveUploadBeenUsed, state.retryType)
            TutorialType.SECOND_SIDE, TutorialType.SECOND_SIDE_WITH_SIGNATURE, TutorialType.SECOND_SIDE_SKIPPABLE ->
                SecondSideTutorialAdapter(idcheckioView, upload, type == TutorialType.SECOND_SIDE_SKIPPABLE,
                    type == TutorialType.SECOND_SIDE_WITH_SIGNATURE, cardTheme, state.isUploadEnabled)
            TutorialType.FATAL_NETWORK_TOO_SLOW -> ErrorAdapter(idcheckioView, state.successOrFailure,
                ErrorFragment.DataToDisplay(R.drawable.idcheckio_sdk_icon_network, R.string.axt_liveness_reco_later), cardTheme)
            TutorialType.FATAL_VIDEO_RESOLUTION_TOO_LOW -> ErrorAdapter(idcheckioView, state.successOrFailure,
                ErrorFragment.DataToDisplay(R.drawable.idcheckio_sdk_icon_phone, R.string.axt_document_capture_error_failed), cardTheme)
            // Without a data card or a bitmap the adapter is null, and the pager is then hidden.
            TutorialType.EXTRACTED_DATA -> state.dataCardView?.let { ExtractedDataTutorialAdapter(idcheckioView, state.successOrFailure, it, cardTheme) }
            TutorialType.CROPPED_PICTURE, TutorialType.VALID_ID_PICTURE -> state.documentBitmap?.let { CroppedPictureTutorialAdapter(idcheckioView, state.successOrFailure, it, cardTheme) }
            // The end and hide types draw no card: the pager is hidden.
            TutorialType.LIVENESS_END, TutorialType.VIDEO_SCAN_END, TutorialType.HIDE_TUTORIAL,
            TutorialType.HIDE_TUTORIAL_FOR_AUDIO_VIDEO, TutorialType.DUMMY -> null
        }
        // For these types the pager opens on the page getStartPage picks for the message; other
        // types stay where the adapter starts.
        if (type in TWO_PAGES) tutorialPager.setCurrentItem(twoPages.getStartPage(message), false)
        tutorialPager.visibility = visible(tutorialPager.adapter != null)
    }

    private fun renderDialog(state: DialogState) {
        if (!state.isDialogDisplayed) {
            dismissDialog()
            return
        }
        // A dialog already shown once (hasBeenDisplayed) is not shown again until ResetDialogState clears the flag.
        if (dialog != null && !state.needRedraw || dialog == null && state.hasBeenDisplayed) return
        dismissDialog()
        dialog = AlertDialog.Builder(context)
            .setIcon((state.dialogType ?: DialogType.INFO).iconResId)
            .setMessage(state.text)
            .setCancelable(false)
            .setPositiveButton(state.buttonLabel?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.axt_common_ok)) { _, _ ->
                dialog = null
                // The field is cleared before dispatching, so the state change that follows finds
                // no dialog to dismiss and nothing open to keep.
                viewModel.dispatch(SdkAction.DialogButtonClick(true))
            }
            .show()
    }

    private fun renderAction(state: ActionState) {
        // Back button visibility follows every emission; the confirmation reacts only to a change.
        backButton.visibility = visible(state.backButtonVisible)
        if (state.isConfirmPopupDisplayed == isConfirmAbortShown) return
        isConfirmAbortShown = state.isConfirmPopupDisplayed
        // A change to false only updates the flag; this method does not close the dialog.
        if (!isConfirmAbortShown) return
        createAndShowConfirmAbortDialog(context, state.primaryColor or OPAQUE,
            { viewModel.dispatch(SdkAction.Back) },
            { viewModel.dispatch(SdkAction.HideQuitConfirmation) })
    }

    private fun renderTilt(state: TiltDocumentAnimationState) {
        // When hidden, the running animator is stopped but kept for reuse.
        if (!state.isDisplayed) {
            tiltAnimator?.stop()
            tiltImage.visibility = View.GONE
            return
        }
        tiltImage.setImageBitmap(state.bitmap)
        // mustRotate turns the image a quarter turn.
        tiltImage.rotation = if (state.mustRotate) 90f else 0f
        tiltImage.visibility = View.VISIBLE
        if (state.isFadeout) {
            // Fade-out animates alpha to the state's value over duration milliseconds.
            tiltImage.animate().alpha(state.alpha).setDuration(state.duration.toLong()).start()
        } else {
            // Full opacity undoes any earlier fade; one animator is made once and reused.
            tiltImage.alpha = 1f
            (tiltAnimator ?: TiltingDocumentAnimator(tiltImage).also { tiltAnimator = it }).start(state.animationType)
        }
    }

    private fun renderConsent(state: ConsentState) {
        if (!state.isConsentDisplayed) {
            consentDialog?.dismiss()
            consentDialog = null
            return
        }
        // As in renderDialog, an open consent dialog is rebuilt only on needRedraw.
        if (consentDialog != null && !state.needRedraw) return
        consentDialog?.dismiss()
        consentDialog = AlertDialog.Builder(context)
            .setMessage(R.string.axt_pvid_consent_improve_services)
            .setCancelable(false)
            .setPositiveButton(R.string.axt_common_yes) { _, _ -> viewModel.dispatch(SdkAction.ConsentClick(true)) }
            .setNegativeButton(R.string.axt_common_no) { _, _ -> viewModel.dispatch(SdkAction.ConsentClick(false)) }
            .show()
    }

    private fun renderEmrtd(state: EmrtdState) {
        emrtdPanel.visibility = visible(state.isBottomSheetDisplayed)
        emrtdText.setText(state.contentText)
        // The bar shows while it is requested or while reading is in progress.
        emrtdProgress.visibility = visible(state.showProgressBar || state.inProgress)
        emrtdProgress.isIndeterminate = state.isIndeterminate
        // Switches the alpha of the colour background set in initView: 255 shows it, and 0 leaves
        // only the text and bar.
        emrtdPanel.background.alpha = if (state.isBackgroundVisible) 255 else 0
        state.textColor?.let { emrtdText.setTextColor(it or OPAQUE) }
        emrtdProgress.max = state.maxProgress
        // A finished reading fills the bar: max 100, progress 40 and isReadingDone give 100.
        emrtdProgress.progress = if (state.isReadingDone) state.maxProgress else state.progress
    }

    /**
     * Makes a hidden label and adds it to layers, so the call order in initView sets the stacking.
     */
    private fun label(gravity: Int, margin: Int) = TextView(context).apply {
        visibility = View.GONE
        this.gravity = Gravity.CENTER_VERTICAL
        compoundDrawablePadding = margin / 2
        setPadding(margin, margin / 2, margin, margin / 2)
        // Theme colours take priority; the WHITE and SCRIM constants are the fallback.
        setTextColor(theme.textColor ?: WHITE)
        setBackgroundColor(theme.backgroundColor ?: SCRIM)
        layers.addView(this, FrameLayout.LayoutParams(WRAP, WRAP, gravity).apply { setMargins(margin, margin, margin, margin) })
    }

    /**
     * Returns the corners as x,y pairs clockwise from top left. For example, leftTop (0,0),
     * rightTop (10,0), rightBottom (10,20) and leftBottom (0,20) give 0,0,10,0,10,20,0,20.
     */
    private fun corners(q: Quad) = floatArrayOf(
        q.leftTop.x.toFloat(), q.leftTop.y.toFloat(), q.rightTop.x.toFloat(), q.rightTop.y.toFloat(),
        q.rightBottom.x.toFloat(), q.rightBottom.y.toFloat(), q.leftBottom.x.toFloat(), q.leftBottom.y.toFloat())

    private fun <T> observe(liveData: LiveData<T>, render: (T) -> Unit): Pair<LiveData<*>, Observer<*>> {
        // Null values and values arriving while no capture area exists are dropped.
        val observer = Observer<T> { value -> if (value != null && mainView != null) render(value) }
        liveData.observeForever(observer)
        // The pair is kept so clearView can remove it. It is also returned for a caller that needs
        // it alone, as emrtdObserver does.
        return (liveData to observer as Observer<*>).also { observers.add(it) }
    }

    /**
     * The casts only satisfy the compiler; generics are erased at run time, so the same observer
     * object registered by observe() is removed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun removeObserver(liveData: LiveData<*>, observer: Observer<*>) {
        (liveData as LiveData<Any?>).removeObserver(observer as Observer<Any?>)
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun visible(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

    private companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
        /**
         * ORed into colours before use to force full alpha.
         */
        const val OPAQUE = -0x1000000
        const val TRANSPARENT = 0
        const val WHITE = -0x1
        const val RED = -0x10000
        const val SCRIM = -0x67000000
        /**
         * Types for which renderTutorial moves the pager to twoPages.getStartPage(message).
         */
        val TWO_PAGES = setOf(TutorialType.START_NFC, TutorialType.BIO_LIVENESS, TutorialType.DOC_LIVENESS,
            TutorialType.DOC_LIVENESS_RETRY, TutorialType.SPEECH, TutorialType.QUALITY_RETRY)
    }
}

/**
 * Shows a warning dialog asking whether to abort; yes runs yesAction, no runs noAction.
 */
fun createAndShowConfirmAbortDialog(
  context: Context,
  primaryColor: Int,
  yesAction: () -> Unit,
  noAction: () -> Unit
) {

    // A new DialogCreator is made on every call, so nothing is shared between dialogs.
    DialogCreator()
        .createAndShowDialog(
            context = context,
            type = DialogType.WARNING,
            message = context.getString(R.string.axt_abort_message),
            positiveButtonText = context.getString(R.string.axt_common_yes),
            negativeButtonText = context.getString(R.string.axt_common_no),
            primaryColor = primaryColor,
            positiveAction = yesAction,
            negativeAction = noAction
        )
}

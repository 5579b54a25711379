/*
 * Builds the first page of the two-page quality error tutorial, where the user chooses between
 * camera capture and file upload. createFragment stores the theme, the upload flags and the retry
 * type in the arguments bundle and sets the interactor directly on the fragment. onCreate reads
 * those arguments back, and onCreateView uses the upload flag to pick the layout. onViewCreated
 * then sets the subtitle, wires both radio views to switchRadioState and preselects one of them.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.qualityerror

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.RetryType
import com.welnolin.idcheckio.sdk.service.view.switchRadioState
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.customview.RadioView
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.CaptureErrorFragmentCard
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.UploadTutorialManager
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText

/**
 * Tutorial page 1 of the quality error card.
 */
internal class QualityErrorPage1FragmentCard : CaptureErrorFragmentCard() {

    /**
     * Read from the arguments in onCreate. It must be set before onCreateView, which uses it to
     * pick the layout.
     */
    private var isUploadEnabled: Boolean = false
    private var haveUploadBeenUsed: Boolean = false
    /**
     * Shared by createFragment and onCreate, so the key that is written is the same one that is
     * read.
     */
    private val haveUploadBeenUsedKey = "have_upload_been_used"
    /**
     * Assigned only in onCreate. getTitleStringId and getContentStringId throw
     * UninitializedPropertyAccessException if they run earlier.
     */
    private lateinit var retryType: RetryType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was built without createFragment. Missing
        // booleans read as false, and the cast throws when "retry_type" is absent.
        requireArguments().let { bundle ->
            isUploadEnabled = bundle.getBoolean("is_upload_enabled")
            haveUploadBeenUsed = bundle.getBoolean(haveUploadBeenUsedKey)
            retryType = bundle.getSerializable("retry_type") as RetryType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The ?. calls in onViewCreated skip any view that the chosen layout does not contain.
        val layout = if (isUploadEnabled) {
            R.layout.idcheckio_sdk_card_generic_upload
        } else {
            R.layout.idcheckio_sdk_card_generic
        }

        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.idcheckio_sdk_tv_card_sub_title)?.setHtmlText(retryType.uploadContent)

        // On a click, the cast passes null to switchRadioState when the interactor is not an
        // UploadTutorialManager.
        requireView().findViewById<RadioView>(R.id.idcheckio_sdk_radio_view_camera_capture)?.apply {
            setOnClickListener {
                view.switchRadioState(RadioType.CAMERA_CAPTURE, tutorialInteraction as? UploadTutorialManager)
            }

            hideContent()
            setColor(theme.primaryColor)
        }

        requireView().findViewById<RadioView>(R.id.idcheckio_sdk_radio_view_file_upload)?.apply {
            setOnClickListener {
                view.switchRadioState(RadioType.UPLOAD_FILE, tutorialInteraction as? UploadTutorialManager)
            }

            hideContent()
            setColor(theme.primaryColor)
        }

        // Restores the earlier choice. If haveUploadBeenUsed is true, file upload is preselected;
        // otherwise camera capture is.
        if (haveUploadBeenUsed) {
            view.switchRadioState(RadioType.UPLOAD_FILE, tutorialInteraction as? UploadTutorialManager)
        } else {
            view.switchRadioState(RadioType.CAMERA_CAPTURE, tutorialInteraction as? UploadTutorialManager)
        }
    }

    override fun getTitleStringId(): Int = retryType.title

    override fun getContentStringId(): Int = retryType.content

    override fun getSmallBottomStringId() = R.string.axt_tips_more

    override fun getButtonDrawableEndId() = R.drawable.idcheckio_sdk_icon_camera

    /**
     * Method to create the QualityErrorPage1FragmentCard instance.
     * @param theme: [CardTheme]
     * @param isUploadEnabled: Boolean
     * @param haveUploadBeenUsed: Boolean
     * @param retryType: [RetryType]
     * @param tutorialInteractor: [TwoPagesTutorialInteractor]
     * @return QualityErrorPage1FragmentCard
     */
    fun createFragment(
        theme: CardTheme,
        isUploadEnabled: Boolean,
        haveUploadBeenUsed: Boolean,
        retryType: RetryType,
        tutorialInteractor: TwoPagesTutorialInteractor
    ): QualityErrorPage1FragmentCard {
        // tutorialInteraction is a plain field, not part of the bundle, so a recreated fragment
        // loses it. QualityErrorTutorialAdapter sets it again in onBindViewHolder.
        return QualityErrorPage1FragmentCard().apply {
            arguments = Bundle().apply {
                putSerializable("theme", theme)
                putBoolean("is_upload_enabled", isUploadEnabled)
                putBoolean(haveUploadBeenUsedKey, haveUploadBeenUsed)
                putSerializable("retry_type", retryType)
            }
            this.tutorialInteraction = tutorialInteractor
        }
    }
}

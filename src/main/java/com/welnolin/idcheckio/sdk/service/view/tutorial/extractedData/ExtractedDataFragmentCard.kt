/*
 * Shows extracted document data as a card: an optional face image, up to six fixed field slots,
 * then any remaining fields added as new rows. The DataCardView is read from the arguments in
 * onCreate. onViewCreated then passes a running index through the fillField calls, so each slot
 * takes the next unused field. Accept and decline report to a SuccessOrFailure callback that is
 * set on the instance, not saved in the Bundle.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.extractedData

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Guideline
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.DataCardView
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.customview.DataView
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility
import kotlin.math.roundToInt

class ExtractedDataFragmentCard : ThemedFragment() {
    private lateinit var dataCardView: DataCardView
    /**
     * Null after recreation until the adapter assigns it again; until then, both buttons do
     * nothing.
     */
    var successOrFailure: SuccessOrFailure? = null
    private val dataCard = "data_card"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataCardView = requireArguments().getSerializable(dataCard) as DataCardView
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.idcheckio_sdk_card_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val visible = dataCardView.isFaceVisible
        if (visible) {
            requireView().findViewById<ImageView>(R.id.idcheckio_sdk_iv_data).setImageDrawable(dataCardView.face)
        } else {
            // Moving the guideline to 0 collapses the image column so the fields use the full
            // width. The safe call allows layouts that have no guideline.
            view.findViewById<Guideline>(R.id.guideline_vertical_image)?.apply {
                setGuidelinePercent(0.0f)
            }

        }
        requireView().findViewById<ImageView>(R.id.idcheckio_sdk_iv_data).setVisibility(visible)

        var rest: List<DataCardView.Field> = dataCardView.fields

        var restIndice = 0
        // The first three slots use non-null lookups, so they must exist in every layout. The
        // column-2 slots go through the id overload, which skips them when they are absent.
        // Example: with 8 fields and all six slots present, indices 0 to 5 are shown and
        // restIndice ends at 6.
        restIndice = fillField(requireView().findViewById<DataView>(R.id.idcheckio_sdk_field_small_1), rest, restIndice)
        restIndice = fillField(requireView().findViewById<DataView>(R.id.idcheckio_sdk_field_small_2), rest, restIndice)
        restIndice = fillField(requireView().findViewById<DataView>(R.id.idcheckio_sdk_field_small_3), rest, restIndice)
        restIndice = fillField(R.id.idcheckio_sdk_field_small_1_column_2, rest, restIndice)
        restIndice = fillField(R.id.idcheckio_sdk_field_small_2_column_2, rest, restIndice)
        restIndice = fillField(R.id.idcheckio_sdk_field_small_3_column_2, rest, restIndice)

        // Continuing the example, rest becomes fields 6 and 7. With 4 fields, restIndice is 4 and
        // rest is empty.
        if (restIndice < rest.size) {
            rest = rest.subList(restIndice, rest.size)
        } else {
            rest = emptyList()
        }
        val listLl = mutableListOf<LinearLayout>()
        val layoutParams: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        layoutParams.topMargin =
                requireContext().resources.getDimension(R.dimen.margin_small).roundToInt()

        // When a right-hand container exists, leftover fields alternate by index between the two
        // columns: field 6 goes left and field 7 goes right. Otherwise they all go into the single
        // list.
        view.findViewById<View>(R.id.idcheckio_sdk_ll_right_fields)?.run {
            listLl.add(requireView().findViewById(R.id.idcheckio_sdk_ll_fields))
            listLl.add(requireView().findViewById(R.id.idcheckio_sdk_ll_right_fields))
        } ?: run {
            listLl.add(requireView().findViewById(R.id.idcheckio_sdk_ll_fields))
        }

        rest.forEachIndexed { index, field ->
            listLl[index % listLl.size].addView(DataView(requireContext()).apply {
                setValues(field.label, field.value)
            }, layoutParams)
        }

        requireView().findViewById<Button>(R.id.idcheckio_sdk_btn_card).setOnClickListener {
            successOrFailure?.onSuccess()
        }
        requireView().findViewById<Button>(R.id.idcheckio_sdk_decline_btn_card).setOnClickListener {
            successOrFailure?.onFailure()
        }

    }

    /**
     * Returns fieldIndex unchanged when the view lacks this id, so a missing slot consumes no
     * field.
     */
    private fun fillField(dataViewId: Int, fields: List<DataCardView.Field>, fieldIndex: Int): Int {
        val dataView = view?.findViewById<DataView>(dataViewId)
        return if (dataView != null) {
            fillField(dataView, fields, fieldIndex)
        } else {
            fieldIndex
        }
    }

    // Shows the field at the given index in the view if there is one, and returns the next index to fill
    private fun fillField(
            dataView: DataView,
            fields: List<DataCardView.Field>,
            originalFieldIndex: Int
    ): Int {
        var fieldIndex = originalFieldIndex
        // INVISIBLE rather than GONE keeps the empty slot's space. Once the fields run out, the
        // index stops advancing, so every later slot is hidden too.
        dataView.visibility = if (fieldIndex < fields.size) View.VISIBLE else View.INVISIBLE
        if (dataView.visibility == View.VISIBLE) {
            dataView.setValues(fields[fieldIndex].label, fields[fieldIndex].value)
            fieldIndex++
        }
        return fieldIndex
    }

    /**
     * Builds a new instance instead of configuring the receiver, storing the data under the key
     * onCreate reads.
     */
    fun createFragment(theme: CardTheme, dataCardView: DataCardView, successOrFailure: SuccessOrFailure): ExtractedDataFragmentCard {
        val extractedDataFragmentCard = ExtractedDataFragmentCard()
        val args = Bundle().apply {
            putSerializable("theme", theme)
            putSerializable(dataCard, dataCardView)
        }
        extractedDataFragmentCard.arguments = args
        extractedDataFragmentCard.successOrFailure = successOrFailure
        return extractedDataFragmentCard
    }
}

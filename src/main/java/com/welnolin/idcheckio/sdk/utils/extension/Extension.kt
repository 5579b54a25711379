/*
 * Helpers on Android views, layout params and bitmaps. One binds a click to dispatching an MVI
 * action. Two write ConstraintLayout parent constraints, either all four edges or a chosen subset,
 * and simplifiedLayout builds on them to re-lay a card layout in place: a full-screen card in
 * landscape, or an edge-to-edge card with padded inner content in portrait. Others map a boolean
 * to a visibility constant, rotate a bitmap into a new one and start a transition inflated from a
 * resource. The exhaustive helpers return their receiver unchanged, so appending one makes a when
 * an expression that must cover every case.
 */
package com.welnolin.idcheckio.sdk.utils.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.mvi.Action
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Wraps calling the `dispatch` method of the fragment for the action.
 */
fun <S : State, A : Action, B : BaseViewModel<S, A>> View.dispatch(baseFragment: BaseFragment<S, A, B>, action: A) {
    // Replaces any click listener already set on the view, and the same action instance is
    // dispatched on every click.
    this.setOnClickListener { baseFragment.dispatch(action) }
}

/**
 * Wraps the constraint from the current view to all of it's parents
 */
fun ConstraintLayout.LayoutParams.allParents() {
    // Pins all four edges to the parent; with a 0 (match constraint) size this makes the view fill
    // the parent.
    this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
    // With top and bottom both on the parent, a 0 height stretches the view, while a wrap_content
    // height centres it vertically.
    this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
    // Start and end are used rather than left and right, so the constraints follow the layout
    // direction in right-to-left locales.
    this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
    this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
}

/**
 * Wraps the constraint from the current view to it's parents using of the desired parameters (aka one direction)
 */
fun ConstraintLayout.LayoutParams.parent(start: Boolean = false,
                                         top: Boolean = false,
                                         end: Boolean = false,
                                         bottom: Boolean = false) {
    // Only the requested edges are set; edges left false keep whatever constraint the params
    // already had.
    if (top) {
        // Nothing here clears an edge, so repeated calls only add constraints; removing one means
        // resetting that field directly.
        this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
    }
    if (bottom) {
        this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
    }
    if (start) {
        this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
    }
    if (end) {
        this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    }
}

/**
 * If [isVisible] is true, sets the view visibility to [View.VISIBLE], otherwise sets it to [View.GONE]
 * when [goneIfInvisible] is true, or to [View.INVISIBLE] when it is false.
 */
fun View.setVisibility(isVisible: Boolean, goneIfInvisible: Boolean = true) {
    // Order matters: visibility wins over the gone flag, so goneIfInvisible is ignored when
    // isVisible is true.
    this.visibility = when {
        isVisible -> View.VISIBLE
        // Example: setVisibility(false) gives GONE and the view takes no space, while
        // setVisibility(false, false) gives INVISIBLE and its space is kept.
        goneIfInvisible -> View.GONE
        else -> View.INVISIBLE
    }
}

/**
 * Rotates around the origin over the full bitmap, with filtering on; a 90 degree turn swaps width
 * and height, so 400x300 becomes 300x400.
 */
fun Bitmap.generateRotatedBitmap(degrees: Float = 90.0F): Bitmap =
    Matrix().apply { postRotate(degrees) }.let { matrix ->
        Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }

/**
 * Allows to wrap beginDelayedTransition in a more fluent way
 */
fun ViewGroup.applyTransition(context: Context, transitionId: Int) {
    // Only changes made to this group's hierarchy after this call, before the next frame, are
    // animated.
    TransitionManager.beginDelayedTransition(this, TransitionInflater.from(context).inflateTransition(transitionId))
}

/**
 * Adapts the layout to have a simplified layout integrated in the extended buttons
 */
fun View.simplifiedLayout(backgroundColor: Int) {
    // These three views are looked up as non-null, so the layout must contain them; the others are
    // optional and are skipped when absent.
    val vCard: View = findViewById(R.id.idcheckio_sdk_v_card)
    // Like the card above, the spaces are declared non-null, so a missing id throws a
    // NullPointerException here, before any layout params have been changed.
    val sCardTopSpace: Space = findViewById(R.id.idcheckio_sdk_s_top_card)
    val sCardBottomSpace: Space = findViewById(R.id.idcheckio_sdk_s_bottom_card)
    val button: Button? = findViewById(R.id.idcheckio_sdk_btn_card)
    val buttonText: TextView? = findViewById(R.id.idcheckio_sdk_small_text)
    // Whether the decline button exists only decides how the main button is anchored; its own
    // layout params are never changed here.
    val buttonStart: Button? = findViewById(R.id.idcheckio_sdk_decline_btn_card)
    val tvCardRules: TextView? = findViewById(R.id.idcheckio_sdk_tv_card_content)
    val tvCardTitle: TextView? = findViewById(R.id.idcheckio_sdk_tv_card_title)
    // This is a boolean resource, so the branch follows the resource qualifiers of the current
    // configuration, not a measurement of the screen.
    val isPortrait = resources.getBoolean(R.bool.isPortrait)

    // The landscape path returns early, so the background colour and the inner constraints below
    // are only applied in portrait.
    if (!isPortrait) {
        // In landscape, the card fills its parent without margins
        vCard.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
            // New LayoutParams already start with zero margins and no constraints; these
            // assignments only make the zero margins explicit.
            topMargin = 0
            bottomMargin = 0
            leftMargin = 0
            rightMargin = 0
        }
        // Returning here leaves the spaces, buttons and texts with the params they already had.
        return
    }

    // Covers the whole parent
    vCard.layoutParams = ConstraintLayout.LayoutParams(0, 0).apply { allParents() }
    // setBackgroundColor replaces any drawable background the card had with a plain colour.
    vCard.setBackgroundColor(backgroundColor)

    // The top and bottom spaces are one card padding tall and give the title and the bottom
    // content their inset from the card edges.
    sCardTopSpace.layoutParams = ConstraintLayout.LayoutParams(0, context.resources.getDimension(R.dimen.idcheckio_card_padding).toInt()).apply {
        // getDimension gives pixels as a float and toInt truncates it, so 16.5 px becomes a space
        // 16 px tall, stretched across the parent by its 0 width.
        topMargin = 0
        topToTop = R.id.idcheckio_sdk_v_card
        parent(start = true, end = true)
    }
    sCardBottomSpace.layoutParams = ConstraintLayout.LayoutParams(0, context.resources.getDimension(R.dimen.idcheckio_card_padding).toInt()).apply {
        bottomMargin = 0
        parent(start = true, end = true)
        bottomToBottom = R.id.idcheckio_sdk_v_card
    }

    // isPortrait is always true here because landscape returned above, so the width is always
    // match constraint.
    button?.layoutParams = ConstraintLayout.LayoutParams(if (buttonStart == null && !isPortrait) ConstraintLayout.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
        // Lets the button stay within its start and end constraints even if its content is wider.
        constrainedWidth = true
        // With a decline button the main button starts right after it; otherwise it starts at the
        // card with a padding inset.
        if (buttonStart != null) {
            // No start margin is set on this branch, so the main button begins right at the
            // decline button's end edge.
            startToEnd = R.id.idcheckio_sdk_decline_btn_card
        } else {
            startToStart = R.id.idcheckio_sdk_v_card
            // This is the same padding as the end margin below, so without a decline button the
            // inset is equal on both sides.
            marginStart = context.resources.getDimension(R.dimen.idcheckio_card_padding).toInt()
        }
        endToEnd = R.id.idcheckio_sdk_v_card
        marginEnd = context.resources.getDimension(R.dimen.idcheckio_card_padding).toInt()
        // If the small text below the button is available, the button sits on top of it
        if (buttonText != null) {
            bottomToTop = R.id.idcheckio_sdk_small_text
            // margin_small applies only between the button and the small text; the else branch
            // rests the button on the bottom space with no margin.
            bottomMargin = context.resources.getDimension(R.dimen.margin_small).toInt()
        } else {
            bottomToTop = R.id.idcheckio_sdk_s_bottom_card
        }
    }

    // Centred horizontally in the parent and placed directly above the bottom space.
    buttonText?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
        // Unlike the button and the texts, the small text ignores the card padding; with
        // wrap_content and both sides constrained, it is centred.
        parent(start = true, end = true)
        bottomToTop = R.id.idcheckio_sdk_s_bottom_card
    }

    // The rules text is chained above the main button, so it moves up as the button and the small
    // text take height.
    tvCardRules?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
        // The rules text has no top constraint, so a taller text extends upward instead of pushing
        // the button down.
        bottomMargin = context.resources.getDimension(R.dimen.margin).toInt()
        bottomToTop = R.id.idcheckio_sdk_btn_card
        startToStart = R.id.idcheckio_sdk_v_card
        endToEnd = R.id.idcheckio_sdk_v_card
        marginStart = context.resources.getDimension(R.dimen.idcheckio_card_padding).toInt()
        marginEnd = context.resources.getDimension(R.dimen.idcheckio_card_padding).toInt()
    }

    // The title has only a top constraint and the rules text only a bottom one, so nothing links
    // the two; the space between them is whatever the card height leaves.
    tvCardTitle?.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
        marginStart = context.resources.getDimension(R.dimen.idcheckio_card_padding).toInt()
        marginEnd = context.resources.getDimension(R.dimen.idcheckio_card_padding).toInt()
        startToStart = R.id.idcheckio_sdk_v_card
        endToEnd = R.id.idcheckio_sdk_v_card
        // The title hangs below the top space, so it sits one card padding below the card's top.
        topToBottom = R.id.idcheckio_sdk_s_top_card
    }
}

/**
 * Allows to have an exhaustive `when` statement
 */
inline fun <T> T.getExhaustive(): T = this

/**
 * Allows to have an exhaustive `when` statement, as a property
 */
val <T> T.exhaustive: T
    @JvmName("exhaustive") get() = this

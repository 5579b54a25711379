/*
 * Extension functions for TextView. The first rewrites every link span in the text already shown
 * into a clickable span that draws in the given color with no underline, passes the link's URL to
 * an optional callback, and turns on link movement so taps reach the spans. The two setHtmlText
 * variants load a string resource and render it as HTML, choosing the fromHtml overload by API
 * level. Only spans that are present at call time are changed, so handleUrlClicks has to run after
 * the text is set, for example after setHtmlText.
 */
package com.welnolin.idcheckio.sdk.utils.extension

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * Turns the [TextView] clickable where it includes [URLSpan]s.
 *
 * @param primaryColor The color that we will apply to the URLs.
 * @param onClicked A callback that will be called each time the link is clicked.
 */
fun TextView.handleUrlClicks(primaryColor: Int, onClicked: ((String) -> Unit)? = null) {
    // Works on a copy of the text, so the new spans are visible only after the copy is assigned
    // back below.
    val spannableString = SpannableStringBuilder.valueOf(text)
    // getSpans over the range 0 to length finds every link in the text. Text without links runs no
    // iterations but still gets the link movement method below.
    spannableString.getSpans(0, spannableString.length, URLSpan::class.java).forEach { urlSpan ->
        spannableString.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                // With no callback the click does nothing; the URLSpan is removed, so no default
                // link opening happens.
                onClicked?.let { it(urlSpan.url) }
            }

            // This runs each time the span is drawn and does not call the base class, so the
            // TextView's default link color and underline are never applied to these links.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = primaryColor
                ds.isUnderlineText = false
            }

        }, spannableString.getSpanStart(urlSpan), spannableString.getSpanEnd(urlSpan), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The original span is removed so only the custom span reacts to clicks and sets the
        // drawing style.
        spannableString.removeSpan(urlSpan)
    }
    text = spannableString
    // Without a link movement method the clickable spans do not receive touch events.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Allows to set an Html text inside [TextView]
 */
@Suppress("DEPRECATION")
fun TextView.setHtmlText(@StringRes resId: Int, vararg params: String) {
    // The two-argument fromHtml exists from API 24; older versions use the deprecated
    // single-argument form.
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The params fill the resource's format placeholders before parsing, so a parameter that
        // contains markup is parsed as HTML as well.
        Html.fromHtml(context.resources.getString(resId, *params), Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(context.resources.getString(resId, *params))
    }
}

/**
 * Allows to set an Html text inside [TextView]
 */
@Suppress("DEPRECATION")
fun TextView.setHtmlText(@StringRes resId: Int) {
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // getText returns a Spanned when the resource holds styled text, so it is converted to a
        // String.
        Html.fromHtml(context.resources.getText(resId).toString(), Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(context.resources.getText(resId).toString())
    }
}

/*
 * Loads SDK drawables through VectorChildFinder and checks its path lookup by name prefix. A
 * vector drawable yields its paths and lets them be recoloured. A bitmap drawable yields no vector
 * and an empty search.
 */
package com.welnolin.idcheckio.sdk.utils.svg

import android.app.Application
import android.graphics.Color
import com.welnolin.idcheckio.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The SDK's vector art, loaded so that the paths named marker* / stroke* can take the theme's colour. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VectorChildFinderTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun findsTheNamedPathsOfAVectorAndRecoloursThem() {
        val finder = VectorChildFinder(context, R.drawable.idcheckio_sdk_svg_speech, null)

        // single() requires exactly one path whose name starts with "marker", and its fill must be
        // the colour defined in the drawable resource.
        val marker = finder.findPathByNameThatStartWith("marker").single()
        assertEquals(Color.parseColor("#FF1565C0"), marker.fillColor)
        assertTrue(finder.findPathByNameThatStartWith("stroke").isEmpty())
        marker.setFillColor(Color.RED)
        assertEquals(Color.RED, marker.fillColor)
        // The intrinsic width is the vector's 96 dp in pixels: 96 at density 1, 192 at density 2.
        assertEquals((96 * context.resources.displayMetrics.density).toInt(), finder.vectorDrawable!!.intrinsicWidth)
    }

    @Test
    fun aBitmapDrawableHasNoPaths() {
        val finder = VectorChildFinder(context, R.drawable.idcheckio_sdk_icon_info, null)

        // A bitmap gives no vector, and the lookup returns an empty list instead of failing.
        assertNull(finder.vectorDrawable)
        assertTrue(finder.findPathByNameThatStartWith("marker").isEmpty())
    }
}

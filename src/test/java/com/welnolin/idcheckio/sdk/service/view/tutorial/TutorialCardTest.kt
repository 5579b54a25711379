/*
 * Robolectric checks of tutorial cards built inside a real AppCompatActivity. The speech card test
 * checks the card's strings and which interactor callbacks its two clickable views fire. The data
 * card test checks that a one-pixel RGBA face image becomes a rounded drawable holding the same
 * bytes. The error card test checks that the card's text survives activity recreation. Each test
 * builds its own activity, so no state passes from one test to another.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial

import android.app.Application
import android.graphics.Color
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.fragment.app.Fragment
import com.google.protobuf.ByteString
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ErrorAdapter
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ErrorFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor
import com.welnolin.idcheckio.sdk.service.view.tutorial.speech.SpeechFragmentCard
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer

/** A tutorial card: its layout, its strings and its buttons' interaction. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the SDK alone, without the app's Application
class TutorialCardTest {

    @Test
    fun speechCardShowsItsStringsAndStartsTheProcess() {
        // The interactor only appends call names in order, so the final assertion checks both
        // which callbacks the clicks reached and the order they were reached in.
        val calls = mutableListOf<String>()
        val interactor = object : TwoPagesTutorialInteractor {
            override fun gotoPage2() { calls += "page2" }
            override fun gotoPage1() { calls += "page1" }
            override fun startProcess() { calls += "start" }
            override fun cancelProcess() { calls += "cancel" }
        }
        val card = SpeechFragmentCard().createFragment(CardTheme(Color.BLUE, Color.WHITE, Color.WHITE), interactor)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so requireView has a view on the next
        // line; a plain commit would leave the fragment unattached until the main looper ran.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, card).commitNow()

        val view = card.requireView()
        assertEquals(activity.getString(R.string.axt_speech_title), view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title).text.toString())
        assertEquals(activity.getString(R.string.axt_speech_content), view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_content).text.toString())
        val button = view.findViewById<Button>(R.id.idcheckio_sdk_btn_card)
        assertEquals(activity.getString(R.string.axt_start_record), button.text.toString())
        // The main button is expected to call startProcess and the small text gotoPage2, which
        // gives ["start", "page2"]; swapping these two clicks would reverse the list and fail the
        // assertion.
        button.performClick()
        view.findViewById<TextView>(R.id.idcheckio_sdk_small_text).performClick()
        assertEquals(listOf("start", "page2"), calls)
    }

    @Test
    fun extractedDataCardShowsTheFaceFromItsPixels() {
        // Four bytes make a 1x1 RGBA image; 0xFF needs toByte because Kotlin's Byte literals stop
        // at 0x7F.
        val pixels = byteArrayOf(0x11, 0x22, 0x33, 0xFF.toByte())   // one RGBA pixel
        val face = ZmqProtobufResponse.Image.newBuilder().setWidth(1).setHeight(1)
            .setFormat(ZmqProtobufResponse.eImageFormat.ImageFormat.RGBA).setData(ByteString.copyFrom(pixels))
        val result = ZmqProtobufResponse.Result.newBuilder()
            .setDocument(ZmqProtobufResponse.Document.newBuilder().setFaceImage(face)).build()
        val card = ViewUtils.createDataCardView(result, Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        // The buffer is sized to the input, so copyPixelsToBuffer throws if the bitmap holds more
        // than these four bytes; the comparison then fails if any channel value or the channel
        // order differs.
        val shown = ByteBuffer.allocate(pixels.size).also { (card.face as RoundedBitmapDrawable).bitmap!!.copyPixelsToBuffer(it) }
        assertArrayEquals(pixels, shown.array())
    }

    @Test
    fun errorCardKeepsItsTextWhenItsActivityIsRecreated() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The error adapter needs a parent Fragment, so an empty, view-less one is added by tag
        // only to serve as that parent.
        val pager = Fragment().also { controller.get().supportFragmentManager.beginTransaction().add(it, "pager").commitNow() }
        val ok = object : SuccessOrFailure { override fun onSuccess() {}; override fun onFailure() {} }
        val card = ErrorAdapter(pager, ok, ErrorFragment.DataToDisplay(R.drawable.idcheckio_sdk_icon_network, R.string.axt_liveness_reco_later),
            CardTheme(Color.BLUE, Color.WHITE, Color.WHITE)).createFragment(0)
        // The tag "card" is how the fragment is found again after recreation, because the instance
        // held in card is discarded with the old activity.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, card, "card").commitNow()

        // recreate destroys the activity and builds a new one that restores its fragments from
        // saved state, so the text matches only if the card rebuilds it from that state rather
        // than from values held in the discarded instance.
        controller.recreate()   // as a rotation does

        val text = controller.get().supportFragmentManager.findFragmentByTag("card")!!.requireView().findViewById<TextView>(R.id.idcheckio_sdk_text)
        assertEquals(controller.get().getString(R.string.axt_liveness_reco_later), text.text.toString())
    }
}

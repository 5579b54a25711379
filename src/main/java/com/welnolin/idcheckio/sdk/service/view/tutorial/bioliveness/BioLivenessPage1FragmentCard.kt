/*
 * Shows the first bio-liveness tutorial card: a muted, looping video from a raw resource, played
 * inside a circle-cropped surface, with a button that starts the process and a small text that
 * moves to page 2. The player is created in onViewCreated and attached to the surface only when
 * surfaceCreated fires. It is paused in surfaceDestroyed and stopped and released in
 * onDestroyView, so each new view builds its own player. The player must be assigned before the
 * surface callback is registered, because surfaceCreated reads the lateinit player.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.bioliveness

import android.content.ContentResolver
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.service.view.CroppedVideoSurfaceView
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.ThemedFragment
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.TwoPagesTutorialInteractor

class BioLivenessPage1FragmentCard : ThemedFragment(), SurfaceHolder.Callback {

    var tutorialInteraction: TwoPagesTutorialInteractor? = null
    private lateinit var player: MediaPlayer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.idcheckio_sdk_card_bioliveness_1, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize media player
        val context = requireContext()
        player = MediaPlayer.create(
            context,
            Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + context.packageName + "/"
                        + R.raw.liveness_motion
            )
        ).apply {
            setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            isLooping = true
            // Zero volume on both channels keeps the clip silent while it loops.
            setVolume(0F, 0F)
        }

        getView()!!.findViewById<CroppedVideoSurfaceView>(R.id.idcheckio_sdk_iv_card_video).apply {
            cropType = CroppedVideoSurfaceView.CropType.CIRCLE
            // Registered only after player is assigned, so surfaceCreated never reads an
            // uninitialized lateinit.
            holder.addCallback(this@BioLivenessPage1FragmentCard)
            setZOrderMediaOverlay(true)
        }

        // Initialize buttons listeners
        getView()!!.findViewById<Button>(R.id.idcheckio_sdk_btn_card).setOnClickListener { tutorialInteraction?.startProcess() }
        // Page navigation goes through the interactor, so nothing happens while
        // tutorialInteraction is null.
        getView()!!.findViewById<TextView>(R.id.idcheckio_sdk_small_text).setOnClickListener { tutorialInteraction?.gotoPage2() }

        // Setting language texts
        getView()!!.findViewById<Button>(R.id.idcheckio_sdk_btn_card).setText(if (Idcheckio.isIps()) R.string.axt_continue_capture else R.string.axt_document_capture_button_start)
    }

    /**
     * The player is stopped and released here; a new view creates a new player in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The callback is removed before releasing, so a later surface event cannot reach the
        // released player.
        view?.findViewById<CroppedVideoSurfaceView>(R.id.idcheckio_sdk_iv_card_video)?.holder?.removeCallback(this)
        // Stop reading video
        player.stop()
        player.release()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Associate video to Media player
        player.setDisplay(holder)

        // Launch video reading
        player.start()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    /**
     * pause keeps the playback position, and the next surfaceCreated calls start again on the new
     * holder.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Suspends media reading
        player.pause()
    }

    /**
     * Called on a throwaway instance. The theme goes into the arguments, while the interactor is
     * only set on the field.
     */
    fun createFragment(
        theme: CardTheme,
        tutorialInteractor: TwoPagesTutorialInteractor
    ): BioLivenessPage1FragmentCard {

        val fragment = BioLivenessPage1FragmentCard()
        val args = Bundle()
        args.putSerializable("theme", theme)
        fragment.arguments = args
        fragment.tutorialInteraction = tutorialInteractor

        return fragment
    }
}

/*
 * Moves one ExoPlayer between the inline ad view and a fullscreen dialog. onCreateView builds a
 * new PlayerView in a plain FrameLayout root and switches the player to it. onDismiss switches the
 * player back and lets the ad view leave fullscreen. The dialog owns no player of its own, and all
 * shared state lives on adPlayerView.
 */
package kr.co.dorlaro.coviad.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Shows the ad of adPlayerView over the whole screen: its player moves into this dialog while it
 * shows, and back to the inline view when it is dismissed.
 */
class FullscreenDialogFragment(private val adPlayerView: CoviAdPlayerView) : DialogFragment() {

  /**
   * Set in onCreateView and cleared in onDismiss, so it is non-null only while the dialog shows.
   */
  private var fullscreenPlayerView: PlayerView? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
      Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    val root = FrameLayout(requireContext())
    adPlayerView.videoPlayerViewLayout = root
    val playerView = adPlayerView.createPlayerView("fullscreen", root, requireContext())
    PlayerView.switchTargetView(adPlayerView.exoPlayer, adPlayerView.playerView, playerView)
    fullscreenPlayerView = playerView
    // The same end screen as the inline view's, shown at once if the video has already ended.
    val endScreen =
        if (adPlayerView.vastAd.companion.imageUrl.isBlank()) adPlayerView.createEndScreenWithCta("fullscreen")
        else adPlayerView.createEndScreenView("fullscreen")
    if (adPlayerView.exoPlayer.playbackState != Player.STATE_ENDED) endScreen.visibility = View.GONE
    adPlayerView.endScreenViewF = endScreen
    playerView.addView(endScreen)
    // Added after the end screen, so this layout draws above it in the PlayerView's FrameLayout
    // stacking.
    playerView.addView(adPlayerView.createScreenLayout("fullscreen"))
    return root
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // Switching back reattaches the same player instance, so its position and playing state carry
    // over to the inline view.
    PlayerView.switchTargetView(adPlayerView.exoPlayer, fullscreenPlayerView, adPlayerView.playerView)
    fullscreenPlayerView = null
    adPlayerView.exitFullscreen()
  }
}

/*
 * Plays one VAST linear ad through ExoPlayer inside a RelativeLayout, draws its own control
 * overlays, pings the ad's tracking URLs at set playback positions and switches to an end screen
 * when the video finishes. The host sets the ad and options (setVastAd, setPlaytype,
 * setVisibilityCheckEnabled, setSkipEnabled) before the view is attached. onAttachedToWindow reads
 * them to size the controls, prepare the player, attach listeners, build the views and schedule
 * the tracking messages. After that, a background timer polls updateVisibility, which uses the
 * shared pendingPlay flag to decide whether playback starts or pauses. The ExoPlayer listeners
 * drive the countdown, the readiness callbacks and the end screen. Lifecycle pause and resume
 * mute, pause or re-arm playback, and detaching stops the poll, cancels tracking and releases the
 * player so the next attach builds a fresh one.
 */
package kr.co.dorlaro.coviad.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlayerMessage
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import kr.co.dorlaro.coviad.R
import kr.co.dorlaro.coviad.vast.model.VastAd
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Has only a Context constructor, so it is created in code rather than inflated from XML. The
 * constructor only records the display size and builds the listener objects. All player and view
 * work waits for attach, and onPause/onResume below run only if the view is registered as a
 * lifecycle observer.
 */
class CoviAdPlayerView(context: Context) : RelativeLayout(context), DefaultLifecycleObserver {

  /**
   * Callbacks to the host. onReadyToPlay fires on the first READY after each attach or player
   * error. onVideoStarted fires on the first start in the view's life. onReplay fires on each
   * accepted replay, and onLanding fires before the click-through opens. onPause follows
   * pausePlayback, and onResume follows the resume paths.
   */
  interface AdListener2 {
    fun onReadyToPlay()
    fun onVideoStarted()
    fun onVideoEnded()
    fun onPause()
    fun onResume()
    fun onError()
    fun onReplay()
    fun onLanding()
  }

  /**
   * True when the view wants playback. The visibility poll sets it while the view is fully on
   * screen, and onResumeUi sets it too. It is forced on when the visibility check is off, or in
   * fullscreen with play type "ctp". enablePlayback, resumeFromPause, showPauseOrPlay and attach
   * start playback only while it is true.
   */
  private var pendingPlay = false

  private lateinit var videoPlayerListener: Player.EventListener
  private lateinit var videoEventListener: VideoListener
  private val useNetwork = true
  private var showSkipButton = true
  private var keepAspectRatio = false
  /**
   * Keeps the first-frame path and the start message from both sending the "imp" ping; it is set
   * in sendImpressionLog and cleared on replay.
   */
  private var isSentImpressionLog = false
  /**
   * Created on each attach with this view and set to null on detach; while it is null, showing or
   * dismissing fullscreen reaches no dialog.
   */
  private var fullscreenDialog: FullscreenDialogFragment? = null
  private lateinit var fragmentTransaction: FragmentTransaction
  /**
   * These pixel sizes are computed from dp in onAttachedToWindow and are 0 until then, so the
   * create* builders get real sizes only after attach.
   */
  private var smallMargin = 0
  private var buttonPadding = 0
  private var margin = 0
  private var iconSize = 0
  private var timerSize = 0
  private var volumeButtonSize = 0
  private var backButtonSize = 0
  private var ctaHeight = 0
  private var privacyButtonWidth = 0
  private var screenButtonSize = 0
  private var ctaWidth = 0
  /**
   * Lets lifecycle callbacks that arrive while the view is detached return without touching views
   * or the player.
   */
  private var attached = false
  /**
   * Goes from 0 to 1 on the first startPlayback and is reset only in initialize. As a result,
   * onVideoStarted fires once per instance, and updatePauseButton ignores lifecycle pauses before
   * that first start.
   */
  private var playCount = 0
  /**
   * Cleared on replay so the next startPlayback takes the first-start branch again, while
   * playCount keeps onVideoStarted from repeating.
   */
  private var startedPlaying = false

  internal lateinit var exoPlayer: SimpleExoPlayer
  internal lateinit var playerView: PlayerView
  internal lateinit var videoPlayerViewLayout: FrameLayout
  /**
   * Mirrors ExoPlayer's isPlaying through onIsPlayingChanged; the visibility poll pauses only when
   * this is true.
   */
  private var playing = false
  
  private lateinit var playButton: ViewGroup
  /**
   * playButtonF and the other fields ending in F are filled by createScreenLayout("fullscreen")
   * and stay null until then, so every update reaches them through safe calls.
   */
  internal var playButtonF: ViewGroup? = null
  private  lateinit var pauseButton: ViewGroup
  private  lateinit var volumeOnOffButton: ImageButton
  internal var volumeOnOffButtonF: ImageButton? = null
  private var closeButton: ImageButton? = null
  private  lateinit var videoDurationView: ViewGroup
  internal  var videoDurationViewF: ViewGroup? = null
  internal  lateinit var backButtonF: ImageButton
  private  lateinit var endScreenView: View
  internal  var endScreenViewF: ViewGroup? = null
  private lateinit var coviButton: ImageButton
  
  internal  lateinit var vastAd: VastAd
  /**
   * Ad length in whole seconds, read from vastAd in initPlayer; it drives the countdown and
   * decides whether sec15 and sec30 are scheduled.
   */
  private var durationSeconds = 0
  private var fullscreen = false
  /**
   * Decided on attach: true only when both the click-through and click-tracking URLs are
   * non-blank. It gates the CTA buttons and openLanding.
   */
  internal var enableCtaButton = false
  /**
   * With "atp" the video starts as soon as it is ready and visible. Any other value shows the play
   * overlay and waits for a tap, and "ctp" also gets the rotation and fullscreen handling below.
   */
  private var playtype = "atp"
  private lateinit var videoTimeTextView: TextView
  private var fullscreenTimeTextView: TextView? = null
  /**
   * Background timer that calls updateVisibility every 300 ms after a 200 ms delay; it is started
   * on attach and replay and stopped on completion and detach.
   */
  private var positionTimer: Timer? = null
  /**
   * ended is set by the ENDED state and cleared by replay. adCompleted is also set by
   * setAdCompleted. Neither flag is touched on detach, so a re-attach after completion goes
   * straight to the end screen.
   */
  private var ended = false
  private var listenersAttached = false
  /**
   * Starts true to match the zero volume that initPlayer gives each new player.
   */
  private var muted = true
  /**
   * Guards initPlayer so each attach builds one player; it is cleared after the release on detach.
   */
  private var playerPrepared = false
  internal  var useXmlLayout = true
  private var visibilityCheckEnabled = true
  /**
   * Pending tracking PlayerMessages by event key, or null when nothing is scheduled, when a ping
   * has been answered, or after clearing. Each key must also exist in
   * vastAd.linear.trackingEvents, because createTrackingMessage dereferences it with !!.
   */
  private var exoPlayerMessageMap: MutableMap<String, PlayerMessage?> =
      mutableMapOf(
          "start" to null,
          "vimp" to null,
          "sec15" to null,
          "sec30" to null,
          "qtr1" to null,
          "qtr2" to null,
          "qtr3" to null,
          "qtr4" to null)
  /**
   * Last state seen by onPlayerStateChanged; isReady reads this copy rather than asking the
   * player.
   */
  private var playbackState = Player.STATE_IDLE
  private var debugLog = false
  private var verbose = false
  private var showNetworkLog = false
  private var debugEnablePlay = false
  private var adCompleted = false
  /**
   * Debounce flag. It is set when a replay starts and cleared by a one-shot Timer 3 s later, so
   * replay requests in between are ignored.
   */
  private var replayScheduled = false
  /**
   * Decides whether a start counts as a resume: startPlayback turns PAUSE or ERROR into RESUME and
   * reports onResume.
   */
  private var playState = PlayState.NONE
  /**
   * updateCountdown posts this on playerView itself, which keeps a 200 ms countdown loop running
   * while the player is neither idle nor ended.
   */
  private val positionUpdater = Runnable { updateCountdown() }
  private val httpClient = OkHttpClient()

  private var adListener: AdListener2? = null

  /**
   * Count of reported READY states. It is reset on attach and on player error, so onReadyToPlay
   * fires once per attach and again after an error.
   */
  private var readyCount = 0
  
  /**
   * Display size in pixels, captured once in initialize and used as the vertical on-screen bound
   * in updateVisibility.
   */
  private val screenSize = Point()

  init {
    initialize(context)
  }

  /**
   * Sets volume 0 and updates both volume icons; volumeOnOffButton is lateinit, so this must run
   * after setupViews.
   */
  private fun mute() {
    muted = true
    exoPlayer.volume = 0.0f
    volumeOnOffButton.setImageResource(R.drawable.ic_volume_off)
    volumeOnOffButtonF?.setImageResource(R.drawable.ic_volume_off)
  }

  private fun setLandscape() {
    appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
  }

  @SuppressLint("SourceLockedOrientationActivity")
  private fun setPortrait() {
    appCompatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
  }

  private fun unmute() {
    muted = false
    exoPlayer.volume = 1.0f
    volumeOnOffButton.setImageResource(R.drawable.ic_volume_on)
    volumeOnOffButtonF?.setImageResource(R.drawable.ic_volume_on)
  }

  private fun dismissFullscreenDialog() {
    fullscreenDialog?.dismiss()
  }

  private fun openPrivacyPolicy() {
    val browserIntent =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://files.example/info/privacy.html"))
    ContextCompat.startActivity(context, browserIntent, null)
  }

  /**
   * Runs on the position timer's background thread every 300 ms. It measures the view and posts
   * player and button changes to the main looper only when full visibility differs from
   * pendingPlay. The posted block reads pendingPlay at the time it runs, not at the time it was
   * posted.
   */
  private fun updateVisibility() {
    if (!visibilityCheckEnabled) {
      // 자동재생 우선
      pendingPlay = true
      return
    }
    // Top and bottom come from the view's absolute screen position and full height, not from the
    // clipped global rect.
    val location = getLocationOnScreen(this)
    val screen = Rect()
    this.getGlobalVisibleRect(screen)
    screen.top = location.y
    val bottom = screen.top + height
    screen.left = location.x
    
    // The view counts as on screen when its vertical span overlaps the display height captured in
    // initialize.
    val visibleInView = (bottom >= 0 && screen.top <= screenSize.y)
    
    // Guards the division below: an unmeasured view with zero area counts as area 1, which makes
    // the percentage 0.
    val viewArea = if (width * height == 0) { 1 } else { width * height }
    
    val localVisibleRect = Rect()
    this.getLocalVisibleRect(localVisibleRect)
    
    // Integer math truncates the ratio before the multiply, so the result is 100 only when the
    // whole view is visible and 0 otherwise. Example: for a 1080x600 view with 1080x300 visible,
    // 324000/648000 is 0, and 0*100 is 0.
    val percentOfArea = localVisibleRect.width() * localVisibleRect.height() / viewArea * 100
    
    val viewIsVisible = (percentOfArea >= 100) && visibleInView
    // Acting only on a change avoids posting every 300 ms; the new value is stored before the
    // post.
    if (viewIsVisible != pendingPlay) {
      pendingPlay = viewIsVisible
      Handler(Looper.getMainLooper()).post {
        val state = exoPlayer.playbackState
        if (pendingPlay) {
          when (state) {
            // The player is not ready yet. Clearing pendingPlay lets a later poll see a change
            // again and retry once the player is READY.
            Player.STATE_IDLE -> pendingPlay = false
            Player.STATE_BUFFERING -> pendingPlay = false
            Player.STATE_READY -> {
              pauseButton.setVisibility(GONE)
              if (playtype == "atp") {
                startPlayback()
              } else {
                playButton.setVisibility(VISIBLE)
              }
            }
            // After the end, the play and pause overlays stay hidden so only the end screen shows.
            Player.STATE_ENDED -> {
              playButton.setVisibility(GONE)
              playButtonF?.setVisibility(GONE)
              pauseButton.setVisibility(GONE)
              pendingPlay = false
            }
          }
        } else {
          // While fullscreen, the inline view leaving the screen does not pause playback; only the
          // inline pause overlay is hidden.
          if (fullscreen) {
            pauseButton.setVisibility(GONE)
          } else if (playing) {
            playState = PlayState.PAUSE
            pausePlayback()
            playButton.setVisibility(GONE)
            playButtonF?.setVisibility(GONE)
            pauseButton.setVisibility(VISIBLE)
          }
        }
      }
    }
    // In fullscreen with "ctp", each poll ends with pendingPlay true. A block posted in this poll
    // therefore sees true when it runs and takes the play branch.
    if (fullscreen) {
      if (playtype == "ctp") {
        pendingPlay = true
      }
    }
  }

  /**
   * Reports onLanding, then fires the click-tracking request without checking its result
   * (NoOpCallback), then opens the click-through URL with ACTION_VIEW.
   */
  private fun openLanding() {
    if (!enableCtaButton) {
      return
    }
    adListener?.onLanding()
    val landingPage = vastAd.linear.videoClicks.clickThrough
    val landingRequestUrl = vastAd.linear.videoClicks.clickTracking
    val request = Request.Builder().url(landingRequestUrl).build()
    
    httpClient.newCall(request).enqueue(NoOpCallback())
    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(landingPage))
    ContextCompat.startActivity(context, browserIntent, null)
  }

  private fun openFullscreen() {
    showFullscreenDialog()
  }

  /**
   * Tap handler of the pause overlay. It resumes only while pendingPlay is true, so a tap while
   * the view is judged hidden does nothing.
   */
  private fun resumeFromPause() {
    if (pendingPlay) {
      exoPlayer.setPlayWhenReady(true)
      adListener?.onResume()
      pauseButton.setVisibility(GONE)
    }
  }

  /**
   * Tap handler of the play overlay and the target of resumePlayback. It starts playback and hides
   * every overlay, but only while pendingPlay is true.
   */
  private fun enablePlayback() {
    if (debugEnablePlay) println(">>> enablePlay = $pendingPlay")
    if (pendingPlay) {
      startPlayback()
      playButton.setVisibility(GONE)
      playButtonF?.setVisibility(GONE)
      pauseButton.setVisibility(GONE)
    }
  }

  /**
   * Builds the top-right logo button that opens the privacy page in a browser.
   */
  private fun createPrivacyButton(screenType: String): ImageButton {
    val button = ImageButton(context)
    button.setImageResource(R.drawable.ic_covi)
    button.scaleType = ImageView.ScaleType.CENTER_INSIDE
    button.setBackgroundColor(Color.TRANSPARENT)
    button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
    
    val lParams =
        FrameLayout.LayoutParams(privacyButtonWidth, iconSize).apply {
          bottomMargin = margin
          leftMargin = smallMargin
          rightMargin = 0
          topMargin = margin
          gravity = Gravity.TOP or Gravity.RIGHT
        }
    button.setLayoutParams(lParams)
    button.setOnClickListener { openPrivacyPolicy() }
    return button
  }

  /**
   * Restarts the ad from 0, from the end screen's replay tap or from resumePlayback. Tracking is
   * rebuilt before the seek: vastAd.reset(), drop the old message references, then schedule new
   * ones for this pass. ended is cleared so lifecycle resume works again, and the visibility poll
   * that ENDED stopped is restarted.
   */
  private fun replay() {
    if (!replayScheduled) {
      replayScheduled = true
      // This Timer thread clears the flag after 3000 ms; each accepted replay creates its own
      // Timer.
      Timer().schedule(object : TimerTask() {
        override fun run() {
          replayScheduled = false
        }
      }, 3000)
      adListener?.onReplay()
      startedPlaying = false
      isSentImpressionLog = false
      vastAd.reset()
      clearTrackingMessages()
      scheduleTrackingEvents()
      exoPlayer.seekTo(0)
      startPlayback()
      ended = false
      startPositionTimer()
      showPlaybackUi()
    }
  }

  /**
   * Flips muted and lets mute or unmute apply it; they store the same value again and update both
   * icons.
   */
  private fun toggleMute() {
    muted = !muted
    if (muted) mute() else unmute()
  }

  /**
   * Builds the bottom-right landing button, whose label falls back to a fixed default when the
   * companion text is blank. The drawable background set after it replaces the black color.
   */
  fun createCtaButton(screenType: String = "common"): Button {
    val button = Button(context)
    val clickText = vastAd.companion.buttonText
    button.text = if (clickText.isBlank()) "더 알아보기" else clickText
    button.setTextColor(Color.WHITE)
    button.setBackgroundColor(Color.BLACK)
    button.background = ContextCompat.getDrawable(button.context, R.drawable.bg_cta_button)
    button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
    
    val lParams =
        FrameLayout.LayoutParams(ctaWidth, ctaHeight).apply {
          bottomMargin = margin
          leftMargin = margin
          rightMargin = margin
          topMargin = margin
          gravity = Gravity.BOTTOM or Gravity.RIGHT
        }
    button.setLayoutParams(lParams)
    button.setOnClickListener { openLanding() }
    return button
  }

  /**
   * Lifecycle resume: in fullscreen the system bars are hidden again, even after the end. Playback
   * is re-armed only if not ended, by starting ("atp") or showing the play overlay.
   */
  private fun onResumeUi() {
    if (!attached) return
    if (fullscreen) hideSystemUi()
    if (ended) return
    pendingPlay = true
    showPauseOrPlay()
  }

  fun refreshPauseButton() = updatePauseButton()

  /**
   * End screen for ads with a companion image: the image stretched to fill (FIT_XY), plus the CTA
   * when it is enabled.
   */
  fun createEndScreenView(screenType: String): ViewGroup {
    val root = FrameLayout(context)
    root.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
    val imageView = ImageView(context)
    imageView.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
    imageView.scaleType = ImageView.ScaleType.FIT_XY
    try {
      // appCompatActivity is evaluated first. If the context does not resolve to an
      // AppCompatActivity, the cast throws, the catch prints it and the image is never loaded.
      // Otherwise the Glide load is posted to the main looper.
      appCompatActivity.let { activity ->
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            val imageUrl = vastAd.companion.imageUrl
            Glide.with(context).load(imageUrl).into(imageView)
        }
      }
      
    } catch (e: Exception) {
      e.printStackTrace()
    }
    root.addView(imageView)
    
    if (enableCtaButton) root.addView(createCtaButton())
    
    return root
  }

  /**
   * Reports onPause before stopping. playWhenReady false keeps the position, so a later
   * setPlayWhenReady(true) continues from there.
   */
  private fun pausePlayback() {
    
    adListener?.onPause()
    exoPlayer.setPlayWhenReady(false)
  }

  /**
   * End screen used when the companion has no image URL: a background image, a centered replay
   * overlay, and the CTA when it is enabled.
   */
  fun createEndScreenWithCta(screenType: String): ViewGroup {
    val root = FrameLayout(context)
    root.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
    val imageView = ImageView(context)
    imageView.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
    imageView.scaleType = ImageView.ScaleType.FIT_XY
    try {
      appCompatActivity.let { activity ->
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
          val imageUrl = vastAd.companion.backgroundImageUrl
          Glide.with(context).load(imageUrl).into(imageView)
        }
      }

    } catch (e: Exception) {
      e.printStackTrace()
    }
    root.addView(imageView)
    
    root.addView(createReplayLayout(screenType))
    if (enableCtaButton) root.addView(createCtaButton(screenType))
    
    return root
  }

  /**
   * Public entry for the host to resume. After the end the player is no longer READY, so this
   * replays from 0; if the player still reports READY, it plays on through enablePlayback instead.
   * Before the end it starts only when READY and pendingPlay is true.
   */
  fun resumePlayback() {
    if (!visibilityCheckEnabled) {
      pendingPlay = true
    }
    if (ended || adCompleted) {
      if (isReady()) {
        enablePlayback()
      } else {
        replay()
      }
    } else {
      if (isReady()) {
        enablePlayback()
      }
    }
  }

  /**
   * Hides the pause overlay. Then, only if pendingPlay is true, it starts at once for "atp" or
   * shows the play overlay for other types.
   */
  private fun showPauseOrPlay() {
    pauseButton.setVisibility(GONE)
    if (pendingPlay) {
      if (playtype == "atp") {
        startPlayback()
      } else {
        playButton.setVisibility(VISIBLE)
      }
    }
  }

  /**
   * Bottom-right button that opens the fullscreen dialog; it is stored as closeButton and built
   * only when showSkipButton is true.
   */
  private fun createFullscreenButton(screenType: String): ImageButton {
    val button = ImageButton(context)
    button.setImageResource(R.drawable.ic_fullscreen)
    button.scaleType = ImageView.ScaleType.CENTER_INSIDE
    button.setBackgroundColor(Color.TRANSPARENT)
    button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
    
    val lParams =
        FrameLayout.LayoutParams(backButtonSize, backButtonSize).apply {
          bottomMargin = margin
          leftMargin = margin
          rightMargin = margin
          topMargin = margin
          gravity = Gravity.BOTTOM or Gravity.RIGHT
        }
    button.setLayoutParams(lParams)
    button.setOnClickListener { openFullscreen() }
    return button
  }

  /**
   * Sets playWhenReady, then classifies the start. The first call after construction or replay
   * records STARTED, and onVideoStarted fires only on the very first. Later calls after a pause or
   * error record RESUME and report onResume. Other later calls only resume the player.
   */
  private fun startPlayback() {
    if (verbose) println(">>>>>    playVideo()")
    exoPlayer.setPlayWhenReady(true)
    
    if (!startedPlaying) {
      startedPlaying = true
      if (playCount == 0) {
        playCount++
        adListener?.onVideoStarted()
      }
      playState = PlayState.STARTED
    } else {
      if (playState == PlayState.PAUSE || playState == PlayState.ERROR) {
        playState = PlayState.RESUME
        adListener?.onResume()
      }
    }
  }

  /**
   * Schedules one ExoPlayer message that sends an event's tracking ping when playback reaches its
   * offset. "start" fires at 10 ms; other events fire at offset seconds times 1000, so an offset
   * of 7.5 gives 7500 ms. An empty URL schedules nothing and returns null. The message is
   * delivered on the main looper and deleted after delivery.
   */
  private fun createTrackingMessage(event: String): PlayerMessage? {
    
    val trackingEvent = vastAd.linear.trackingEvents[event]!!
    val trackingUrl = trackingEvent.url
    val sec = trackingEvent.offset
    // Snapshot of sendCount taken when the message is built; if the event was already counted as
    // sent, the delivered message sends nothing.
    var count = trackingEvent.sendCount
    
    val positionMs = (if (event == "start") 10L else (sec * 1000.0).toLong())
    
    if (trackingUrl == "") return null
    
    val message =
        exoPlayer
            .createMessage { _, _ ->
              if (count == 0) {
                trackingEvent.sendCount++
                count++
                
                if (event == "start" && !isSentImpressionLog) {
                  // The start message also sends the impression ping when the first-frame path has
                  // not sent it yet.
                  sendImpressionLog()
                }
                if (useNetwork) {
                  val request = Request.Builder().url(trackingUrl).build()
                  
                  httpClient.newCall(request).enqueue(
                      object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // Runs on OkHttp's callback thread. Success or failure clears this
                            // event's entry, so cancelTrackingMessages skips it afterwards.
                            exoPlayerMessageMap[event] = null
                        }
                        
                        override fun onResponse(call: Call, response: Response) {
                            exoPlayerMessageMap[event] = null
                            if (showNetworkLog)
                                println(">>> 로그 전송 event = $event, positionMS = $positionMs")
                        }
                      },
                  )
                } else {
                  if (showNetworkLog) println(">>> 로그 전송 event = $event")
                }
              }
            }
            
            .setHandler(Handler(Looper.getMainLooper()))
            
            .setPosition(positionMs)
            .setDeleteAfterDelivery(true)
            .send()
    return message
  }

  /**
   * Centered pause overlay: a translucent black background under a pause icon. Tapping it goes to
   * resumeFromPause.
   */
  private fun createPauseLayout(screenType: String): ViewGroup {
    val root = RelativeLayout(context)
    
    val rlp =
        FrameLayout.LayoutParams(screenButtonSize, screenButtonSize).apply {
          gravity = Gravity.CENTER
        }
    root.layoutParams = rlp
    val backgroundView = ImageView(context)
    backgroundView.setImageResource(R.drawable.bg_overlay)
    backgroundView.setColorFilter(Color.parseColor("#ff000000"))
    backgroundView.alpha = 0.5f
    root.addView(backgroundView)
    val pauseButton = ImageButton(context)
    pauseButton.setImageResource(R.drawable.ic_pause)
    pauseButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
    pauseButton.setBackgroundColor(Color.TRANSPARENT)
    
    val lParams =
        FrameLayout.LayoutParams(screenButtonSize, screenButtonSize).apply {
          gravity = Gravity.CENTER
        }
    pauseButton.setLayoutParams(lParams)
    pauseButton.setOnClickListener { resumeFromPause() }
    root.addView(pauseButton)
    return root
  }

  /**
   * Builds every position message for one pass. sec15 and sec30 are skipped for shorter ads: a 20
   * s ad gets sec15 and leaves sec30 null. start, vimp and the quarter events are scheduled
   * whatever the duration.
   */
  private fun scheduleTrackingEvents() {
    exoPlayerMessageMap["start"] = createTrackingMessage("start")
    exoPlayerMessageMap["vimp"] = createTrackingMessage("vimp")
    if (durationSeconds >= 15) exoPlayerMessageMap["sec15"] = createTrackingMessage("sec15")
    if (durationSeconds >= 30) exoPlayerMessageMap["sec30"] = createTrackingMessage("sec30")
    exoPlayerMessageMap["qtr1"] = createTrackingMessage("qtr1")
    exoPlayerMessageMap["qtr2"] = createTrackingMessage("qtr2")
    exoPlayerMessageMap["qtr3"] = createTrackingMessage("qtr3")
    exoPlayerMessageMap["qtr4"] = createTrackingMessage("qtr4")
  }

  /**
   * Unregisters both listeners and clears the flag so the next attach registers them on the new
   * player.
   */
  private fun removeListeners() {
    exoPlayer.removeListener(videoPlayerListener)
    exoPlayer.removeVideoListener(videoEventListener)
    listenersAttached = false
  }

  /**
   * Sends the "imp" ping only while its sendCount is 0. sendCount and isSentImpressionLog are set
   * before the request goes out, so a second caller in the same pass skips it. Failures are
   * ignored and not retried.
   */
  private fun sendImpressionLog() {
    val event = "imp"
    
    val trackingEvent = vastAd.linear.trackingEvents[event]!!
    val trackingUrl = trackingEvent.url
    val sec = trackingEvent.offset
    val count = trackingEvent.sendCount
    val positionMs = (sec * 1000.0).toLong()
    
    if (count == 0) {
      trackingEvent.sendCount++
      isSentImpressionLog = true
      if (useNetwork) {
        val request = Request.Builder().url(trackingUrl).build()
        
        httpClient.newCall(request).enqueue(
            object : Callback {
              override fun onResponse(call: Call, response: Response) {
                if (showNetworkLog) println(">>> 로그 전송 event = $event, positionMS = $positionMs")
              }
              
              override fun onFailure(call: Call, e: IOException) {
                
              }
            },
        )
      } else {
        if (showNetworkLog) println(">>> 로그 전송 event = $event")
      }
    }
  }

  /**
   * Shows the end screen over the video and hides the countdown, volume and fullscreen buttons in
   * both layouts; showPlaybackUi reverses it.
   */
  private fun showEndScreen() {
    endScreenView.setVisibility(VISIBLE)
    endScreenViewF?.setVisibility(VISIBLE)
    videoDurationView.setVisibility(GONE)
    videoDurationViewF?.setVisibility(GONE)
    volumeOnOffButton.setVisibility(GONE)
    volumeOnOffButtonF?.setVisibility(GONE)
    closeButton?.setVisibility(GONE)
  }

  /**
   * The PlayerView bound to exoPlayer comes first, then the hidden end screen, then the control
   * layer. Both are added inside playerView in that order, so the controls sit above the end
   * screen. The end-screen variant depends on whether the companion has an image URL.
   */
  private fun setupViews() {
    val imageUrl = vastAd.companion.imageUrl
    // Each attach builds the views anew, so those of an earlier attach go first.
    removeAllViews()
    playerView = createPlayerView(type = "normal", root = this, context = context)
    endScreenView =
        if (imageUrl.isBlank()) createEndScreenWithCta("normal")
        else createEndScreenView("normal")
    endScreenView.setVisibility(GONE)
    playerView.addView(endScreenView)
    playerView.addView(createScreenLayout("normal"))
  }

  /**
   * Undoes hideSystemUi. On API 30 and up it restores decor fitting and shows the system bars
   * through the insets controller; below that it clears the legacy flags. The action bar is shown
   * again if present.
   */
  private fun showSystemUi() {
    if (debugLog) println(">>>> showSystemUi")
    val activity: AppCompatActivity = appCompatActivity
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), true)
      val c = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
      if (c != null) {
        c.show(WindowInsetsCompat.Type.systemBars())
      }
    } else {
      activity.getWindow().getDecorView().setSystemUiVisibility(0)
    }
    val actionbar = activity.getSupportActionBar()
    if (actionbar != null) {
      actionbar.show()
    }
  }

  /**
   * Centered replay overlay for the image-less end screen. Tapping it calls replay, which ignores
   * taps within 3 s of an accepted one.
   */
  private fun createReplayLayout(screenType: String): ViewGroup {
    val root = RelativeLayout(context)
    val rlp =
        FrameLayout.LayoutParams(screenButtonSize, screenButtonSize).apply {
          gravity = Gravity.CENTER
        }
    root.layoutParams = rlp
    val backgroundView = ImageView(context)
    backgroundView.setImageResource(R.drawable.bg_overlay)
    backgroundView.setColorFilter(Color.parseColor("#ff000000"))
    backgroundView.alpha = 0.5f
    root.addView(backgroundView)
    val replayButton = ImageButton(context)
    replayButton.setImageResource(R.drawable.ic_replay)
    replayButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
    replayButton.setBackgroundColor(Color.TRANSPARENT)
    
    val lParams =
        FrameLayout.LayoutParams(screenButtonSize, screenButtonSize).apply {
          gravity = Gravity.CENTER
        }
    replayButton.setLayoutParams(lParams)
    replayButton.setOnClickListener { replay() }
    root.addView(replayButton)
    return root
  }

  /**
   * kotlin.concurrent.timer runs the block on a new background Timer thread: the first poll comes
   * 200 ms after start, then one every 300 ms.
   */
  private fun startPositionTimer() {
    positionTimer = null
    val timer = kotlin.concurrent.timer(initialDelay = 200L, period = 300L) {
      updateVisibility()
    }
    positionTimer = timer
  }

  private fun stopPositionTimer() {
    positionTimer?.cancel()
    positionTimer = null
  }

  /**
   * Removes any fragment left under the dialog tag, adds the transaction to the back stack and
   * lets the dialog show itself with it. It then hides the system bars, locks landscape and sets
   * fullscreen, which the visibility poll reads.
   */
  private fun showFullscreenDialog() {
    
    
    val activity: FragmentActivity = appCompatActivity
    
    fragmentTransaction = activity.getSupportFragmentManager().beginTransaction()
    val prev = activity.getSupportFragmentManager().findFragmentByTag("covi_fullscreen")
    
    if (prev != null) fragmentTransaction.remove(prev)
    fragmentTransaction.addToBackStack(null)
    
    fullscreenDialog?.show(fragmentTransaction, "covi_fullscreen")
    hideSystemUi()
    setLandscape()
    fullscreen = true
  }

  /**
   * Shows whole seconds left, rounded up by the +999. For a 30 s ad at 12,500 ms it shows (30000 +
   * 999 - 12500)/1000 = 18; at 29,100 ms it shows 1; at 30,000 ms it shows 0 and the badges hide.
   * Removing before reposting keeps one pending update, and the loop stops once the player is idle
   * or ended.
   */
  private fun updateCountdown() {
    val remainingMS = (durationSeconds * 1000).toLong() + 999 - exoPlayer.getCurrentPosition()
    
    val remainingSec = (remainingMS / 1000)
    videoTimeTextView.setText(remainingSec.toString())
    fullscreenTimeTextView?.setText(remainingSec.toString())
    if (remainingSec < 1) {
      videoDurationView.setVisibility(GONE)
      videoDurationViewF?.setVisibility(GONE)
    }
    playerView.removeCallbacks(positionUpdater)
    val state = exoPlayer.playbackState
    if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
        playerView.postDelayed(positionUpdater, 200)
    }
  }

  /**
   * Public counterpart of showFullscreenDialog. It commits removal of the tagged dialog fragment,
   * restores the system bars and portrait, clears fullscreen and hides the inline pause overlay.
   */
  fun exitFullscreen() {
    
    val activity: FragmentActivity = appCompatActivity
    fragmentTransaction = activity.getSupportFragmentManager().beginTransaction()
    
    val prev = activity.getSupportFragmentManager().findFragmentByTag("covi_fullscreen")
    if (prev != null) fragmentTransaction.remove(prev)
    fragmentTransaction.commit()
    showSystemUi()
    setPortrait()
    fullscreen = false
    pauseButton.setVisibility(GONE)
  }

  
  /**
   * Truncates toward zero: at density 2.75, 8 dp gives 22 px and 34 dp gives 93 px (from 93.5).
   */
  private fun dpToPx(dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
      .toInt()

  /**
   * Resolves the host activity from playerView's context, so it needs setupViews to have run. It
   * accepts the activity itself or a ContextWrapper whose base is the activity; any other context
   * makes a cast throw ClassCastException.
   */
  private val appCompatActivity: AppCompatActivity
    get() {
      val wrapper = playerView.context as ContextWrapper
      return if (wrapper.baseContext is AppCompatActivity) wrapper.baseContext as AppCompatActivity
      else wrapper as AppCompatActivity
    }

  private fun getLocationOnScreen(view: View): Point {
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    return Point(location[0], location[1])
  }

  /**
   * Reverses showEndScreen; replay uses it when a new pass starts.
   */
  private fun showPlaybackUi() {
    endScreenView.setVisibility(GONE)
    endScreenViewF?.setVisibility(GONE)
    videoDurationView.setVisibility(VISIBLE)
    videoDurationViewF?.setVisibility(VISIBLE)
    volumeOnOffButton.setVisibility(VISIBLE)
    volumeOnOffButtonF?.setVisibility(VISIBLE)
    closeButton?.setVisibility(VISIBLE)
  }

  /**
   * Enters immersive mode. On API 30 and up it stops fitting the decor to system windows and hides
   * the system bars through the insets controller; below that it sets the hide-navigation,
   * fullscreen and sticky-immersive flags. The action bar is hidden too.
   */
  private fun hideSystemUi() {
    if (debugLog) println(">>>> hideSystemUi")
    val activity: AppCompatActivity = appCompatActivity
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false)
      val c = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
      if (c != null) {
        c.hide(WindowInsetsCompat.Type.systemBars())
      }
    } else {
      activity
          .getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                  View.SYSTEM_UI_FLAG_FULLSCREEN or
                  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
          )
    }
    val actionbar = activity.getSupportActionBar()
    if (actionbar != null) {
      actionbar.hide()
    }
  }

  /**
   * Runs once from the constructor. It records the display size, sets default layout params and
   * builds the two listener objects that attachListeners registers on each new player.
   */
  private fun initialize(context: Context) {
    if (debugLog) println(">>> init() ")
    val metrics = context.resources.displayMetrics
    screenSize.x = metrics.widthPixels
    screenSize.y = metrics.heightPixels
    layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    
    playCount = 0
    ended = false
    isSentImpressionLog = false
    videoPlayerListener =
        object : Player.EventListener {
          // A player error reports onError and resets readyCount, so the next READY reports
          // onReadyToPlay again. playState ERROR lets the next startPlayback report onResume.
          override fun onPlayerError(error: ExoPlaybackException) {
              super.onPlayerError(error)
              playState = PlayState.ERROR
              adListener?.onError()
              readyCount = 0
              if (verbose) println(">>>>>    onPlayerError = $error")
          }
          
          // updateCountdown runs first on every state change; this starts its 200 ms loop once the
          // player leaves the idle state.
          override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            if (verbose) println(">>>>>    onPlaybackStateChanged = $playbackState")
            updateCountdown()
            this@CoviAdPlayerView.playbackState = playbackState
            when (playbackState) {
              Player.STATE_READY -> {
                
                if (readyCount == 0) {
                  adListener?.onReadyToPlay()
                  readyCount++
                }
                // With "atp" and the visibility check on, READY hides the play overlays because
                // the visibility poll starts playback on its own.
                if (playtype == "atp" && visibilityCheckEnabled) {
                  playButton.setVisibility(GONE)
                  playButtonF?.setVisibility(GONE)
                }
              }
              // Completion sets both done flags, shows the end screen, stops the visibility poll
              // and reports onVideoEnded.
              Player.STATE_ENDED -> {
                
                ended = true
                adCompleted = true
                showEndScreen()
                stopPositionTimer()
                adListener?.onVideoEnded()
              }
              else -> {}
            }
          }
          
          override fun onIsPlayingChanged(isPlaying: Boolean) {
              super.onIsPlayingChanged(isPlaying)
              playing = isPlaying
              if (verbose) println(">>>>>    isPlaying = $isPlaying")
          }
          
        }
    videoEventListener =
        object : VideoListener {
          // On the first rendered frame, the impression goes out only if the view wants playback;
          // otherwise the start message sends it later.
          override fun onRenderedFirstFrame() {
              super.onRenderedFirstFrame()
              if (verbose) println(">>>>>    onRenderedFirstFrame()")
              if (pendingPlay && !isSentImpressionLog) {
                sendImpressionLog()
              }
          }
          
        }
  }

  /**
   * Drops references to scheduled messages without cancelling them. Writing to existing keys does
   * not change the map's structure, so the loop can assign while it iterates.
   */
  private fun clearTrackingMessages() {
    
    for ((event, message) in exoPlayerMessageMap) {
        exoPlayerMessageMap[event] = null
    }
  }

  /**
   * Builds and prepares one player per attach. It reads the media URL and duration from vastAd,
   * prepares a progressive HTTP source and sets volume 0. It must run before setupViews, which
   * binds this player to the PlayerView.
   */
  private fun initPlayer() {
    if (playerPrepared) return
    exoPlayer = SimpleExoPlayer.Builder(context).build()
    
    val url = vastAd.linear.mediaFile.url
    durationSeconds = vastAd.linear.duration
    
    val uri = Uri.parse(url)
    val mediaSource = buildMediaSource(uri)
    exoPlayer.prepare(mediaSource)
    exoPlayer.volume
    exoPlayer.volume = 0.0f
    playerPrepared = true
  }

  /**
   * The flag prevents registering the same listeners twice on one player; removeListeners clears
   * it on detach.
   */
  private fun attachListeners() {
    if (!listenersAttached) {
        
        exoPlayer.addListener(videoPlayerListener)
        exoPlayer.addVideoListener(videoEventListener)
        listenersAttached = true
    }
  }

  /**
   * Single-file HTTP source; the app's package name is sent as the user agent.
   */
  private fun buildMediaSource(uri: Uri): MediaSource {
    val userAgent = context.packageName
    val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
    val mediaSource =
        ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(uri)
    return mediaSource
  }

  /**
   * Cancels each still-pending message and sets its entry to null; detach calls this before
   * releasing the player.
   */
  private fun cancelTrackingMessages() {
    for (event in exoPlayerMessageMap.entries) {
      val key = event.key
      if (exoPlayerMessageMap[key] != null) {
        exoPlayerMessageMap[key]!!.cancel()
        exoPlayerMessageMap[key] = null
      }
    }
  }

  /**
   * Public mute used on lifecycle pause. Unlike mute(), it sets the ic_volume_mute icon, and only
   * on the inline button.
   */
  fun muteVideo() {
    muted = true
    exoPlayer.volume
    exoPlayer.volume = 0.0f
    volumeOnOffButton.setImageResource(R.drawable.ic_volume_mute)
  }

  /**
   * Top-left button of the fullscreen layout; tapping it dismisses the dialog.
   */
  fun createBackButton(screenType: String): ImageButton {
    val button = ImageButton(context)
    button.setImageResource(R.drawable.ic_back)
    button.scaleType = ImageView.ScaleType.CENTER_INSIDE
    button.setBackgroundColor(Color.TRANSPARENT)
    button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
    
    val lParams =
        FrameLayout.LayoutParams(volumeButtonSize, volumeButtonSize).apply {
          bottomMargin = margin
          leftMargin = margin
          rightMargin = margin
          topMargin = margin
          gravity = Gravity.TOP or Gravity.LEFT
        }
    button.setLayoutParams(lParams)
    button.setOnClickListener { dismissFullscreenDialog() }
    return button
  }

  /**
   * Lifecycle-pause action that does nothing before the first start. It records PAUSE, then pauses
   * the player and shows the pause overlay only when the player is buffering or ready.
   */
  private fun updatePauseButton() {
    if (playCount == 0) return
    playState = PlayState.PAUSE
    pauseButton.setVisibility(GONE)
    val state = exoPlayer.playbackState
    if (state == Player.STATE_BUFFERING || state == Player.STATE_READY) {
      pausePlayback()
      pauseButton.setVisibility(VISIBLE)
      playButton.setVisibility(GONE)
    }
  }

  /**
   * Centered play overlay; tapping it calls enablePlayback, which starts only while pendingPlay is
   * true.
   */
  fun createPlayLayout(screenType: String): ViewGroup {
    val root = RelativeLayout(context)
    val rlp =
        FrameLayout.LayoutParams(screenButtonSize, screenButtonSize).apply {
          gravity = Gravity.CENTER
        }
    root.layoutParams = rlp
    val backgroundView = ImageView(context)
    backgroundView.setImageResource(R.drawable.bg_overlay)
    backgroundView.setColorFilter(Color.parseColor("#ff000000"))
    backgroundView.alpha = 0.5f
    root.addView(backgroundView)
    val playButton = ImageButton(context)
    playButton.setImageResource(R.drawable.ic_play)
    playButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
    playButton.setBackgroundColor(Color.TRANSPARENT)
    
    val lParams =
        FrameLayout.LayoutParams(screenButtonSize, screenButtonSize).apply {
          gravity = Gravity.CENTER
        }
    playButton.setLayoutParams(lParams)
    playButton.setOnClickListener { enablePlayback() }
    root.addView(playButton)
    return root
  }

  /**
   * Builds a control layer; children added later draw on top. "normal" fills the lateinit inline
   * controls that the rest of the class uses. "fullscreen" fills the nullable fields ending in F,
   * plus backButtonF and the CTA. Any other type returns an empty layout.
   */
  fun createScreenLayout(screenType: String): FrameLayout {
    val layout = FrameLayout(context)
    layout.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
    if (screenType == "normal") {
      playButton = createPlayLayout("common")
      layout.addView(playButton)
      pauseButton = createPauseLayout("common")
      pauseButton.setVisibility(GONE)
      layout.addView(pauseButton)
      volumeOnOffButton = createVolumeButton("common")
      layout.addView(volumeOnOffButton)
      
      if (showSkipButton) {
        closeButton = createFullscreenButton("normal")
        layout.addView(closeButton)
      }
      videoDurationView = createDurationView("normal")
      layout.addView(videoDurationView)
      coviButton = createPrivacyButton("common")
      layout.addView(coviButton)
    } else if (screenType == "fullscreen") {
      playButtonF = createPlayLayout("common")
      // The fullscreen play overlay starts hidden when the video is already playing.
      if (exoPlayer.playbackState == Player.STATE_READY && playing) {
        playButtonF?.setVisibility(GONE)
      }
      layout.addView(playButtonF)
      volumeOnOffButtonF = createVolumeButton("common")
      layout.addView(volumeOnOffButtonF)
      backButtonF = createBackButton("fullscreen")
      layout.addView(backButtonF)
      videoDurationViewF = createDurationView("fullscreen")
      layout.addView(videoDurationViewF)
      if (enableCtaButton) layout.addView(createCtaButton())
    }
    return layout
  }

  /**
   * With useXmlLayout the PlayerView is found in the inflated R.layout.layout_player_view, whose
   * root is added to root; otherwise a plain PlayerView is added. The built-in controller is
   * turned off, and only "normal" binds exoPlayer here.
   */
  fun createPlayerView(type: String, root: ViewGroup, context: Context): PlayerView {
    val playerView: PlayerView
    if (useXmlLayout) {
      val playerRoot = View.inflate(context, R.layout.layout_player_view, null)
      val view = playerRoot.findViewById<View>(R.id.player_view)
      playerView = view as PlayerView
      root.addView(playerRoot)
    } else {
      playerView = PlayerView(context)
      root.addView(playerView)
    }
    
    playerView.setUseController(false)
    if (type == "normal") {
      playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
      playerView.setBackgroundColor(Color.BLACK)
      playerView.setLayoutParams(LayoutParams(MATCH_PARENT, WRAP_CONTENT))
      playerView.setPlayer(exoPlayer)
    } else if (type == "fullscreen") {
      playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
      playerView.setBackgroundColor(Color.BLACK)
      playerView.setLayoutParams(LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }
    return playerView
  }

  /**
   * Countdown badge: a translucent background under a centered TextView that starts at the full
   * duration. The text size is smallMargin read as sp, so 12 px at density 3 becomes 12 sp. The
   * TextView is kept for updateCountdown, and a rebuild replaces that reference.
   */
  fun createDurationView(screenType: String): RelativeLayout {
    val durationView = RelativeLayout(context)
    val lParams =
        FrameLayout.LayoutParams(timerSize, timerSize).apply {
          bottomMargin = margin
          leftMargin = margin
          rightMargin = margin
          topMargin = margin
          if (screenType == "normal") {
            gravity = Gravity.TOP or Gravity.LEFT
          } else if (screenType == "fullscreen") {
            gravity = Gravity.TOP or Gravity.RIGHT
          }
        }
    durationView.layoutParams = lParams
    val backgroundView = ImageView(durationView.context)
    backgroundView.setImageResource(R.drawable.bg_overlay)
    backgroundView.setColorFilter(Color.parseColor("#ff000000"))
    backgroundView.alpha = 0.5f
    durationView.addView(backgroundView)
    val timeView = TextView(durationView.context)
    timeView.layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
    timeView.text = durationSeconds.toString()
    timeView.setTextSize(smallMargin.toFloat())
    timeView.gravity = Gravity.CENTER
    timeView.setTextColor(Color.WHITE)
    durationView.addView(timeView)
    if (screenType == "normal") {
      videoTimeTextView = timeView
    } else {
      if (screenType == "fullscreen") {
        fullscreenTimeTextView = timeView
      }
    }
    
    
    return durationView
  }

  /**
   * Bottom-left volume toggle. Its icon follows muted when it is built, and toggleMute updates it
   * after that.
   */
  fun createVolumeButton(screenType: String): ImageButton {
    val button = ImageButton(context)
    if (muted) {
      button.setImageResource(R.drawable.ic_volume_off)
    } else {
      button.setImageResource(R.drawable.ic_volume_on)
    }
    button.scaleType = ImageView.ScaleType.CENTER_INSIDE
    button.setBackgroundColor(Color.TRANSPARENT)
    button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding)
    
    val lParams =
        FrameLayout.LayoutParams(volumeButtonSize, volumeButtonSize).apply {
          bottomMargin = margin
          leftMargin = margin
          rightMargin = margin
          topMargin = margin
          gravity = Gravity.BOTTOM or Gravity.LEFT
        }
    button.setLayoutParams(lParams)
    button.setOnClickListener { toggleMute() }
    return button
  }

  /**
   * Read on every visibility poll, so it can change at any time; with it off, playback does not
   * follow the view's position.
   */
  fun setVisibilityCheckEnabled(enabled: Boolean) {
    visibilityCheckEnabled = enabled
  }

  /**
   * Read in setupViews, so a change takes effect on the next attach.
   */
  fun setSkipEnabled(enabled: Boolean) {
    showSkipButton = enabled
  }

  /**
   * Attach order matters. Sizes come first because the builders use them. The player comes before
   * its listeners and views, and the CTA flag before setupViews. setupViews runs before mute(),
   * which needs the volume button. A re-attach after completion shows the paused end screen.
   * Otherwise the poll starts, tracking is rescheduled from scratch, and "atp" starts at once if
   * pendingPlay is already true.
   */
  override fun onAttachedToWindow() {
    
    super.onAttachedToWindow()
    if (debugLog) println(">>> onAttachedToWindow() ")
    attached = true
    
    smallMargin = dpToPx(4)
    buttonPadding = dpToPx(6)
    margin = dpToPx(8)
    dpToPx(12)
    iconSize = dpToPx(24)
    timerSize = dpToPx(34)
    volumeButtonSize = dpToPx(38)
    backButtonSize = dpToPx(42)
    ctaHeight = dpToPx(45)
    privacyButtonWidth = dpToPx(72)
    screenButtonSize = dpToPx(96)
    ctaWidth = dpToPx(120)
    
    
    readyCount = 0
    initPlayer()
    attachListeners()
    
    val landingPage = vastAd.linear.videoClicks.clickThrough
    val landingRequestUrl = vastAd.linear.videoClicks.clickTracking
    enableCtaButton = !landingPage.isBlank() && !landingRequestUrl.isBlank()
    setupViews()
    mute()
    fullscreenDialog = FullscreenDialogFragment(this)
    if (ended || adCompleted) {
      if (!vastAd.companion.imageUrl.isBlank()) {
        exoPlayer.removeListener(videoPlayerListener)
        exoPlayer.removeVideoListener(videoEventListener)
      }
      
      
      
      playButton.setVisibility(GONE)
      pausePlayback()
      showEndScreen()
    } else {
      startPositionTimer()
      clearTrackingMessages()
      scheduleTrackingEvents()
      
      if (playtype == "atp" && pendingPlay) startPlayback()
      
    }
  }

  /**
   * Only "ctp" reacts to rotation, and both orientations pause. Portrait shows the inline play
   * overlay and hides the fullscreen one; landscape shows the fullscreen one.
   */
  override fun onConfigurationChanged(newConfig: Configuration?) {
    super.onConfigurationChanged(newConfig)
    
    if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
      
      if (playtype == "ctp") {
        pausePlayback()
        pauseButton.setVisibility(GONE)
        playButton.setVisibility(VISIBLE)
        playButtonF?.setVisibility(GONE)
      }
    } else {
      if (playtype == "ctp") {
        pausePlayback()
        playButtonF?.setVisibility(VISIBLE)
      }
    }
  }

  /**
   * Teardown order: stop the poll, unregister listeners, cancel pending tracking, then release the
   * player. Clearing playerPrepared makes the next attach build a new player, while ended and
   * adCompleted are kept.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    attached = false
    stopPositionTimer()
    removeListeners()
    cancelTrackingMessages()
    exoPlayer.release()
    playerPrepared = false
    fullscreenDialog = null
    if (debugLog) println(">>> onDetachedFromWindow()")
  }

  /**
   * With keepAspectRatio, the height follows the video's aspect ratio: a 1080 px wide view for a
   * 1920x1080 video gets 1080/1920*1080 = 607 px.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    if (keepAspectRatio) {
      val videoWidth = vastAd.linear.mediaFile.width
      val videoHeight = vastAd.linear.mediaFile.height
      val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
      val newHeight = (viewWidth.toFloat() / videoWidth * videoHeight).toInt()
      layoutParams.height = newHeight
    }
  }
  
  fun isPlaying(): Boolean = playing
  /**
   * Reads the cached playbackState, so it reports READY only after the listener has seen that
   * state.
   */
  fun isReady(): Boolean = playbackState == Player.STATE_READY
  fun setAdCompleted(completed: Boolean) {
    adCompleted = completed
  }

  fun setAdListener(adListener: AdListener2) {
    this.adListener = adListener
  }

  fun setPlaytype(playtype: String) {
    this.playtype = playtype
  }

  /**
   * Call this before attach: onAttachedToWindow and the builders read vastAd, which is lateinit.
   */
  fun setVastAd(vastAd: VastAd) {
    this.vastAd = vastAd
  }
  
  /**
   * Runs only when this view observes a lifecycle, and forwards to onPauseUi.
   */
  override fun onPause(owner: LifecycleOwner) {
    super.onPause(owner)
    if (debugLog) println(">>> LifecycleOwner onPause() ")
    onPauseUi()
  }

  override fun onResume(owner: LifecycleOwner) {
    super.onResume(owner)
    if (debugLog) println(">>> LifecycleOwner onResume() ")
    onResumeUi()
  }
  
  /**
   * Lifecycle pause, skipped while detached. It mutes first, then pauses through updatePauseButton
   * unless the ad has ended.
   */
  private fun onPauseUi() {
    if (!attached) return
    muteVideo()
    if (ended) return
    updatePauseButton()
  }

  /**
   * Callback for fire-and-forget requests such as click tracking; responses and errors are
   * discarded.
   */
  private class NoOpCallback : Callback {
    override fun onResponse(call: Call, response: Response) {}
    override fun onFailure(call: Call, e: IOException) {}
  }

  /**
   * NONE is the starting value. startPlayback sets STARTED and RESUME, updatePauseButton and the
   * visibility poll set PAUSE, and onPlayerError sets ERROR.
   */
  enum class PlayState {
    NONE,
    STARTED,
    PAUSE,
    RESUME,
    ENDED,
    ERROR
  }
}

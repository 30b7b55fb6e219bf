/*
 * Drives a floating pop icon drawn by a HoverView. It builds the icon menu and an optional preview
 * message, shows them, reports show, click and state events to PopEventTracker, and opens the feed
 * when the pop is tapped. Work enters through showPop or through RxBus events subscribed in the
 * init block, which run handlePopIconState, onShowPopRequested, onPedometerStep or
 * updateProgressPopIcon. showPop resets the menu and tracks the show, then may fetch the base
 * reward before it chooses and posts a preview message. Reward amounts, the current message view,
 * the menu and the event session are mutable fields shared by these paths, and init must run
 * before any path that reads the lateinit collaborators.
 */
package com.zenvitec.buzzad.benefit.pop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi

import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BaseRewardManager.BaseRewardListener
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.PopConfig.PopIdleMode
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventName.HOVER_VIEW_NULL
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventName.INAPP_POP
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventName.POP
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventType
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageBIUseCase
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.domain.model.PopParams
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus
import com.zenvitec.buzzad.benefit.pop.eventbus.UpdateProgressPopIconParams
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor.ContentActivityInterface
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor.PopState
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageViewFactory
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerIcon
import com.zenvitec.buzzad.benefit.pop.popmenu.ProgressPopIcon
import com.zenvitec.buzzad.benefit.pop.popmenu.ProgressPopIconParams
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog

import h.b.u
import h.b.v
import h.b.x

import io.eldavik.hover.HoverView
import io.eldavik.hover.q
import io.eldavik.hover.r

import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit

/**
 * The primary constructor takes every collaborator directly. With runInit false it skips init, so
 * the lateinit fields stay unset until init(hoverViewBase) is called, but the RxBus subscriptions
 * are still made in the init block.
 */
class PopHoverViewController(
    private val context: Context,
    private val popConfig: PopConfig,
    private val popParams: PopParams?,
    private val isInAppPop: Boolean,
    private val hoverViewBase: HoverView,
    private val isAnonymousUsecase: IsAnonymousUsecase,
    private val feedOpenClickCommandFactory: ClickCommandFactory,
    private val popEventTracker: PopEventTracker,
    runInit: Boolean,
) {
    /**
     * Preference store from getDataStore. It is read by getSystemWindowInsetTop and by the custom
     * preview message repository, so init assigns it first.
     */
    private lateinit var dataStore: DataStore
    /**
     * Null until init builds it and null again after release. isNotReady treats null as not ready,
     * and most calls on it are safe calls that skip when it is null.
     */
    private var hoverView: HoverView? = null
    private var popMenu: PopMenu? = null
    /**
     * The preview currently in use. showPopPreviewMessage replaces it, new menus receive it, and
     * it is set to null after open and on release.
     */
    private var popMessageView: PopMessageView? = null
    private lateinit var popActionIntentUseCase: PopActionIntentUseCase
    /**
     * Article picked by buildLineItemPreview from the pop object holder for the unit. It is
     * overwritten with null when the holder has none, and open hands it to popActionIntentUseCase.
     */
    private var nativeArticle: NativeArticle? = null
    private lateinit var customPreviewMessageUseCase: CustomPreviewMessageUseCase
    private lateinit var baseRewardManager: BaseRewardManager

    /**
     * Built in init after hoverView. It reads the hoverView field when it runs, so a post that
     * fires after release skips the preview call.
     */
    private lateinit var showPreviewRunnable: Runnable

    /**
     * Receives the continuation that open would run. While it is null, runFeedOpenInterceptor
     * continues at once with FeedContainerType.Pop.
     */
    private var feedOpenInterceptor: ((((FeedContainerType) -> Unit)) -> Unit)? = null
    /**
     * Set from popParams.totalReward on each showPop. Together with baseReward it decides
     * REWARD_READY and the reward shown by the ad preview.
     */
    var landingReward: Int = 0
    /**
     * Set here by the success callback of fetchBaseRewardThen; an error leaves the previous value
     * in place.
     */
    var baseReward: Int = 0

    /**
     * Kept so that each later loadPopMenu call can apply it again to a ProgressPopIcon.
     */
    var progressPopIconParams: ProgressPopIconParams? = null

    /**
     * Holds the RxBus subscriptions made by registerRxBus; clearDisposables passes it through on
     * release.
     */
    private val disposables: h.b.a0.a = h.b.a0.a()

    /**
     * Starts from the constructor params and is replaced by onShowPopRequested. Tracker and BI
     * calls read the current value each time they run.
     */
    private var popEventSession: PopEventSession? = popParams?.popEventSession

    private val customPreviewMessageBIUseCase = CustomPreviewMessageBIUseCase(popEventTracker)

    private val unitId = popConfig.unitId

    /**
     * Built during construction with the session known at that time; onShowPopRequested later
     * pushes a new session into it.
     */
    private val hoverViewInteractor = HoverViewInteractor(
        customPreviewMessageBIUseCase,
        popEventSession,
    )

    /**
     * Exit listener attached in buildHoverView. Its single callback records a POP_CLOSE_DRAG event
     * with the current session.
     */
    private val onCloseDragListener = object : r {
        override fun a() {
            popEventTracker.trackEvent(
                EventType.POP_CLOSE_DRAG,
                getPopEventName(),
                popEventTracker.buildSessionAttributeMap(popEventSession),
            )
        }
    }

    /**
     * Public entry point that reads AdConfig and ExtauthProviderConfig from BuzzAdBenefitBase. The
     * companion's checkNotNull throws IllegalStateException if either feature config is absent.
     */
    constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        isInAppPop: Boolean,
        hoverViewBase: HoverView,
    ) : this(
        context,
        popConfig,
        popParams,
        isInAppPop,
        hoverViewBase,
        requireAdConfig(),
        requireExtauthProviderConfig(),
    )

    /**
     * Derives the anonymous check, a click command factory bound to the context and unit id, and a
     * new tracker for the unit, and it always requests init.
     */
    private constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        isInAppPop: Boolean,
        hoverViewBase: HoverView,
        adConfig: AdConfig,
        extauthProviderConfig: ExtauthProviderConfig,
    ) : this(
        context,
        popConfig,
        popParams,
        isInAppPop,
        hoverViewBase,
        adConfig.isAnonymousUsecase,
        extauthProviderConfig.feedOpenClickCommandFactory.with(context, popConfig.unitId),
        PopEventTracker(popConfig.unitId, AttributeMapBuilderImpl()),
        runInit = true,
    )

    /**
     * The property initializers above run before this block, so hoverViewInteractor and
     * onCloseDragListener already exist when init builds the hover view.
     */
    init {
        BuzzLog.d(TAG, "PopHoverViewController()")
        if (runInit) {
            init(hoverViewBase)
        }
        registerRxBus()
    }

    /**
     * Records the current call path without throwing. The Throwable is only printed into a
     * StringWriter, and the text is sent as a DEBUG event under the key stack_trace.
     */
    private fun reportHoverViewNull() {
        val result = StringWriter()
        val printWriter = PrintWriter(result)
        Throwable("debug").printStackTrace(printWriter)
        val stackTrace = result.toString()

        popEventTracker.trackEvent(
            EventType.DEBUG,
            HOVER_VIEW_NULL,
            hashMapOf(KEY_STACK_TRACE to stackTrace),
        )
    }

    private fun clearDisposables() {
        disposables.d()
    }

    /**
     * Builds a new menu for the current message view on each call. With no hover view it reports
     * the stack trace instead of attaching the menu, but it still registers the menu with the
     * interactor and stores it in popMenu.
     */
    private fun setupMenu() {
        val sPopMenu = loadPopMenu(unitId, popMessageView)
        val view = hoverView
        if (view != null) {
            view.setMenu(sPopMenu)
        } else {
            reportHoverViewNull()
        }

        hoverViewInteractor.addOnPopInteractionListener(sPopMenu)
        popMenu = sPopMenu
    }

    /**
     * Evaluated on every idle callback, so a change of mode between callbacks takes effect without
     * rebuilding the hover view.
     */
    private fun resolveIdleMode(popConfig: PopConfig): PopIdleMode {
        return popConfig.getCurrentPopIdleMode(context)
    }

    /**
     * Applies the view's own durationInSeconds through updateView right after the view is created.
     */
    private fun buildAnonymousMessageView(): PopMessageView {
        return PopMessageViewFactory(context).createAnonymousView(popConfig.popAnonymousMessageViewClass).apply {
            updateView(durationInSeconds)
        }
    }

    private fun getMessageViewClass(popMessageView: PopMessageView?): Class<out PopMessageView>? {
        return popMessageView?.javaClass
    }

    /**
     * Returns the cached top inset when one is stored. Otherwise, on API 29 and above, it reads
     * the display cutout's safe inset and stores it when non-null. Below API 29 with nothing
     * stored, or with no cutout, the result is null. Requires init because dataStore is lateinit.
     */
    private fun getSystemWindowInsetTop(windowManager: WindowManager): Int? {
        var systemWindowInsetTop =
            dataStore.get(
                SYSTEM_WINDOW_INSET_TOP,
                Int::class.java,
            )

        if (systemWindowInsetTop == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            systemWindowInsetTop = getCutoutTopInset(windowManager)
            systemWindowInsetTop?.let {
                dataStore.set(SYSTEM_WINDOW_INSET_TOP, it)
            }
        }

        return systemWindowInsetTop
    }

    /**
     * defaultDisplay.cutout is null when the display reports no cutout, and the result is then
     * null as well.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getCutoutTopInset(windowManager: WindowManager): Int? {
        val display = windowManager.defaultDisplay
        return display.cutout?.safeInsetTop
    }

    /**
     * The count is only logged. Any step event moves the pop to IDLE whatever the reward state.
     */
    private fun onPedometerStep(count: Long) {
        BuzzLog.d(TAG, "pedometerStep = $count")
        hoverViewInteractor.notifyPopModeChanged(PopState.IDLE)
    }

    /**
     * Adopts the incoming event session in both this controller and the interactor before showing,
     * so events tracked during this show carry the new session.
     */
    private fun onShowPopRequested(popParams: PopParams) {
        BuzzLog.d(TAG, "PopControlServiceShowPop")
        popEventSession = popParams.popEventSession
        hoverViewInteractor.setPopEventSession(popParams.popEventSession)
        showPop(popParams)
    }

    /**
     * Merges the session, purpose, icon and message attribute maps in that order; putAll lets a
     * later map overwrite an earlier key of the same name.
     */
    private fun trackPopClick(popParams: PopParams, popConfig: PopConfig) {
        val attributeMap = mutableMapOf<String, Any?>()
        attributeMap.run {
            // session
            putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
            // purpose
            putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
            // icon attribute
            putAll(popEventTracker.buildIconAttributeMap(context, popConfig, popMenu))
            // message attribute
            putAll(popEventTracker.buildMessageAttributeMap(popMessageView))
        }
        popEventTracker.trackEvent(EventType.CLICK, getPopEventName(), attributeMap)
    }

    /**
     * Requests the base reward and then calls onLoaded with the same params whatever the outcome.
     * On success the amount becomes baseReward first, so a later getReward sees it; for example, a
     * returned base of 30 with a landing reward of 20 gives an ad preview reward of 50. On error
     * onLoaded still runs and baseReward keeps its old value.
     */
    @SuppressLint("CheckResult")
    private fun fetchBaseRewardThen(popParams: PopParams, onLoaded: (PopParams) -> Unit) {
        BuzzLog.d(TAG, "getAvailableBaseRewardAndExecute")
        getAvailableBaseReward()
            .x(h.b.i0.a.c())
            .q(h.b.z.b.a.a())
            .s { 0 }
            .z(1, TimeUnit.SECONDS)
            .v(
                {
                    // Assigned before onLoaded so that the preview built next reads the fresh
                    // amount.
                    baseReward = it
                    onLoaded(popParams)
                    BuzzLog.d(TAG, "getAvailableBaseReward onSuccess $it")
                },
                {
                    // Posted to the main looper so that onLoaded also runs on the main thread in
                    // the error path.
                    Handler(Looper.getMainLooper()).post {
                        onLoaded(popParams)
                        BuzzLog.d(TAG, "getAvailableBaseReward onError ${it.message}")
                    }
                },
            )
    }

    /**
     * States other than COLLAPSE, HIDE and CLOSE fall to the empty else branch and are ignored.
     */
    private fun handlePopIconState(state: PopIconState) {
        BuzzLog.d(TAG, "PopControlServicePopIconState")
        when (state) {
            // Rebuilds the menu before showing, so the icon reflects the current message view, and
            // then sets the mode from the reward.
            PopIconState.COLLAPSE -> {
                BuzzLog.d(TAG, "popControlServicePopIconState PopIconState.COLLAPSE showPopIcon")
                setupMenu()
                showPopIcon()
                refreshPopMode()
            }

            PopIconState.HIDE -> {
                // When the hover view state is already CLOSED, only the content activity close
                // button event is published; otherwise hoverView.m() runs. A null hover view makes
                // the comparison false, and the safe call then skips.
                if (hoverView?.state?.d() == q.CLOSED) {
                    publishContentActivityCloseButton()
                } else {
                    hoverView?.m()
                    BuzzLog.d(TAG, "popControlServicePopIconState PopIconState.HIDE hoverView.hide")
                }
            }

            PopIconState.CLOSE -> {
                hoverView?.f()
                BuzzLog.d(TAG, "popControlServicePopIconState PopIconState.CLOSE hoverView.close")
            }

            else -> {
            }
        }
    }

    /**
     * Stores the params first because loadPopMenu reads this field and applies it to a newly built
     * ProgressPopIcon.
     */
    private fun updateProgressPopIcon(progressPopIconParams: ProgressPopIconParams?) {
        this.progressPopIconParams = progressPopIconParams
        BuzzLog.d(TAG, "progressPopIconParams = $progressPopIconParams")

        val sPopMenu = loadPopMenu(unitId, popMessageView)

        (sPopMenu as? ProgressPopIcon)?.run {
            progressPopIconParams?.let {
                setProgressPopIconParams(it)
                this@PopHoverViewController.hoverView?.setMenu(this)
                hoverViewInteractor.addOnPopInteractionListener(this)
            }
        }

        hoverViewInteractor.notifyPopModeChanged(PopState.IDLE)
    }

    /**
     * Defaults to the field, but onPreviewed passes hoverViewBase directly. A null view is
     * reported with a stack trace, and the method returns without calling the view.
     */
    private fun showPopIcon(view: HoverView? = hoverView) {
        BuzzLog.d(TAG, "showPopIcon()")

        if (view == null) {
            reportHoverViewNull()
            return
        }

        // The overlay pop makes an extra d() call that the in-app pop skips; g() runs in both
        // cases.
        if (!isInAppPop) {
            view.d()
        }
        view.g()
    }

    /**
     * With an interceptor set, continuing is left to it, and onContinue may run later or not at
     * all.
     */
    private fun runFeedOpenInterceptor(onContinue: (FeedContainerType) -> Unit) {
        if (feedOpenInterceptor == null) {
            onContinue(FeedContainerType.Pop)
        } else {
            feedOpenInterceptor?.invoke(onContinue)
        }
    }

    /**
     * The order is the menu first, so the interactor has the new listener, then the content
     * activity interface with the preview flag, then the icon, then the reward mode.
     */
    private fun resetPopWithPreview(showMessagePreview: Boolean, popParams: PopParams) {
        setupMenu()
        setContentActivityInterface(showMessagePreview, popParams)
        showPopIcon()
        refreshPopMode()
    }

    /**
     * In-app pops report events under INAPP_POP and overlay pops under POP.
     */
    private fun getPopEventName() = if (isInAppPop) INAPP_POP else POP

    /**
     * Runs only in the COLLAPSED state. A null hover view also returns here, because its state is
     * then null.
     */
    private fun showPopPreviewMessage(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessage")

        val stateType = hoverView?.state?.d()
        if (stateType != q.COLLAPSED) {
            BuzzLog.d(TAG, "showPopPreviewMessage called but HoverViewStateType is not COLLAPSED. Do not show pop preview message")
            return
        }
        val showPreview = popParams.showPreview
        val showCustomPreviewMessage = popParams.showCustomPreviewMessage
        val isAnonymous = isAnonymousUsecase.execute()
        val message = customPreviewMessageUseCase.message

        // Picks the anonymous, custom, pedometer or line item view. The result may be null, in
        // which case nothing is registered or posted below.
        popMessageView = buildPopMessageView(
            showPreview = showPreview,
            showMessagePreview = showCustomPreviewMessage,
            isAnonymous = isAnonymous,
            message = message,
            unitId = unitId,
        )

        // The flag is true only for a custom message view, and it later decides whether a tap uses
        // the landing URL.
        resetPopWithPreview(popMessageView is PopCustomMessageView, popParams)

        popMessageView?.also {
            hoverViewInteractor.addOnPreviewInteractionListener(it)

            // Impression time and count are recorded only for the custom message.
            if (it is PopCustomMessageView) {
                customPreviewMessageUseCase.setLastShownTime(System.currentTimeMillis())
                customPreviewMessageUseCase.increaseImpressionCount()
            }

            // Removing first avoids stacking posts of this runnable on the view; the preview call
            // runs 500 ms later.
            hoverView?.apply {
                removeCallbacks(showPreviewRunnable)
                postDelayed(showPreviewRunnable, 500L)
            }
        }
    }

    /**
     * Builds the same maps as trackPopClick except the message map, since it is sent before a
     * preview is chosen.
     */
    private fun trackPopShow(popParams: PopParams, popConfig: PopConfig) {
        val attributeMap = mutableMapOf<String, Any?>()
        attributeMap.run {
            // session attribute
            putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
            // purpose attribute
            putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
            // icon attribute
            putAll(popEventTracker.buildIconAttributeMap(context, popConfig, popMenu))
        }

        popEventTracker.trackEvent(EventType.SHOW, getPopEventName(), attributeMap)
    }

    /**
     * Replaces the interface held by the interactor on every reset, capturing this reset's flag
     * and params. A tap goes through the feed open click command, and only if it continues are the
     * click tracked and open called. close publishes PopContentActivityFinish.
     */
    private fun setContentActivityInterface(showMessagePreview: Boolean, popParams: PopParams) {
        hoverViewInteractor.setContentActivityInterface(object : ContentActivityInterface {
            override fun open(stateType: q) {
                feedOpenClickCommandFactory.getClickCommand(
                    object : ContinueListener {
                        override fun onContinue() {
                            // A landing URL is used, and a click counted, only when this reset
                            // shows the custom message and the tap came from the PREVIEWED
                            // state.
                            val landingUrl = if (showMessagePreview && stateType == q.PREVIEWED) {
                                customPreviewMessageUseCase.landingUrl.also {
                                    customPreviewMessageUseCase.increaseClickCount()
                                }
                            } else {
                                null
                            }

                            // Tracked before open because open clears popMessageView, which the
                            // click tracking reads for its message attributes and BI event.
                            trackPreviewClick(popParams)

                            this@PopHoverViewController.open(stateType, landingUrl, unitId, popParams.entryPoint)
                        }
                    },
                ).execute()
            }

            override fun close() {
                finishContentActivity()
            }
        })
    }

    /**
     * The BI preview click event is sent only when a message view is present.
     */
    private fun trackPreviewClick(popParams: PopParams) {
        trackPopClick(popParams, popConfig)

        popMessageView?.let {
            customPreviewMessageBIUseCase.trackPreviewClickEvent(
                it,
                popEventSession
            )
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the name is not found, which gives a height of 0.
     */
    private fun getStatusBarHeight(): Int {
        val statusBarHeightId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (statusBarHeightId > 0) {
            context.resources.getDimensionPixelSize(statusBarHeightId)
        } else {
            0
        }
    }

    /**
     * Anonymous users get the preview at once, since buildPopMessageView gives them the anonymous
     * view. Other users get it only when showPreview is set, and only after the base reward
     * request finishes, so the ad view can show the summed reward.
     */
    private fun showPopPreviewMessageIfNeeded(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessageIfNeeded")

        if (isAnonymousUsecase.execute()) {
            showPopPreviewMessage(popParams)
        } else {
            if (popParams.showPreview) {
                fetchBaseRewardThen(popParams, ::showPopPreviewMessage)
            }
        }
    }

    /**
     * Index of the first milestone not yet rewarded, or -1 when all are rewarded or the list is
     * empty.
     */
    private fun getNextUnrewardedMilestoneIndex(): Int {
        return BuzzAdPopPedometer.getMilestones().indexOfFirst { !it.rewarded }
    }

    private fun refreshPopMode() {
        notifyPopModeByReward()
    }

    /**
     * Chooses REWARD_READY when the base or landing reward is positive, for example base 0 and
     * landing 20, and IDLE when both are 0 or less.
     */
    private fun notifyPopModeByReward() {
        if (hasReward()) {
            hoverViewInteractor.notifyPopModeChanged(PopState.REWARD_READY)
        } else {
            hoverViewInteractor.notifyPopModeChanged(PopState.IDLE)
        }
    }

    /**
     * True once progress since the last rewarded milestone reaches the configured percent of the
     * gap to the next milestone. Example: milestones 1000 (rewarded) and 5000, step count 3000,
     * threshold 50 give index 1, progress 3000 - 1000 = 2000, and needed (5000 - 1000) * 50 / 100
     * = 2000, so the result is true. A missing threshold counts as 0, so any progress of 0 or more
     * passes.
     */
    private fun isPedometerMessageVisible(): Boolean {
        val milestones = BuzzAdPopPedometer.getMilestones()
        val unrewardedMilestoneIndex = getNextUnrewardedMilestoneIndex()
        // For index 0 this looks up -1 and yields null, so progress is counted from step 0. For
        // index -1 both lookups are null, and the result is false.
        val currentMilestone = milestones.getOrNull(unrewardedMilestoneIndex - 1)
        val nextMilestone = milestones.getOrNull(unrewardedMilestoneIndex)

        val milestoneTerm = nextMilestone?.let {
            (BuzzAdPopPedometer.getStepCount() - (currentMilestone?.step ?: 0L)) to
                ((it.step - (currentMilestone?.step ?: 0L)) * (
                    popConfig.pedometerConfig?.pedometerMessageViewVisibleThreshold ?: 0f) / 100f)
        }

        milestoneTerm?.let {
            if (it.first >= it.second) {
                return true
            }
        }

        return false
    }

    /**
     * True when BuzzAdPopPedometer reports a rewardable milestone.
     */
    private fun hasRewardableMilestone(): Boolean {
        return BuzzAdPopPedometer.getRewardableMilestone() != null
    }

    /**
     * Fetched from BuzzAdBenefitBase's component on each call; init keeps the one it receives.
     */
    fun buildBaseRewardManager(): BaseRewardManager {
        return BuzzAdBenefitBase.getInstance()
            .benefitBaseComponent
            .baseRewardManager()
    }

    /**
     * Reads dataStore, so it must run after init has set dataStore.
     */
    fun buildCustomPreviewMessageUseCase(unitId: String): CustomPreviewMessageUseCase {
        val customPreviewMessageRepository = com.zenvitec.buzzad.benefit.pop.domain.Injection.getCustomPreviewMessageRepository(
            dataStore,
            PopRemoteConfig.getInstance(),
        )
        return CustomPreviewMessageUseCase(unitId, customPreviewMessageRepository)
    }

    /**
     * Wires idle, exit and state callbacks onto the given view and registers the view with the
     * interactor. The callbacks capture hoverViewBase itself, not the hoverView field.
     */
    fun buildHoverView(unitId: String?, hoverViewBase: HoverView): HoverView {
        BuzzLog.d(TAG, "buildHoverView()")

        hoverViewBase.setIdleAction(object : HoverView.f_2 {
            override fun changeState(view: View?) {
                // Translucent mode dims the view to 0.4 alpha, and invisible mode calls
                // hoverViewBase.f(). Each mode reports its own event, and other modes do nothing.
                if (PopIdleMode.TRANSLUCENT == resolveIdleMode(popConfig)) {
                    view?.alpha = 0.4f
                    popEventTracker.trackEvent(
                        EventType.POP_CHANGE_TRANSLUCENT,
                        getPopEventName(),
                        popEventTracker.buildSessionAttributeMap(popEventSession),
                    )
                } else if (PopIdleMode.INVISIBLE == resolveIdleMode(popConfig)) {
                    BuzzLog.d(TAG, "PopConfig.PopIdleMode.INVISIBLE changeState hoverView.close()")
                    hoverViewBase.f()
                    popEventTracker.trackEvent(
                        EventType.POP_CHANGE_INVISIBLE,
                        getPopEventName(),
                        popEventTracker.buildSessionAttributeMap(popEventSession),
                    )
                }
            }

            // Only translucent mode restores alpha to 1.0; the invisible path has nothing to undo
            // here.
            override fun restoreState(view: View?) {
                if (PopIdleMode.TRANSLUCENT == resolveIdleMode(popConfig)) {
                    view?.alpha = 1.0f
                }
            }
        })

        // In-app pops use the constant HoverView.w as idle time instead of
        // popConfig.idleTimeInMillis.
        if (isInAppPop) {
            hoverViewBase.setIdleTimeInMillis(HoverView.w)
        } else {
            hoverViewBase.setIdleTimeInMillis(popConfig.idleTimeInMillis)
        }

        hoverViewBase.setOnExitListener(onCloseDragListener)

        // Collapsed, hidden and closed states all stop a running message countdown.
        hoverViewBase.c(object : HoverView.e_2() {
            override fun onCollapsed() {
                popMessageView?.clearMessageCountdown()
            }

            override fun onHidden() {
                BuzzLog.d(TAG, "onHidden")
                publishContentActivityCloseButton()
                popMessageView?.clearMessageCountdown()
            }

            override fun onClosed() {
                BuzzLog.d(TAG, "onClosed hoverView.removeFromWindow()")

                // Resets the interactor's collapse-on-dock flag to false on each close.
                hoverViewInteractor.setCollapseOnDocked(false)

                // Only the overlay pop makes the w() call; the in-app pop skips it.
                if (!isInAppPop) {
                    hoverViewBase.w()
                }

                popMessageView?.clearMessageCountdown()
            }

            // Starts the countdown and records a show event at once. When the countdown finishes,
            // showPopIcon runs on hoverViewBase and a countdown-close BI event is sent.
            override fun onPreviewed() {
                popMessageView?.run {
                    startMessageCountdown(object : PopMessageView.OnCountdownListener {
                        override fun onFinish() {
                            BuzzLog.d(TAG, "onPreviewed showPopIcon")
                            showPopIcon(hoverViewBase)
                            customPreviewMessageBIUseCase.trackPopCloseCountdownEvent(
                                popMessageView,
                                popEventSession,
                            )
                        }
                    })

                    customPreviewMessageBIUseCase.trackShowEvent(
                        this,
                        popEventSession,
                    )
                }
            }
        })

        hoverViewInteractor.setHoverView(hoverViewBase)

        return hoverViewBase
    }

    /**
     * Returns an ad view when the summed reward is positive, for example base 30 plus landing 20
     * gives 50. Otherwise it returns an article view for the unit's stored article, or null if
     * there is none. It also overwrites nativeArticle, which open later passes on.
     */
    fun buildLineItemPreview(unitId: String): PopMessageView? {
        val reward = getReward()
        BuzzLog.d(TAG, "buildLineItemPreview() reward = $reward")
        var popMessageView: PopMessageView? = null

        // hasReward alone could pass with a negative sum, for example base 10 and landing -20; the
        // reward > 0 check excludes that case.
        if (hasReward() && reward > 0) {
            popMessageView = PopMessageViewFactory(context).createAdView(popConfig.popAdMessageViewClass)
            (popMessageView as? PopAdMessageView)?.setReward(reward)
        } else {
            nativeArticle = Injection.getPopObjectHolder()[unitId]
                ?.nativeArticle

            BuzzLog.d(TAG, "buildLineItemPreview() nativeArticle = $nativeArticle")
            nativeArticle?.let {
                popMessageView = PopMessageViewFactory(context).createArticleView(popConfig.popArticleMessageViewClass)
                (popMessageView as? PopArticleMessageView)?.setArticle(it)
            }
        }

        return popMessageView
    }

    /**
     * Requires init, because the icon URL comes from customPreviewMessageUseCase.
     */
    fun buildMessagePreview(message: String): PopMessageView {
        BuzzLog.d(TAG, "buildMessagePreview() message = $message")

        return PopMessageViewFactory(context).createCustomMessageView().apply {
            setMessage(message)
            loadIcon(customPreviewMessageUseCase.iconUrl)
        }
    }

    /**
     * Needs an active pedometer, an overlay pop and a configured class, plus either a rewardable
     * milestone or enough progress by isPedometerMessageVisible.
     */
    fun shouldShowPedometerMessageView(classPopPedometerMessageView: Class<out PopPedometerMessageView>?): Boolean {
        return (
            BuzzAdPopPedometer.isActivated() &&
                !isInAppPop &&
                classPopPedometerMessageView != null &&
                (hasRewardableMilestone() || isPedometerMessageVisible())
            )
    }

    /**
     * Repeats the milestone check, so a direct call still gets null when neither condition holds.
     */
    fun buildPedometerMessageView(classPopPedometerMessageView: Class<out PopPedometerMessageView>): PopMessageView? {
        BuzzLog.d(TAG, "buildPedometerMessageView()")

        if (!hasRewardableMilestone() && !isPedometerMessageVisible()) {
            return null
        }

        return PopMessageViewFactory(context).createPedometerView(classPopPedometerMessageView).also {
            it.setPedometerInfo(
                BuzzAdPopPedometer.getStepCount(),
                BuzzAdPopPedometer.getTargetMilestone(),
                BuzzAdPopPedometer.getRewardableMilestone(),
            )
        }
    }

    /**
     * Anonymous users always get the anonymous view, even with showPreview false. For other users,
     * showPreview false gives null. With showPreview set, a non-empty custom message comes first,
     * then the pedometer view, then the line item view, which may itself be null.
     */
    fun buildPopMessageView(
        showPreview: Boolean,
        showMessagePreview: Boolean,
        isAnonymous: Boolean,
        message: String?,
        unitId: String,
    ): PopMessageView? {
        BuzzLog.d(TAG, "buildPopMessageView() message = $message")

        var messageView: PopMessageView? = null
        val classPopPedometerMessageView = popConfig.pedometerConfig?.pedometerMessageViewClass
        if (isAnonymous) {
            messageView = buildAnonymousMessageView()
        } else if (showPreview) {
            if (showMessagePreview && !message.isNullOrEmpty()) {
                messageView = buildMessagePreview(message)
            } else if (shouldShowPedometerMessageView(classPopPedometerMessageView)) {
                // The non-null assertion rests on shouldShowPedometerMessageView having checked
                // the class.
                messageView = buildPedometerMessageView(classPopPedometerMessageView!!)
            } else {
                messageView = buildLineItemPreview(unitId)
            }
        }
        return messageView
    }

    /**
     * Publishes on the pop event bus. The content activity interface's close uses it, and so does
     * showPop once it passes its checks.
     */
    fun finishContentActivity() {
        RxBus.publish(PopContentActivityFinish())
    }

    private fun publishContentActivityCloseButton() {
        RxBus.publish(PopContentActivityCloseButton())
    }

    /**
     * Each subscription clears baseRewardManager and then asks it for the unit's feed base reward;
     * the listener's amount is emitted through onSuccess. Requires init because baseRewardManager
     * is lateinit.
     */
    fun getAvailableBaseReward(): u<Int> {
        return u.c(object : x<Int> {
            override fun a(emitter: v<Int>) {
                baseRewardManager.clear()
                baseRewardManager.getAvailableFeedBaseReward(
                    unitId,
                    object : BaseRewardListener {
                        override fun onBaseRewardLoaded(amount: Int) {
                            emitter.onSuccess(amount)
                        }
                    },
                )
            }
        })
    }

    /**
     * Creates a new PreferenceStore on each call, keyed by the app id from BuzzAdBenefitBase.
     */
    fun getDataStore(): PreferenceStore = PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)

    /**
     * Returns the display size moved up and left by the close button offsets. Example with a 1080
     * x 2340 display, offsets 100 and 200 and a status bar of 60: in-app gives (980, 2200),
     * overlay with no known top inset gives (980, 2080), and overlay with a known inset of 0 or
     * more gives (980, 2140).
     */
    fun getHoverViewPositionToHide(): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val windowSize = Point()
        windowManager.defaultDisplay.getSize(windowSize)

        BuzzLog.d(TAG, "getHoverViewPositionToHide windowSize.x = ${windowSize.x}, windowSize.y = ${windowSize.y}")
        val offsetX = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_x)
        var calculatedOffsetY = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_y)
        val statusbarTop = getSystemWindowInsetTop(windowManager)
        // Correct the vertical offset by the status bar height
        if (isInAppPop) {
            // In-app pops subtract the status bar height from the vertical offset.
            calculatedOffsetY -= getStatusBarHeight()
        } else {
            // Overlay pops add the status bar height only when no top inset is known or the inset
            // is negative.
            if (statusbarTop == null || statusbarTop < 0) {
                calculatedOffsetY += getStatusBarHeight()
            }
        }

        BuzzLog.d(TAG, "getHoverViewPositionToHide calculatedOffsetY = $calculatedOffsetY")
        // The negated offsets move the point from the bottom-right corner inward.
        windowSize.offset(-offsetX, -calculatedOffsetY)
        return windowSize
    }

    /**
     * Sum of the base and landing rewards, for example 30 + 20 = 50. There is no clamping, so a
     * negative part lowers the sum.
     */
    fun getReward(): Int {
        BuzzLog.d(TAG, "getReward() getBaseReward = $baseReward, getLandingReward = $landingReward")
        return baseReward + landingReward
    }

    fun hasBaseReward() = baseReward > 0

    fun hasLandingReward() = landingReward > 0

    fun hasReward() = hasBaseReward() || hasLandingReward()

    /**
     * dataStore must be set before buildCustomPreviewMessageUseCase reads it. showPreviewRunnable
     * is created after hoverView, so both exist before any preview is posted.
     */
    fun init(hoverViewBase: HoverView) {
        BuzzLog.d(TAG, "init()")

        dataStore = getDataStore()
        popActionIntentUseCase = PopActionIntentUseCase(popEventTracker)
        customPreviewMessageUseCase = buildCustomPreviewMessageUseCase(unitId)
        baseRewardManager = buildBaseRewardManager()

        this.hoverView = buildHoverView(
            unitId = unitId,
            hoverViewBase = hoverViewBase,
        )

        showPreviewRunnable = Runnable {
            this.hoverView?.u()
            BuzzLog.d(TAG, "showPreviewRunnable hoverView.preview")
        }
    }

    /**
     * True when unitId is null or empty or when no hover view exists; showPop stops on true.
     */
    @SuppressLint("AndroidLogIssue")
    fun isNotReady(unitId: String?): Boolean {
        if (unitId.isNullOrEmpty()) {
            Log.e(TAG, "isNotReady() unitId is empty")
            return true
        }

        if (hoverView == null) {
            Log.e(TAG, "isNotReady() view is gone")
            return true
        }

        return false
    }

    /**
     * An active pedometer on an overlay pop gets PedometerIcon. Otherwise popConfig.popIconClass
     * is created through its (Context, PopConfig, PopMessageView) constructor. Any of the four
     * caught reflection failures is logged, and the method falls back to a plain PopMenu.
     */
    fun loadPopMenu(unitId: String?, popMessageView: PopMessageView?): PopMenu {
        var sPopMenu: PopMenu? = null
        if (BuzzAdPopPedometer.isActivated() && !isInAppPop) {
            sPopMenu = PedometerIcon(context, popConfig, popMessageView)
        } else {
            try {
                val popMenuClass = popConfig.popIconClass
                val popMenuConstructor =
                    popMenuClass.getDeclaredConstructor(Context::class.java, PopConfig::class.java, PopMessageView::class.java)
                sPopMenu = popMenuConstructor.newInstance(context, popConfig, popMessageView)

                (sPopMenu as? ProgressPopIcon)?.run {
                    this@PopHoverViewController.progressPopIconParams?.let {
                        setProgressPopIconParams(it)
                        this@PopHoverViewController.hoverView?.setMenu(this)
                        hoverViewInteractor.addOnPopInteractionListener(this)
                    }
                }
            } catch (e: NoSuchMethodException) {
                BuzzLog.e(TAG, "NoSuchMethodException", e)
            } catch (e: InstantiationException) {
                BuzzLog.e(TAG, "InstantiationException", e)
            } catch (e: IllegalAccessException) {
                BuzzLog.e(TAG, "IllegalAccessException", e)
            } catch (e: InvocationTargetException) {
                BuzzLog.e(TAG, "InvocationTargetException", e)
            }
            if (sPopMenu == null) {
                sPopMenu = PopMenu(context, popConfig, popMessageView)
            }
        }
        return sPopMenu
    }

    /**
     * Runs through the interceptor, which picks the container; without an interceptor the
     * container is Pop. Pop gives haptic feedback that ignores view and global settings and hands
     * off to popActionIntentUseCase. FullScreen runs NavigateToFeedCommand for the FeedConfig unit
     * if one is configured. Any pending preview post is removed first, and popMessageView is
     * cleared afterwards.
     */
    fun open(stateType: q, landingUrl: String?, unitId: String, entryPoint: EntryPoint?) {
        runFeedOpenInterceptor { feedContainerType ->
            hoverView?.removeCallbacks(showPreviewRunnable)

            if (feedContainerType == FeedContainerType.Pop) {
                hoverView?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING or HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING,
                )
                popActionIntentUseCase.open(
                    context,
                    stateType,
                    unitId,
                    landingUrl,
                    getMessageViewClass(popMessageView),
                    nativeArticle,
                    popEventSession,
                    entryPoint,
                )
            } else if (feedContainerType == FeedContainerType.FullScreen) {
                BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig::class.java)?.let {
                    val command = NavigateToFeedCommand(it.unitId)
                    entryPoint?.let {
                        command.setEntryPoint(it)
                    }
                    command.execute(context)
                }
            }

            // Runs for any container type, including ones that neither branch handles.
            popMessageView = null
        }
    }

    /**
     * Goes through the same click command gate as a tap; the URI becomes the landing URL string,
     * or null.
     */
    fun openContentActivity(stateType: q, uri: Uri?, unitId: String, entryPoint: EntryPoint?) {
        feedOpenClickCommandFactory.getClickCommand(
            object : ContinueListener {
                override fun onContinue() {
                    open(stateType, uri?.toString(), unitId, entryPoint)
                }
            },
        ).execute()
    }

    /**
     * Icon state events are subscribed for every pop, while show, pedometer step and progress icon
     * events are subscribed only for the overlay pop. Errors from any stream are only logged. Each
     * subscription is handed to h.b.h0.a.a together with disposables, which clearDisposables later
     * uses.
     */
    fun registerRxBus() {
        val bus = com.zenvitec.lib.rxbus.RxBus
        h.b.h0.a.a(
            bus.register(PopControlServicePopIconState::class.java).z({
                handlePopIconState(it.state)
            }, {
                BuzzLog.d(TAG, it)
            }),
            disposables,
        )

        if (!isInAppPop) {
            h.b.h0.a.a(
                bus.register(PopControlServiceShowPop::class.java).z({
                    onShowPopRequested(it.popParams)
                }, {
                    BuzzLog.d(TAG, it)
                }),
                disposables,
            )

            h.b.h0.a.a(
                bus.register(PedometerStepEvent::class.java).z({
                    onPedometerStep(it.count)
                }, {
                    BuzzLog.d(TAG, it)
                }),
                disposables,
            )

            h.b.h0.a.a(
                bus.register(UpdateProgressPopIconParams::class.java).z({
                    updateProgressPopIcon(it.progressPopIconParams)
                }, {
                    BuzzLog.d(TAG, it)
                }),
                disposables,
            )
        }
    }

    /**
     * Removes the pending preview post and calls f() on the hover view, then clears subscriptions,
     * destroys the interactor, drops references and clears the base reward manager. After this,
     * showPop() does nothing, showPop(params) stops at isNotReady, and the runnable skips its
     * call. Requires init because baseRewardManager is lateinit.
     */
    fun release() {
        BuzzLog.d(TAG, "release()")
        hoverView?.let {
            it.removeCallbacks(showPreviewRunnable)
            BuzzLog.d(TAG, "onDestroy hoverView.close()")
            it.f()
        }
        clearDisposables()
        hoverViewInteractor.onDestroy()
        popMessageView = null
        popMenu = null
        hoverView = null
        baseRewardManager.clear()
    }

    /**
     * 테스트를 목적으로 만들었기에 테스트 용도 외에 사용 금지.
     */
    fun setFeedOpenInterceptor(feedOpenInterceptor: ((((FeedContainerType) -> Unit)) -> Unit)) {
        this.feedOpenInterceptor = feedOpenInterceptor
    }

    /**
     * Uses the constructor's popParams and does nothing when there is no hover view or no params.
     */
    fun showPop() {
        if (hoverView != null) {
            popParams?.let {
                showPop(it)
            }
        }
    }

    /**
     * Returns early when not ready or while the hover view state is HIDDEN. Otherwise it sets
     * landingReward and the hide position, resets the pop without the custom preview flag, tracks
     * the show, and publishes PopContentActivityFinish. It may then post a preview and, with
     * openFeed set, opens the content activity from the COLLAPSED state.
     */
    fun showPop(popParams: PopParams) {
        if (isNotReady(unitId)) {
            BuzzLog.e(TAG, "Insufficient params. fail to show pop")
            return
        }

        if (hoverView?.state?.d() == q.HIDDEN) {
            BuzzLog.d(TAG, "showPop called but hoverView state hidden (PopContentActivity is open)")
            return
        }

        hoverView = hoverView ?: buildHoverView(unitId, hoverViewBase)
        // Set before the reset so that refreshPopMode sees this show's landing reward.
        landingReward = popParams.totalReward
        hoverView?.setPositionToHide(getHoverViewPositionToHide())

        resetPopWithPreview(false, popParams)
        trackPopShow(popParams, popConfig)
        finishContentActivity()
        showPopPreviewMessageIfNeeded(popParams)

        if (popParams.openFeed) {
            openContentActivity(q.COLLAPSED, popParams.uri, unitId, popParams.entryPoint)
        }
    }

    companion object {
        const val TAG = "PopHoverViewController"

        private const val KEY_STACK_TRACE = "stack_trace"
        /**
         * Preference key under which getSystemWindowInsetTop caches the top cutout inset.
         */
        private const val SYSTEM_WINDOW_INSET_TOP = "buzzad-pop-system-window-inset-top"

        /**
         * checkNotNull throws IllegalStateException with the given message when the AD feature
         * config is absent.
         */
        private fun requireAdConfig(): AdConfig {
            return checkNotNull(
                BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
                    ConfigurableFeature.AD,
                    AdConfig::class.java,
                ),
            ) {
                "AdConfig is not prepared"
            }
        }

        /**
         * checkNotNull throws IllegalStateException with the given message when the
         * EXTAUTH_PROVIDER feature config is absent.
         */
        private fun requireExtauthProviderConfig(): ExtauthProviderConfig {
            return checkNotNull(
                BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
                    ConfigurableFeature.EXTAUTH_PROVIDER,
                    ExtauthProviderConfig::class.java,
                ),
            ) {
                "ExtauthProviderConfig is not prepared"
            }
        }
    }
}

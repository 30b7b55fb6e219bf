/*
 * Drives a floating pop icon built on a HoverView: it shows the icon, optionally previews a
 * reward, article, custom or anonymous message next to it, and opens the feed when the user taps
 * it. Requests arrive either as direct showPop calls or as RxBus events, which are only subscribed
 * for non-in-app pops. Each request passes through prepareHoverView, setupPopAndInteraction and
 * showPopPreviewMessage, which rebuild the PopHoverContent around the current popMessageView. The
 * shared HoverViewInteractor then routes icon taps back into open(). Reward state (baseReward from
 * BaseRewardManager, landingReward from PopParams) picks both the preview kind and the
 * REWARD_READY or IDLE mode. init must run before most methods, and release tears everything down.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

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
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceTrackShowPopEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageViewFactory
import com.zenvitec.buzzad.benefit.pop.navigation.PopActionIntentUseCase
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.Injection
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginActionFactory
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import io.eldavik.hover.HoverView
import io.eldavik.hover.OnExitListener
import io.eldavik.hover.state.HoverViewStateType
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * [PopHoverViewController] handle Hover View in Pop.
 */
class PopHoverViewController(
    private val context: Context,
    private val popConfig: PopConfig,
    private var popParams: PopParams?,
    private val popTheme: BuzzAdPopTheme,
    private val isInAppPop: Boolean,
    private val hoverViewBase: HoverView,
    private val isAnonymousUsecase: IsAnonymousUsecase,
    private val feedOpenActionFactory: CheckLoginActionFactory,
    private val popEventTracker: PopEventTracker,
    runInit: Boolean
) {
    /**
     * Reads AdConfig and ExtauthProviderConfig from the BuzzAdBenefitBase singleton and throws
     * IllegalStateException when either feature config is missing, so the SDK config must be
     * loaded before this controller is created.
     */
    constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        popTheme: BuzzAdPopTheme,
        isInAppPop: Boolean,
        hoverViewBase: HoverView
    ) : this(
        context,
        popConfig,
        popParams,
        popTheme,
        isInAppPop,
        hoverViewBase,
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(ConfigurableFeature.AD, AdConfig::class.java)
                ?: throw IllegalStateException("AdConfig is not prepared"),
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
            ConfigurableFeature.EXTAUTH_PROVIDER,
            ExtauthProviderConfig::class.java
        ) ?: throw IllegalStateException("ExtauthProviderConfig is not prepared")
    )

    /**
     * Derives the remaining collaborators from the two configs: the feed open action is bound to
     * this context and unit id, and the event tracker is keyed by the unit id. It always passes
     * runInit = true, so the full init runs.
     */
    private constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        popTheme: BuzzAdPopTheme,
        isInAppPop: Boolean,
        hoverViewBase: HoverView,
        adConfig: AdConfig,
        extauthProviderConfig: ExtauthProviderConfig
    ) : this(
        context,
        popConfig,
        popParams,
        popTheme,
        isInAppPop,
        hoverViewBase,
        adConfig.isAnonymousUsecase,
        extauthProviderConfig.feedOpenActionFactory.with(context, popConfig.unitId),
        PopEventTracker(popConfig.unitId, AttributeMapBuilderImpl()),
        runInit = true
    )

    companion object {
        const val TAG = "PopHoverViewController"
    }

    /**
     * Property initializers run in declaration order before the init block below, so these fields,
     * the handler, disposables and onExitListener already exist when init() and registerRxBus()
     * use them.
     */
    private val unitId = popConfig.unitId
    private val hoverViewInteractor = HoverViewInteractor()
    /**
     * The lateinit fields and showPreviewRunnable are only set by init(); release() and the
     * preview paths throw UninitializedPropertyAccessException if init() was never run.
     */
    private lateinit var dataStore: DataStore
    private lateinit var popActionIntentUseCase: PopActionIntentUseCase
    private lateinit var customPreviewMessageUseCase: CustomPreviewMessageUseCase
    private lateinit var baseRewardManager: BaseRewardManager
    /**
     * Set by init(). Nulled by release(), after which isNotReady() reports true and the show paths
     * stop early.
     */
    private var hoverView: HoverView? = null
    private var popHoverContent: PopHoverContent? = null
    private var popMessageView: PopMessageView? = null
    /**
     * Only written when buildLineItemPreview takes the article path, and handed to
     * PopActionIntentUseCase when the Pop feed opens.
     */
    private var nativeArticle: NativeArticle? = null
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var showPreviewRunnable: Runnable
    @VisibleForTesting
    var baseReward = 0
    @VisibleForTesting
    var landingReward = 0
    /**
     * When set, it receives the open-feed block and decides whether and with which
     * FeedContainerType to run it; when null, openFeed runs the block with FeedContainerType.Pop.
     */
    private var feedOpenInterceptor: ((((FeedContainerType) -> Unit)) -> Unit)? = null
    private val disposables = CompositeDisposable()
    /**
     * Starts from the constructor params and is replaced by every ShowPop or TrackShowPopEvent bus
     * event, so drag-close and open use the latest session.
     */
    private var popEventSession: PopEventSession? = popParams?.popEventSession

    private val onExitListener = object : OnExitListener {
        override fun onExit() {
            // A drag-to-exit is tracked only for in-app pops.
            if (isInAppPop) {
                popEventTracker.trackEvent(
                    PopEventTracker.EventType.POP_CLOSE_DRAG,
                    PopEventTracker.EventName.INAPP_POP,
                    popEventTracker.buildSessionAttributeMap(popEventSession)
                )
            }
        }
    }

    init {
        BuzzLog.d(TAG, "PopHoverViewController()")
        // With runInit false, the lateinit fields stay unset until init() is called explicitly.
        // registerRxBus() still runs either way.
        if (runInit) {
            init(hoverViewBase)
        }
        registerRxBus()
    }

    /**
     * Builds the collaborators in dependency order: dataStore first, because
     * buildCustomPreviewMessageUseCase reads it, then the use cases, reward manager and configured
     * hover view.
     */
    @VisibleForTesting
    fun init(hoverViewBase: HoverView) {
        BuzzLog.d(TAG, "init()")

        dataStore = getDataStore()
        popActionIntentUseCase = PopActionIntentUseCase()
        customPreviewMessageUseCase = buildCustomPreviewMessageUseCase(unitId)
        baseRewardManager = buildBaseRewardManager()
        hoverView = buildHoverView(unitId, hoverViewBase)

        // A single runnable instance is kept so that handler.removeCallbacks can cancel the exact
        // pending preview.
        showPreviewRunnable = Runnable {
            showPreview()
        }
    }

    /**
     * Total reward shown in previews; for example, baseReward 10 and landingReward 5 give 15.
     */
    fun getReward(): Int {
        BuzzLog.d(TAG, "getReward() getBaseReward = $baseReward, getLandingReward = $landingReward")
        return baseReward + landingReward
    }

    fun hasBaseReward(): Boolean {
        return baseReward > 0
    }

    fun hasLandingReward(): Boolean {
        return landingReward > 0
    }

    fun hasReward(): Boolean {
        return hasBaseReward() || hasLandingReward()
    }

    /**
     * Notifies the interactor of the pop mode:
     * reward ready when there is a reward, idle otherwise.
     */
    private fun notifyPopMode() {
        // Negative rewards count as no reward here, because both checks require a value above 0.
        if (hasReward()) {
            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.REWARD_READY)
        } else {
            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
        }
    }

    /**
     * Returns false only when unitId is non-null, non-empty and the hover view exists. Each
     * failing case logs an error and returns true.
     */
    @VisibleForTesting
    @SuppressLint("AndroidLogIssue")
    fun isNotReady(unitId: String?): Boolean {
        // The return inside let exits the function, so the elvis log runs only when unitId is null
        // or empty.
        unitId?.takeIf { it.isNotEmpty() }?.let {
            return if (hoverView == null) {
                Log.e(TAG, "isNotReady() view is gone")
                true
            } else {
                false
            }
        } ?: Log.e(TAG, "isNotReady() unitId is empty")
        return true
    }

    /**
     * set touch action of the hover view.
     */
    private fun setupPopAndInteraction(isPreviewClick: Boolean, params: PopParams) {
        // Rebuilds content around the current popMessageView and swaps the interaction listener,
        // so only the newest content receives interactor events and the old one is detached.
        val hoverContent = loadPopHoverContent(popMessageView)
        hoverView?.setHoverContent(hoverContent)
        popHoverContent?.also { hoverViewInteractor.removeOnPopInteractionListener(it) }
        hoverViewInteractor.addOnPopInteractionListener(hoverContent)
        popHoverContent = hoverContent

        // Rebinds open and close on every setup, so the isPreviewClick and params captured here
        // are what the next tap uses.
        bindContentActivityInterface(isPreviewClick, params)
    }

    private fun bindContentActivityInterface(isPreviewClick: Boolean, popParams: PopParams) {
        hoverViewInteractor.setContentActivityInterface(object :
            HoverViewInteractor.ContentActivityInterface {
            override fun open(stateType: HoverViewStateType) {
                this@PopHoverViewController.feedOpenActionFactory
                    .getCheckLoginAction {
                        // Stays null for icon taps and line-item previews; PopActionIntentUseCase
                        // then gets a null URL.
                        var generatedLandingUrl: String? = null
                        // Only a click on the preview state of a setup showing the custom message
                        // uses the custom message landing URL and counts a click.
                        if (isPreviewClick && stateType is HoverViewStateType.Preview) {
                            customPreviewMessageUseCase.let { useCase ->
                                generatedLandingUrl = useCase.landingUrl
                                useCase.increaseClickCount()
                            }
                        }
                        // Tracked inside the login-checked action, so a click counts only when
                        // that action runs its block.
                        trackClick(popParams, popConfig)
                        this@PopHoverViewController.open(stateType, generatedLandingUrl, unitId, popParams.entryPoint)
                    }
                    .execute()
            }

            // Publishes PopContentActivityFinish for the content screen to close itself.
            override fun close() {
                finishContentActivity()
            }
        })
    }

    /**
     * Creates a fresh themed icon view on every call; nothing is reused between builds.
     */
    @VisibleForTesting
    fun loadPopHoverContent(popMessageView: PopMessageView?): PopHoverContent {
        val popIconView = PopIconView(context)
        popIconView.setTheme(popTheme)
        return PopHoverContent(popIconView, popTheme, popMessageView)
    }

    private fun getEventName(): PopEventTracker.EventName {
        return if (isInAppPop) {
            PopEventTracker.EventName.INAPP_POP
        } else {
            PopEventTracker.EventName.POP
        }
    }

    /**
     * The icon attributes read the current popHoverContent, so showPop tracks this only after
     * prepareHoverView has rebuilt the content.
     */
    private fun trackShowEvent(popParams: PopParams, popConfig: PopConfig) {
        val attributeMap: MutableMap<String, Any?> = mutableMapOf()

        // Maps are merged in order (session, purpose screen, icon); on a duplicate key the later
        // map wins.
        attributeMap.putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
        attributeMap.putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
        attributeMap.putAll(
            popEventTracker.buildIconAttributeMap(
                context,
                popConfig,
                popHoverContent,
                popTheme
            )
        )
        popEventTracker.trackEvent(
            PopEventTracker.EventType.SHOW,
            getEventName(),
            attributeMap
        )
    }

    /**
     * Same attribute merge as trackShowEvent, sent as a CLICK event.
     */
    private fun trackClick(popParams: PopParams, popConfig: PopConfig) {
        val attributeMap: MutableMap<String, Any?> = mutableMapOf()

        attributeMap.putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
        attributeMap.putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
        attributeMap.putAll(
            popEventTracker.buildIconAttributeMap(
                context,
                popConfig,
                popHoverContent,
                popTheme
            )
        )
        popEventTracker.trackEvent(
            PopEventTracker.EventType.CLICK,
            getEventName(),
            attributeMap
        )
    }

    /**
     * Opens the feed without the custom-message landing URL or click count, passing any deep-link
     * Uri as a string.
     */
    @VisibleForTesting
    fun openContentActivity(
        stateType: HoverViewStateType,
        uri: Uri?,
        unitId: String,
        entryPoint: EntryPoint?
    ) {
        feedOpenActionFactory.getCheckLoginAction {
            open(stateType, uri?.toString(), unitId, entryPoint)
        }.execute()
    }

    /**
     * Emits the first reward reported by the listener. The manager is cleared before each request,
     * and if the listener never fires the Single never emits.
     */
    @VisibleForTesting
    fun getAvailableBaseReward(): Single<Int> {
        return Single.create<Int> { emitter ->
            baseRewardManager.clear()
            // onSuccess after the first delivery is ignored by the Single, so at most one reward
            // is used.
            baseRewardManager.getAvailableFeedBaseReward(
                unitId,
                object : BaseRewardManager.BaseRewardListener {
                    override fun onBaseRewardLoaded(reward: Int) {
                        emitter.onSuccess(reward)
                    }
                }
            )
        }
    }

    /**
     * Runs block exactly once per call with baseReward set, either from the fetched value or as 0.
     */
    @SuppressLint("CheckResult")
    private fun getAvailableBaseRewardAndExecute(params: PopParams, block: (PopParams) -> Unit) {
        BuzzLog.d(TAG, "getAvailableBaseRewardAndExecute")
        // onErrorReturn only covers failures of the fetch itself. The one-second timeout comes
        // after it, so a slow fetch reaches the error callback as a TimeoutException, off the main
        // thread.
        getAvailableBaseReward()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { 0 }
            .timeout(1, TimeUnit.SECONDS)
            .subscribe(
                {
                    // Example: a reward of 30 arriving within a second sets baseReward to 30 and
                    // then runs the preview block on the main thread.
                    baseReward = it
                    block(params)
                    BuzzLog.d(TAG, "getAvailableBaseReward onSuccess $it")
                },
                { e ->
                    Handler(Looper.getMainLooper()).post {
                        // Example: no answer within a second sets baseReward to 0 and still runs
                        // the block, so the preview falls back to the article path.
                        handleBaseRewardError(block, params, e)
                    }
                }
            )
    }

    // Posted to the main thread, as the error callback may run on a worker thread.
    private fun handleBaseRewardError(block: (PopParams) -> Unit, params: PopParams, e: Throwable) {
        baseReward = 0
        block(params)
        BuzzLog.d(TAG, "getAvailableBaseReward onError $e")
    }

    /**
     * Gets the shared reward manager from the SDK component; release() clears it.
     */
    fun buildBaseRewardManager(): BaseRewardManager {
        return BuzzAdBenefitBase.getInstance().benefitBaseComponent.baseRewardManager()
    }

    /**
     * A positive total builds a reward ad view; otherwise it uses the native article stored for
     * this unit. It returns null when neither exists, or when the factory returns no view.
     */
    @VisibleForTesting
    fun buildLineItemPreview(unitId: String): PopMessageView? {
        var popMessageView: PopMessageView? = null
        // Example: base 0 and landing 20 give 20, so the ad view shows 20; base 0 and landing 0
        // take the article path.
        val reward = getReward()
        BuzzLog.d(TAG, "buildLineItemPreview() reward = $reward")

        if (hasReward() && reward > 0) {
            val popAdMessageView =
                PopMessageViewFactory(context).createAdView(popConfig.popAdMessageViewClass)
            popAdMessageView?.setReward(reward)
            popMessageView = popAdMessageView
        } else {
            // Looks up the pop objects held for this unit id through the pop DI holder.
            val popObject = com.zenvitec.buzzad.benefit.pop.di.Injection.getPopObjectsHolder().get(unitId)
            nativeArticle = popObject?.nativeArticle

            BuzzLog.d(TAG, "buildLineItemPreview() nativeArticle = $nativeArticle")

            nativeArticle?.let {
                val popArticleMessageView =
                    PopMessageViewFactory(context).createArticleView(popConfig.popArticleMessageViewClass)
                popArticleMessageView?.setArticle(it)
                popMessageView = popArticleMessageView
            }
        }
        return popMessageView
    }

    /**
     * Builds a custom message view and loads its icon from the URL the preview use case provides.
     */
    @VisibleForTesting
    fun buildMessagePreview(message: String): PopMessageView? {
        BuzzLog.d(TAG, "buildMessagePreview() message = $message")
        val popCustomMessageView = PopMessageViewFactory(context).createCustomMessageView()
        popCustomMessageView.setMessage(message)
        popCustomMessageView.loadIcon(customPreviewMessageUseCase.getIconUrl())
        return popCustomMessageView
    }

    /**
     * Precedence: anonymous users always get the anonymous view; otherwise, with showPreview, a
     * non-empty custom message wins over the line item; without showPreview the result is null.
     */
    @VisibleForTesting
    fun buildPopMessageView(
        showPreview: Boolean,
        showMessagePreview: Boolean,
        isAnonymous: Boolean,
        message: String?,
        unitId: String
    ): PopMessageView? {
        BuzzLog.d(TAG, "buildPopMessageView() message = $message")
        var popMessageView: PopMessageView? = null
        if (isAnonymous) {
            popMessageView = createAnonymousView()
        } else if (showPreview) {
            // Example: showMessagePreview true but message "" falls through to
            // buildLineItemPreview.
            if (showMessagePreview && message != null && message.isNotEmpty()) {
                popMessageView = buildMessagePreview(message)
            } else {
                popMessageView = buildLineItemPreview(unitId)
            }
        }
        return popMessageView
    }

    /**
     * Computes the hide position as the screen size moved left and up by the close-button offsets,
     * adjusting the vertical offset for the status bar.
     */
    fun getHoverViewPositionToHide(): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowSize = Point()
        windowManager.defaultDisplay.getSize(windowSize)
        BuzzLog.d(
            TAG,
            "getHoverViewPositionToHide windowSize.x = ${windowSize.x}, windowSize.y = ${windowSize.y}"
        )

        val offsetX = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_x)
        var offsetY = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_y)

        val insetTop = getSystemWindowInsetTop(windowManager)
        // Example: 1080x2340 window, offsets 100 and 200, status bar 60. An in-app pop gets
        // offsetY 140 and returns (980, 2200); a non-in-app pop with no usable inset gets offsetY
        // 260 and returns (980, 2080).
        if (isInAppPop) {
            offsetY -= getStatusBarHeight()
        } else if (insetTop == null || insetTop < 0) {
            // No usable top inset: add the status bar height to the offset.
            offsetY += getStatusBarHeight()
        }
        BuzzLog.d(TAG, "getHoverViewPositionToHide calculatedOffsetY = $offsetY")

        // set hoverView position
        // -x value to move left
        // -y value to move up
        windowSize.offset(-offsetX, -offsetY)
        // Point.offset subtracts the offsets in place, so the returned point is the adjusted
        // screen size.
        return windowSize
    }

    /**
     * Uses the inset cached in the data store. Only on Android Q and later, when nothing is
     * cached, it reads the display cutout and caches a non-null result, so devices below Q with no
     * cache get null.
     */
    private fun getSystemWindowInsetTop(windowManager: WindowManager): Int? {
        var insetTop: Int? =
            dataStore.get("buzzad-pop-system-window-inset-top", Int::class.javaPrimitiveType)

        if (insetTop == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insetTop = getCutoutSafeInsetTop(windowManager)
            insetTop?.let { dataStore.set("buzzad-pop-system-window-inset-top", it) }
        }
        return insetTop
    }

    /**
     * Display.getCutout needs API 29, so this is only called behind the Q check; it returns null
     * when the display has no cutout.
     */
    private fun getCutoutSafeInsetTop(windowManager: WindowManager): Int? {
        val cutout = windowManager.defaultDisplay.cutout
        return cutout?.safeInsetTop
    }

    private fun getPopIdleMode(popConfig: PopConfig): PopConfig.PopIdleMode {
        return popConfig.popIdleMode
    }

    /**
     * Needs dataStore to be set first, because the repository is built on it together with the
     * remote config.
     */
    @VisibleForTesting
    fun buildCustomPreviewMessageUseCase(unitId: String): CustomPreviewMessageUseCase {
        val customPreviewMessageRepository =
            Injection.getCustomPreviewMessageRepository(dataStore, PopRemoteConfig.instance)
        return CustomPreviewMessageUseCase(
            unitId,
            customPreviewMessageRepository
        )
    }

    /**
     * Preferences are scoped by the SDK app id.
     */
    fun getDataStore(): PreferenceStore {
        return PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)
    }

    /**
     * Precondition: init() has run, because showPreviewRunnable and baseRewardManager are read
     * here.
     */
    fun release() {
        BuzzLog.d(TAG, "release()")
        // Cancels a pending preview so it cannot fire after teardown.
        handler.removeCallbacks(showPreviewRunnable)
        if (hoverView != null) {
            BuzzLog.d(TAG, "onDestroy hoverView.close()")
            hoverView?.close()
        }
        // A disposed CompositeDisposable also disposes anything added later, so calling
        // registerRxBus after release keeps no subscriptions.
        disposeSubscriptions()
        hoverViewInteractor.onDestroy()

        popMessageView = null
        popHoverContent = null
        hoverView = null

        // After these nulls, showPop() with no arguments does nothing, and canShowPop() fails
        // through isNotReady().
        baseRewardManager.clear()
    }

    private fun disposeSubscriptions() {
        disposables.dispose()
    }

    /**
     * Register RxBus to handle with eventBus.
     * @callback [PopControlServicePopIconState] : Change the pop icon state.
     * @callback [PopControlServiceShowPop] : Show pop.
     * @callback [PopControlServiceTrackShowPopEvent] : Update the event session and prepare the hover view.
     */
    fun registerRxBus() {
        com.zenvitec.lib.rxbus.RxBus.register(PopControlServicePopIconState::class.java)
            .subscribe({
                        /* consume onNext */
                handlePopIconState(it.state)
            },
                /* consume onError */
                { logPopIconError(it) }
            ).also {
                disposables.add(it)
            }

        // Show and track events are only handled for non-in-app pops; in-app pops rely on direct
        // showPop calls.
        if (!isInAppPop) {
            com.zenvitec.lib.rxbus.RxBus.register(PopControlServiceShowPop::class.java)
                .subscribe({
                    showPopFromEvent(it.popParams)
                },
                    { logShowPopError(it) }
                ).also {
                    disposables.add(it)
                }
            com.zenvitec.lib.rxbus.RxBus.register(PopControlServiceTrackShowPopEvent::class.java)
                .subscribe({
                    updateSessionAndPrepare(it.popParams)
                },
                    { logTrackEventError(it) }
                ).also {
                    disposables.add(it)
                }
        }
    }

    /**
     * HIDE on a closed view publishes the content close-button event instead of hiding; CLOSE
     * closes; COLLAPSE rebuilds content and re-shows the icon; every other state is ignored.
     */
    private fun handlePopIconState(state: PopIconState) {
        when (state) {
            PopIconState.HIDE -> {
                if (hoverView?.state is HoverViewStateType.Closed) {
                    publishContentActivityClose()
                } else {
                    hoverView?.hide()
                    BuzzLog.d(TAG, "popControlServicePopIconState PopIconState.HIDE hoverView.hide")
                }
            }
            PopIconState.CLOSE -> {
                hoverView?.close()
                BuzzLog.d(TAG, "popControlServicePopIconState PopIconState.CLOSE hoverView.close")
            }
            PopIconState.COLLAPSE -> {
                BuzzLog.d(
                    TAG,
                    "popControlServicePopIconState PopIconState.COLLAPSE showPopIcon"
                )
                updateHoverContent()
                showPopIcon()
                refreshPopMode()
            }
            else -> {
            }
        }
    }

    /**
     * Same content swap as setupPopAndInteraction, but it keeps the existing open and close
     * bindings.
     */
    private fun updateHoverContent() {
        val updatedPopHoverContent = loadPopHoverContent(popMessageView)
        hoverView?.setHoverContent(updatedPopHoverContent)
        updatedPopHoverContent.also {
            popHoverContent?.also { content -> hoverViewInteractor.removeOnPopInteractionListener(content) }
            hoverViewInteractor.addOnPopInteractionListener(it)
            popHoverContent = updatedPopHoverContent
        }
    }

    /**
     * Configures the supplied view in place (idle behaviour, idle time, exit and state listeners),
     * registers it with the interactor and returns that same instance.
     */
    @VisibleForTesting
    fun buildHoverView(
        unitId: String?,
        hoverViewBase: HoverView
    ): HoverView {
        BuzzLog.d(TAG, "buildHoverView()")
        hoverViewBase.setIdleAction(object : HoverView.IdleAction {
            override fun changeState(iconView: View?) {
                // TRANSLUCENT dims the icon to 40% while idle, and restoreState sets it back to
                // full alpha. INVISIBLE closes the view outright, and other modes do nothing.
                when (getPopIdleMode(popConfig)) {
                    PopConfig.PopIdleMode.TRANSLUCENT -> {
                        iconView?.alpha = 0.4f
                    }
                    PopConfig.PopIdleMode.INVISIBLE -> {
                        BuzzLog.d(
                            TAG,
                            "PopConfig.PopIdleMode.INVISIBLE changeState hoverView.close()"
                        )
                        hoverViewBase.close()
                    }
                    else -> { }
                }
            }
            override fun restoreState(iconView: View?) {
                if (getPopIdleMode(popConfig) == PopConfig.PopIdleMode.TRANSLUCENT) {
                    iconView?.alpha = 1f
                }
            }
        })

        // In-app pops always use the library's default idle time; other pops use the configured
        // one.
        if (isInAppPop) {
            hoverViewBase.setIdleTimeInMillis(HoverView.getDefaultIdleTimeInMillis())
        } else {
            hoverViewBase.setIdleTimeInMillis(popConfig.idleTimeInMillis)
        }

        hoverViewBase.setOnExitListener(onExitListener)
        hoverViewBase.addListener(object : HoverView.Listener {
            override fun onHidden() {
                BuzzLog.d(TAG, "onHidden")
                publishContentActivityClose()
                popMessageView?.clearMessageCountdown()
            }
            override fun onCollapsed() {
                popMessageView?.clearMessageCountdown()
            }
            // When the message countdown ends, the view collapses back to the icon.
            override fun onPreviewed() {
                popMessageView?.startMessageCountdown(object : PopMessageView.OnCountdownListener {
                    override fun onFinish() {
                        BuzzLog.d(TAG, "onPreviewed showPopIcon")
                        // Targets the view passed to buildHoverView rather than the hoverView
                        // field.
                        showPopIcon(hoverViewBase)
                    }
                })
            }
            // Turns off collapse-on-docked and stops any running countdown when the view closes.
            override fun onClosed() {
                BuzzLog.d(TAG, "onClosed hoverView.removeFromWindow()")
                hoverViewInteractor.setCollapseOnDocked(false)
                popMessageView?.clearMessageCountdown()
            }
        })
        hoverViewInteractor.setHoverView(hoverViewBase)
        return hoverViewBase
    }

    private fun publishContentActivityClose() {
        RxBus.publish(PopContentActivityCloseButton())
    }

    private fun logPopIconError(throwable: Throwable) {
        BuzzLog.d(TAG, throwable)
    }

    private fun logShowPopError(throwable: Throwable) {
        BuzzLog.d(TAG, throwable)
    }

    private fun logTrackEventError(throwable: Throwable) {
        BuzzLog.d(TAG, throwable)
    }

    /**
     * Looks up the platform status_bar_height dimension and falls back to 0 when that resource id
     * is not found.
     */
    private fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        val resourceId: Int =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
        }
        return statusBarHeight
    }

    /**
     * Updates the session and readies content without showing the icon, tracking or previewing.
     */
    private fun updateSessionAndPrepare(popParams: PopParams) {
        popEventSession = popParams.popEventSession
        prepareHoverView(popParams)
    }

    private fun prepareHoverView(popParams: PopParams) {
        if (!canShowPop()) return
        hoverView = hoverView ?: buildHoverView(unitId, hoverViewBase)
        // The landing reward is refreshed even before any preview is built.
        landingReward = popParams.totalReward

        hoverView?.setPositionToHide(getHoverViewPositionToHide())
        setupPopAndInteraction(false, popParams)
    }

    /**
     * Allowed only when isNotReady() is false and the view is not Hidden; the log below ties
     * Hidden to the content activity being open.
     */
    private fun canShowPop(): Boolean {
        if (isNotReady(unitId)) {
            BuzzLog.e(TAG, "Insufficient params. fail to show pop")
            return false
        }

        hoverView?.let {
            if (it.state is HoverViewStateType.Hidden) {
                BuzzLog.d(
                    TAG,
                    "showPop called but hoverView state hidden (PopContentActivity is open)"
                )
                return false
            } else {
                return true
            }
        }

        return false
    }

    /**
     * The event's session replaces the current one before showing.
     */
    private fun showPopFromEvent(popParams: PopParams) {
        popEventSession = popParams.popEventSession
        showPop(popParams)
    }

    /**
     * Reuses the constructor PopParams, and only when a hover view exists.
     */
    fun showPop() {
        this@PopHoverViewController.hoverView?.also { _ ->
            this@PopHoverViewController.popParams?.let {
                showPop(it)
            }
        }
    }

    /**
     * Steps run in order: prepare content, show the collapsed icon and mode, track SHOW, finish
     * any open content activity, start the preview flow, then open the feed when openFeed is set.
     * Only prepareHoverView stops early when canShowPop fails; the later steps still run.
     */
    fun showPop(
        popParams: PopParams
    ) {
        prepareHoverView(popParams)

        showPopIcon()
        refreshPopMode()

        trackShowEvent(popParams, popConfig)
        finishContentActivity()

        showPopPreviewMessageIfNeeded(popParams)

        if (popParams.openFeed) {
            openContentActivity(
                HoverViewStateType.Collapsed, popParams.uri,
                unitId,
                popParams.entryPoint
            )
        }
    }

    /**
     * Anonymous users get their view immediately. Others need showPreview, and then the preview
     * waits for the asynchronous base-reward fetch.
     */
    private fun showPopPreviewMessageIfNeeded(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessageIfNeeded")
        if (isAnonymousUsecase.execute()) {
            showPopPreviewMessage(popParams)
        } else {
            if (popParams.showPreview) {
                getAvailableBaseRewardAndExecute(popParams, this::showPopPreviewMessage)
            }
        }
    }

    /**
     * Runs only while the view is Collapsed, so a preview that arrives late after the state
     * changed is dropped.
     */
    private fun showPopPreviewMessage(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessage")
        if (hoverView?.state !is HoverViewStateType.Collapsed) {
            BuzzLog.d(
                TAG,
                "showPopPreviewMessage called but HoverViewStateType is not COLLAPSED. Do not show pop preview message"
            )
            return
        }

        val showPreview = popParams.showPreview
        val showMessagePreview = popParams.showCustomPreviewMessage

        val isAnonymous = isAnonymousUsecase.execute()
        val message = customPreviewMessageUseCase.getMessage()

        popMessageView =
            buildPopMessageView(showPreview, showMessagePreview, isAnonymous, message, unitId)
        // Only a custom message view marks taps on the preview as preview clicks, which use its
        // landing URL and click count.
        setupPopAndInteraction(popMessageView is PopCustomMessageView, popParams)

        showPopIcon()
        refreshPopMode()

        // With no message view, no preview is scheduled and the icon just stays collapsed.
        popMessageView?.also {
            hoverViewInteractor.addOnPreviewInteractionListener(it)
            if (it is PopCustomMessageView) {
                customPreviewMessageUseCase.setLastShownTime(System.currentTimeMillis())
                customPreviewMessageUseCase.increaseImpressionCount()
            }

            // Clearing first leaves at most one preview pending; it fires 500 ms later on the main
            // looper.
            handler.removeCallbacks(showPreviewRunnable)
            handler.postDelayed(showPreviewRunnable, 500)
        }
    }

    /**
     * Moves the hover view into its preview state; the onPreviewed listener then starts the
     * message countdown.
     */
    private fun showPreview() {
        hoverView?.preview()
        BuzzLog.d(TAG, "showPreviewRunnable hoverView.preview")
    }

    /**
     * Shows the pop icon of the given hover view.
     */
    private fun showPopIcon(view: HoverView? = hoverView) {
        BuzzLog.d(TAG, "showPopIcon()")
        // The view may already be gone after release.
        view ?: return
        // Adds the view to the window, then collapses it to the icon.
        view.addToWindow()
        view.collapse()
    }

    /**
     * Re-evaluates REWARD_READY versus IDLE from the current reward fields.
     */
    private fun refreshPopMode() {
        notifyPopMode()
    }

    /**
     * Publishes PopContentActivityFinish on RxBus.
     */
    fun finishContentActivity() {
        RxBus.publish(PopContentActivityFinish())
    }

    /**
     * invoke returns Unit, so the elvis falls back only when no interceptor is set; an interceptor
     * that never calls block opens nothing.
     */
    private fun openFeed(block: (FeedContainerType) -> Unit) {
        feedOpenInterceptor?.invoke(block) ?: block(FeedContainerType.Pop)
    }

    /**
     * Whatever the container, popMessageView is cleared after the open, so later content rebuilds
     * show only the icon until a new preview is built.
     */
    fun open(stateType: HoverViewStateType, url: String?, unitId: String, entryPoint: EntryPoint?) {
        openFeed {
            // Cancels a pending preview so it does not appear over the opened feed.
            handler.removeCallbacks(showPreviewRunnable)
            // Pop gives haptic feedback that ignores the view and global settings, then opens the
            // content screen with the message view class, article and session. FullScreen opens
            // the configured feed instead.
            if (it == FeedContainerType.Pop) {
                hoverView?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING or HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                )
                popActionIntentUseCase.open(
                    context,
                    stateType,
                    unitId,
                    url,
                    getViewClass(popMessageView),
                    nativeArticle,
                    popEventSession,
                    entryPoint
                )
            } else if (it == FeedContainerType.FullScreen) {
                val navigator = BuzzAdFeed.createFeedNavigator(popConfig.feedConfig)
                navigator.entryPoint = entryPoint
                navigator.open(context)
            }
            popMessageView = null
        }
    }

    /**
     * Returns the runtime class of the message view, or null when there is none.
     */
    private fun getViewClass(view: PopMessageView?): Class<out PopMessageView?>? {
        return view?.let { it::class.java }
    }

    /**
     * Replaces any earlier interceptor; only the latest one is used by openFeed.
     */
    fun setFeedOpenInterceptor(feedOpenInterceptor: (((FeedContainerType) -> Unit)) -> Unit) {
        this.feedOpenInterceptor = feedOpenInterceptor
    }

    /**
     * The factory builds the configured anonymous view class, and updateView is called with
     * durationInSeconds right after creation.
     */
    private fun createAnonymousView(): PopMessageView {
        return PopMessageViewFactory(context).createAnonymousView(popConfig.popAnonymousMessageViewClass).apply {
            this.updateView(durationInSeconds)
        }
    }
}

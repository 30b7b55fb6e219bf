/*
 * Shows a fullscreen feed screen. It first resolves a FeedConfig from the launching intent, then
 * uses it to build the feed component that injects this activity's dependencies. After that it
 * sets up the toolbar, the progress bar and a FeedFragment. From then on, LiveData from
 * FeedViewModel drives the progress bar, the toolbar's reward total, the roulette flag and
 * finishing the activity. Toolbar menu clicks open the inquiry page, start the roulette or push a
 * settings fragment onto the back stack. The order matters: the config must exist before
 * injection, and injection must finish before viewModel is first read.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFeedFullscreenActivityBinding
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

class FeedFullscreenActivity : AppCompatActivity(), FeedFragment.FeedEventListener {
    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    /**
     * The lazy body reads the injected feedViewModelFactory, so the first access must come after
     * inject(). Reading viewModel earlier throws UninitializedPropertyAccessException.
     */
    private val viewModel: FeedViewModel by lazy {
        ViewModelProvider(this, feedViewModelFactory).get(FeedViewModel::class.java)
    }

    @Inject
    lateinit var feedConfig: FeedConfig

    @Inject
    lateinit var buzzRoulette: SdkFeedGame

    @Inject
    lateinit var feedEventTracker: FeedEventTracker

    @Inject
    lateinit var toolbarMenuFactory: FeedToolbarMenuFactory

    private lateinit var binding: BzFeedFullscreenActivityBinding
    /**
     * Stays null when feedConfig.buildFeedToolbarHolder() returns null. In that case every toolbar
     * update below is skipped through the safe calls.
     */
    private var toolbarHolder: FeedToolbarHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // overridePendingTransition(0, 0) turns off the window transition. It runs here, again
        // after setContentView, and again in onPause.
        disableActivityAnimation()

        binding = BzFeedFullscreenActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)
        overridePendingTransition(0, 0)

        val uri = intent.data
        // The unit_id query parameter on the data URI takes precedence. For example, a URI ending
        // in ?unit_id=123 looks up the FeedConfig registered for "123". With no URI, no parameter
        // or a null lookup, the elvis operator falls back to the serialized extra.
        val config = uri?.getQueryParameter("unit_id")?.let { unitId ->
            uri.let {
                BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, FeedConfig::class.java)
            }
        } ?: try {
            // A wrong type under the extra throws on the cast. It is caught, logged, and the
            // activity finishes before any injection happens.
            intent.getSerializableExtra(EXTRA_FEED_CONFIG) as FeedConfig?
        } catch (e: Throwable) {
            BuzzLog.e(
                TAG,
                "Fail to get FeedConfig :" + (e.message ?: "")
            )
            finish()
            return
        }

        // Null here means neither the URI lookup nor the extra produced a config.
        if (config != null) {
            feedConfig = config
        } else {
            BuzzLog.e(
                TAG,
                "FeedConfig should be set for FeedFullscreenActivity."
            )
            finish()
            return
        }

        // The provider is registered under the "BuzzAdBenefit" key. A missing entry throws, and an
        // entry that is not a FeedComponentProvider fails the cast.
        val provider = Injection.providerMap["BuzzAdBenefit"]
        provider?.let {
            with(provider as FeedComponentProvider) {
                this.getFeedComponent(feedConfig = feedConfig)
                    .inject(this@FeedFullscreenActivity)
            }
        } ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        // This is the first read of the lazy viewModel, which is safe only now that injection has
        // finished.
        observeViewModel()

        setupToolbar(feedConfig)

        tintProgressBar()

        val entryPoint = intent.getBundleExtra(EXTRA_BUNDLE)?.getParcelable<EntryPoint>(
            EXTRA_ENTRY_POINT
        )
        // A fragment restored under FeedFragment.TAG is reused, otherwise a new one is created.
        // init runs in both cases so the fragment always gets the current config, listener and
        // entry point. Replacing with the same tag keeps a single instance.
        supportFragmentManager.let { fm ->
            val feedFragment: FeedFragment =
                (fm.findFragmentByTag(FeedFragment.TAG) ?: FeedFragment()) as FeedFragment
            feedFragment.init(
                feedConfig,
                this,
                entryPoint
            )
            with(fm.beginTransaction()) {
                replace(R.id.fragmentContainer, feedFragment, FeedFragment.TAG)
                commit()
            }
        }
        // Attaching the tracker and tracking the show event happen only on a fresh launch, not
        // when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            attachEventTracker(feedConfig.unitId)
            trackShowEvent(feedConfig.unitId)
        }
    }

    override fun onResume() {
        super.onResume()

        // Notification badges are refreshed on every resume, but only for BuzzToolbarHolder
        // toolbars.
        toolbarHolder?.let {
            if (it is BuzzToolbarHolder) {
                it.updateNotificationBadges()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        disableActivityAnimation()
    }

    override fun onBackPressed() {
        val feedFragment =
            supportFragmentManager.findFragmentByTag(FeedFragment.TAG)
        // Back is intercepted only when nothing is on the back stack, isProcessing is true or
        // unset, and the feed fragment exists. In that case the fragment is removed, the toolbar
        // is hidden and the view model is notified. With settings open the count is 1, so super
        // pops settings instead.
        if (supportFragmentManager.backStackEntryCount <= 0 && viewModel.isProcessing.value != false && feedFragment != null) {
            supportFragmentManager.beginTransaction().apply {
                remove(feedFragment)
                commit()
            }
            binding.toolbarLayout.visibility = View.GONE
            viewModel.onFeedFragmentDestroyed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Applies the unit's theme to the menu factory, then builds the toolbar holder from the
     * config, sizes the container and attaches the holder's view.
     */
    private fun setupToolbar(feedConfig: FeedConfig) {
        // Update menu factory
        toolbarMenuFactory.setBuzzAdFeedTheme(FeedThemeManager.get(feedConfig.unitId))

        val toolbarHolder = feedConfig.buildFeedToolbarHolder()
        toolbarHolder?.let { holder ->
            when (holder) {
                is BuzzToolbarHolder -> {
                    // Set menu factory and click listener
                    holder.toolbarMenuFactory = toolbarMenuFactory
                    holder.setToolbarMenuClickListener(object : BuzzToolbarHolder.MenuClickListener {
                        override fun onClick(type: MenuType) {
                            onToolbarMenuClick(type)
                        }
                    })

                    // Initialize menu badges
                    holder.updateNotificationBadges()

                    // Set default toolbar specific properties
                    if (holder is DefaultFeedToolbarHolder) {
                        holder.setTheme(FeedThemeManager.get(feedConfig.unitId))
                        holder.setRoulette(buzzRoulette)
                    }
                }
            }

            // Reassigning the layout params applies the theme's toolbar height to the container.
            binding.toolbarLayout.layoutParams =
                binding.toolbarLayout.layoutParams.apply {
                    height =
                        FeedThemeManager.get(feedConfig.unitId).getToolbarHeight(this@FeedFullscreenActivity)
                }
            binding.toolbarLayout.visibility = View.VISIBLE
            // Existing children are cleared so the container holds only this holder's view.
            binding.toolbarLayout.removeAllViews()
            binding.toolbarLayout.addView(
                holder.getView(
                    activity = this@FeedFullscreenActivity,
                    unitId = this.feedConfig.unitId
                )
            )
        }

        // Stored even when null, which disables the later reward and roulette updates.
        this.toolbarHolder = toolbarHolder
    }

    /**
     * Called through FeedFragment.FeedEventListener. It records whether the profile banner is
     * visible, then asks the view model to fetch the roulette configuration.
     */
    override fun onFeedInit(profileBannerVisibility: Boolean) {
        feedEventTracker.trackEvent(
            FeedEventTracker.EventType.FEED,
            FeedEventTracker.EventName.PROFILE_BANNER,
            hashMapOf(FeedEventTracker.EventAttributeKey.VISIBILITY.toString() to profileBannerVisibility)
        )

        viewModel.fetchRouletteConfig()
    }

    private fun disableActivityAnimation() {
        overridePendingTransition(0, 0)
    }

    private fun observeViewModel() {
        // Each observer is bound to this activity's lifecycle, so updates stop once it is
        // destroyed.
        viewModel.isFeedFragmentDestroyed.observe(this, ::finishOnFeedDestroyed)
        viewModel.isProcessing.observe(this, ::onProcessingChanged)
        viewModel.totalReward.observe(this, ::updateTotalReward)
        viewModel.isRouletteEnabled.observe(this, ::onRouletteEnabledChanged)
    }

    private fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    private fun tintProgressBar() {
        // setTint needs API 21 or higher. Older devices get an equivalent SRC_IN color filter with
        // the same gray.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.progressBar.indeterminateDrawable.setTint(
                ContextCompat.getColor(
                    /* context = */ this,
                    /* id = */ R.color.bzv_gray_darker
                )
            )
        } else {
            binding.progressBar.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.bzv_gray_darker
                ),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Registers a lifecycle observer that reports this activity's lifecycle events to
     * feedEventTracker, tagged with the unit id.
     */
    private fun attachEventTracker(unitId: String) {
        val activityEventTracker = FeedActivityEventTracker(
            eventTracker = feedEventTracker,
            attributes = hashMapOf(
                FeedEventTracker.EventAttributeKey.UNIT_ID.toString() to unitId
            )
        )
        lifecycle.addObserver(activityEventTracker)
    }

    private fun trackShowEvent(unitId: String) {
        feedEventTracker.trackEvent(
            eventType = FeedEventTracker.EventType.FEED,
            eventName = FeedEventTracker.EventName.SHOW,
            attributes = hashMapOf(FeedEventTracker.EventAttributeKey.UNIT_ID.toString() to unitId)
        )
    }

    private fun showInquiry() {
        InquiryManager.showInquiryPage(this, feedConfig.unitId)
    }

    private fun startRoulette() {
        // A failed start is ignored. A successful start records a roulette show event.
        buzzRoulette.start(this, object : FeedGameStartListener {
            override fun onFailure() {
            }

            override fun onSuccess() {
                feedEventTracker.trackEvent(
                    eventType = FeedEventTracker.EventType.SHOW,
                    eventName = FeedEventTracker.EventName.ROULETTE
                )
            }
        })
    }

    private fun showSettings() {
        val settingsFragment = SettingsFragment.newInstance().apply {
            arguments = Bundle().apply {
                putSerializable(
                    SettingsFragment.EXTRA_FEED_CONFIG,
                    feedConfig
                )
            }
        }
        // Settings is added over feedContainer and placed on the back stack, so Back pops it.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.zenvitec_slide_in_from_right_to_left,
                R.anim.zenvitec_slide_out_from_left_to_right,
                R.anim.zenvitec_slide_in_from_right_to_left,
                R.anim.zenvitec_slide_out_from_left_to_right
            )
            add(R.id.feedContainer, settingsFragment)
            addToBackStack(null)
            commitAllowingStateLoss()
        }
    }

    private fun onToolbarMenuClick(menuType: MenuType) {
        // Menu types other than these three are ignored.
        when (menuType) {
            MenuType.INQUIRY -> showInquiry()
            MenuType.ROULETTE -> startRoulette()
            MenuType.SETTINGS -> showSettings()

            else -> {
            }
        }
    }

    /**
     * Any emitted value, true or false, finishes the activity.
     */
    private fun finishOnFeedDestroyed(isDestroyed: Boolean) {
        finish()
    }

    private fun onProcessingChanged(isProcessing: Boolean) {
        if (isProcessing) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private fun updateTotalReward(totalReward: Int) {
        toolbarHolder?.onTotalRewardUpdated(totalReward)
    }

    /**
     * Updates the game's enabled flag first, then reruns the holder's onFeedInit so the toolbar
     * can reflect the new state.
     */
    private fun onRouletteEnabledChanged(isEnabled: Boolean) {
        buzzRoulette.isZenvitecEnabled = isEnabled
        toolbarHolder?.onFeedInit(this)
    }

    companion object {
        /**
         * EXTRA_ENTRY_POINT is read from inside the bundle stored under EXTRA_BUNDLE, not from the
         * intent's own extras.
         */
        const val EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity.EXTRA_BUNDLE"
        const val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity.EXTRA_ENTRY_POINT"
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity.EXTRA_FEED_CONFIG"

        private const val TAG = "com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity"
    }
}

/*
 * Hosts a tabbed reward-ad feed: a collapsing app bar with optional headers, a view pager of tab
 * fragments, a floating opt-in button, a reward toast and a bottom banner. A caller must call init
 * with a FeedConfig; that injects dependencies, and from then on an activity-scoped FeedViewModel
 * drives the screen through LiveData observers. Tab names build the tabs and pager, total reward
 * rebinds the header, a received base reward shows the toast, and a banner placement id sets up
 * the bottom banner. Each FeedTabFragment is caught as it attaches to the child fragment manager,
 * kept in a list and given the config, a shared scroll listener and this fragment as its ad event
 * listener. The start, stop, resume and pause callbacks drive the login check, privacy consent,
 * stay-duration timing and analytics events that share one lazily created session id.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManager;
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderManagerFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.ProfileFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.BaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedViewPager;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.Tab;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.TabKt;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginAction;
import com.zenvitec.buzzad.benefit.presentation.login.OnLoggedInListener;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;
import com.zenvitec.buzzbanner.AdError;
import com.zenvitec.buzzbanner.BuzzBanner;
import com.zenvitec.buzzbanner.BuzzBannerConfig;
import com.zenvitec.buzzbanner.BuzzBannerView;
import com.zenvitec.buzzbanner.BuzzBannerViewListener;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the NativeAdEventListener of every tab fragment (set in initTabFragment), so ad events
 * from any tab come back here; only clicks on action-type ads and participations lead to a
 * point-history message.
 */
public class FeedFragment extends Fragment implements NativeAdEventListener {
    static final String TAG = FeedFragment.class.getSimpleName();

    /**
     * The injected fields stay null until injectDependencies runs from init, which is why several
     * methods check feedViewModelFactory, feedEventTracker or privacyPolicyManager for null before
     * use.
     */
    @Inject
    SdkFeedGame sdkFeedGame;
    @Inject
    GetExternalProfileUseCase getExternalProfileUseCase;
    @Inject
    AuthManager authManager;
    @Inject
    @AppId
    String appId;
    @Inject
    FeedViewModelFactory feedViewModelFactory;
    @Inject
    PrivacyPolicyManager privacyPolicyManager;
    @Inject
    FeedEventTracker feedEventTracker;
    @Inject
    OptInAndShowCommand optInAndShowCommand;

    /**
     * feedConfig and entryPoint survive fragment recreation: onSaveInstanceState writes them and
     * onCreate reads them back under the same two keys.
     */
    private EntryPoint entryPoint;
    private FeedViewModel feedViewModel;
    private FeedConfig feedConfig;
    private FeedHeaderViewAdapter headerViewAdapter;
    private View headerView, paddingView, rootView;
    private ViewGroup firstHeaderLayout, secondHeaderLayout, notificationLayout;

    private BuzzBannerView buzzBannerView;
    private OptInAndShowPopButton optInAndShowPopButton;
    /**
     * Set on each onResume; onPause adds the time since then to totalStayDuration, which
     * trackFeedDestroy reports in milliseconds.
     */
    private long resumeTimeMillis;
    private ViewPager feedViewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private ExtauthProviderManager extauthProviderManager;
    private FeedSessionIdRepository feedSessionIdRepository;
    private FeedBannerConfigRepository feedBannerConfigRepository;

    /**
     * Filled by onTabFragmentAttached with every FeedTabFragment that attaches to the child
     * fragment manager; the refresh, scroll and app-bar fan-out loops walk it and skip entries
     * that are no longer added.
     */
    private ArrayList<FeedTabFragment> tabFragments = new ArrayList<>();
    /**
     * Both flags must be true before scrolling can show or hide the banner: bottomBannerEnabled is
     * set when the view model enables the bottom banner, bannerLoaded follows the banner's load
     * and fail callbacks.
     */
    private boolean bottomBannerEnabled = false;
    private boolean bannerLoaded = false;
    private long totalStayDuration = 0;
    /**
     * Keeps the FIRST_OPEN event to one per fragment instance, although onResume, which calls
     * trackFeedCreate, runs on every return to the screen.
     */
    private boolean firstOpenTracked = false;
    private FeedEventListener feedEventListener = null;
    /**
     * Created lazily as a random UUID by the first analytics call that needs it, then stored in
     * feedSessionIdRepository when that exists; every later event of this fragment reuses it.
     */
    private String sessionId = null;

    /**
     * One listener shared by all tabs; each scroll is fanned out to the caller's listener, the
     * opt-in button and, while the bottom banner is enabled, the banner show/hide logic.
     */
    private final FeedScrollListener scrollListener = new FeedScrollListener() {
        @Override
        public void onScroll(int scrollOffset, int scrollRange) {
            if (feedScrollListener != null) {
                feedScrollListener.onScroll(scrollOffset, scrollRange);
            }
            if (optInAndShowPopButton != null) {
                optInAndShowPopButton.onScroll(scrollOffset);
            }
            if (buzzBannerView != null && bottomBannerEnabled) {
                onFeedScrolled(scrollOffset);
            }
        }
    };

    /**
     * Returns without change until the banner is both enabled and loaded, so a banner that failed
     * to load is never made visible by scrolling.
     */
    private void onFeedScrolled(int scrollOffset) {
        if (!bottomBannerEnabled || !bannerLoaded) {
            return;
        }

        // A vertical scroll offset below 10, including any negative value, hides the banner. For
        // example, offset 4 or -20 hides it and offset 12 shows it. Hiding is posted to the main looper,
        // while showing happens right away.
        if (scrollOffset < 10) {
            new Handler(Looper.getMainLooper()).post(this::hideBannerView);
        } else {
            buzzBannerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideBannerView() {
        buzzBannerView.setVisibility(View.GONE);
    }

    /**
     * Set through setFeedHeaderAnimationSettings; while null, tab scrolls reach only the opt-in
     * button and the banner.
     */
    private FeedScrollListener feedScrollListener = null;
    /**
     * A non-null value marks the internal app-bar listener as registered, so
     * addAppBarOffsetListener adds it just once even when the tab names are delivered again.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = null;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Registered in onAttach and removed in onDetach, so tab fragments attaching while this
     * fragment is attached are collected into tabFragments.
     */
    private final FragmentOnAttachListener fragmentLifecycleCallbacks = new FragmentOnAttachListener() {
        @Override
        public void onAttachFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
            onTabFragmentAttached(fragment);
        }
    };
    /**
     * Stops onStart from starting a second login check while one is pending; onLoginChecked clears
     * it.
     */
    private boolean loginInProgress = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // On recreation the saved config and entry point are restored before anything reads them;
        // a fresh instance gets them from init instead.
        if (savedInstanceState != null) {
            feedConfig = (FeedConfig) savedInstanceState.getSerializable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG");
            entryPoint = savedInstanceState.getParcelable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_ENTRY_POINT");
        }

        // The ext-auth manager is built only when both the feature config and its factory are
        // present; otherwise it stays null and requestPointHistoryMessage does nothing.
        ExtauthProviderConfig extauthProviderConfig = BuzzAdBenefitBase.getInstance().getConfig()
                .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig.class);
        if (extauthProviderConfig != null) {
            ExtauthProviderManagerFactory extauthProviderManagerFactory = extauthProviderConfig.extauthProviderManagerFactory;
            if (extauthProviderManagerFactory != null) {
                extauthProviderManager = extauthProviderManagerFactory.getProviderManager(requireContext(), getLifecycle());
            }
        }
        super.onCreate(savedInstanceState);
    }

    public FeedFragment() {
    }

    /**
     * Returns null until trackFeedCreate or trackBannerEvent has created the session id.
     */
    public String getSessionId() {
        return this.sessionId;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        getChildFragmentManager().addFragmentOnAttachListener(fragmentLifecycleCallbacks);
    }

    @Override
    public void onClicked(NativeAd nativeAd) {
        // Non-action ads do not trigger a point-history message on click; participation always
        // does, through onParticipated.
        if (nativeAd.getAd().isActionType()) {
            requestPointHistoryMessage(nativeAd);
        }
    }

    @Override
    public void onImpressed(NativeAd nativeAd) {
    }

    @Override
    public void onParticipated(NativeAd nativeAd) {
        requestPointHistoryMessage(nativeAd);
    }

    @Override
    public void onRewardRequested(NativeAd nativeAd) {}

    @Override
    public void onRewarded(NativeAd nativeAd, RewardResult rewardResult) {}

    public interface FeedScrollListener {
        void onScroll(int scrollOffset, int scrollRange);
    }

    /**
     * Convenience form with no event listener and no entry point, so no push-click tracking
     * happens and FIRST_OPEN reports an empty entry point.
     */
    public void init(FeedConfig feedConfig) {
        init(feedConfig, null, null);
    }

    public interface FeedEventListener {
        // Called after init and after the tab fragments are refreshed.
        void onFeedInit(boolean profileUpdateShown);
    }

    /**
     * Stores the arguments on every call, but does the heavy setup only while feedViewModel is
     * null. If the view does not exist yet, initViewModel and setupFeed return early and
     * onViewCreated repeats them later; injection and entry-point tracking run only here.
     */
    public void init(FeedConfig feedConfig, FeedEventListener feedEventListener, EntryPoint entryPoint) {
        this.feedConfig = feedConfig;
        this.feedEventListener = feedEventListener;
        this.entryPoint = entryPoint;

        if (feedViewModel == null) {
            injectDependencies(feedConfig);
            handleEntryPoint(entryPoint);
            initViewModel();
            setupFeed();
            initTabFragments(feedConfig);
        }

        notifyFeedInit();
    }

    /**
     * Entry points are matched by name against the PUSH and PUSH_SERVICE_NOTI type names; any
     * other name, or a null entry point, records nothing.
     */
    private void handleEntryPoint(EntryPoint entryPoint) {
        if (entryPoint != null) {
            if (EntryPoint.Type.PUSH.toString().equals(entryPoint.getName())) {
                trackPushClick();
            } else if (EntryPoint.Type.PUSH_SERVICE_NOTI.toString().equals(entryPoint.getName())) {
                trackPushServiceNotiClick();
            }
        }
    }

    /**
     * Tabs always receive the internal scrollListener, which forwards to the stored
     * feedScrollListener, so the caller's listener reaches tabs without being handed to them. A
     * null listener is stored first and ends the method before the tab loop; the header minimum
     * height is applied only while the fragment is added.
     */
    public void setFeedHeaderAnimationSettings(final FeedScrollListener feedScrollListener, int minHeaderHeight) {
        this.feedScrollListener = feedScrollListener;
        if (isAdded()) {
            paddingView.setMinimumHeight(minHeaderHeight);
        }

        if (feedScrollListener == null) {
            return;
        }

        for (FeedTabFragment fragment : tabFragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.setFeedScrollListener(scrollListener);
            }
        }
    }

    /**
     * Registers the caller's listener straight on appBarLayout, which is assigned only in
     * onCreateView, so this overload needs the view to exist; it does not touch the scroll
     * listener.
     */
    public void setFeedHeaderAnimationSettings(AppBarLayout.OnOffsetChangedListener onOffsetChangedListener, int minHeaderHeight) {
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);
        if (isAdded()) {
            paddingView.setMinimumHeight(minHeaderHeight);
        }
    }

    /**
     * Reports whether the profile header is currently due, recomputed each time, so after a
     * dismissal or consent refresh the listener gets the current answer.
     */
    private void notifyFeedInit() {
        if (feedEventListener != null) {
            feedEventListener.onFeedInit(shouldShowProfileHeader());
        }
    }

    /**
     * The feed component comes from the provider registered under the key "BuzzAdBenefit"; when
     * none is registered, this throws instead of leaving the injected fields null.
     */
    private void injectDependencies(FeedConfig feedConfig) {
        FeedComponentProvider supplier = (FeedComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");
        if (supplier == null) {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }
        supplier.getFeedComponent(feedConfig).inject(this);
    }

    /**
     * Guarded by the stored listener field so repeated tab-name updates do not stack duplicate
     * app-bar listeners.
     */
    private void addAppBarOffsetListener() {
        if (offsetChangedListener != null) {
            return;
        }
        offsetChangedListener = (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset);
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }

    /**
     * Sends the stay-duration event, releases the header adapter, disposes pending subscriptions
     * (profile fetch and the tab-change subject) and tears down the banner view when the view goes
     * away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        trackFeedDestroy();
        if (headerViewAdapter != null) {
            headerViewAdapter.onDestroyView();
        }
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        buzzBannerView.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getChildFragmentManager().removeFragmentOnAttachListener(fragmentLifecycleCallbacks);
    }

    /**
     * Accumulates the resumed interval before pausing the banner; performanceDuration clamps the
     * interval at zero.
     */
    @Override
    public void onPause() {
        super.onPause();
        totalStayDuration += performanceDuration();
        buzzBannerView.onPause();
    }

    /**
     * The timestamp is taken before trackFeedCreate so the resumed interval starts with this
     * resume. The banner resumes only when the privacy policy allows ad allocation.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.resumeTimeMillis = System.currentTimeMillis();
        trackFeedCreate();
        if (privacyPolicyManager.canAllocateAd()) {
            buzzBannerView.onResume();
        }
    }

    /**
     * Saves only when a config exists, so an instance that was never initialised restores with
     * null config and entry point.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (feedConfig != null) {
            bundle.putSerializable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG", this.feedConfig);
            bundle.putParcelable("com.zenvitec.buzzad.benefit.presentation.feed.KEY_ENTRY_POINT", this.entryPoint);
        }
    }

    /**
     * Starts the login check when the fragment becomes visible; its callback then may show the
     * privacy consent UI. Without a context it only logs and returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getContext() == null) {
            BuzzLog.d(TAG, "onStart() - Invalid State: Context is null");
            return;
        }
        if (!loginInProgress) {
            loginInProgress = true;
            checkLogin(getContext(), this::onLoginChecked).execute();
        }
    }

    /**
     * On every stop, consent is revoked while ads still cannot be allocated, so the consent
     * question can come up again on the next start.
     */
    @Override
    public void onStop() {
        super.onStop();
        revokePrivacyConsentIfNeeded();
    }

    /**
     * Second chance for the setup that init could not finish before the view existed; both calls
     * return early when init has not yet provided a config and injected the factory. The
     * repositories are created here because they need a context.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        setupFeed();
        ensureBannerConfigRepository();
        ensureSessionIdRepository();
    }

    /**
     * Only inflates the layout and looks up views; nothing is bound here, so these fields are null
     * until this runs and every later view setup depends on it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.bz_fragment_feed, viewGroup, false);
        feedViewPager = rootView.findViewById(R.id.feedViewPager);
        tabLayout = rootView.findViewById(R.id.feedTabLayout);
        appBarLayout = rootView.findViewById(R.id.feedAppBarLayout);

        paddingView = rootView.findViewById(R.id.paddingView);
        firstHeaderLayout = rootView.findViewById(R.id.feedFirstHeaderLayout);
        secondHeaderLayout = rootView.findViewById(R.id.feedSecondHeaderLayout);
        notificationLayout = rootView.findViewById(R.id.feedNotificationLayout);
        optInAndShowPopButton = rootView.findViewById(R.id.optInAndShowPopButton);
        buzzBannerView = rootView.findViewById(R.id.buzzBannerView);
        return rootView;
    }

    /**
     * Runs only once the fragment is added, a config and the injected factory exist and the view
     * is created; each call adds a new header view, so callers must keep it to a single run per
     * view.
     */
    private void setupFeed() {
        if (!isAdded() || feedConfig == null || feedViewModelFactory == null) {
            return;
        }
        //noinspection ConstantConditions
        if (getView() == null) {
            return;
        }
        fetchExternalProfile();
        // Initialize FeedHeader if needed
        setupHeader(feedConfig);
        setupOptInAndShowPopButton(feedConfig);

        applyBackgroundTheme();
    }

    /**
     * The view model is scoped to the activity, so its state, such as whether the privacy UI was
     * shown, outlives this fragment's view, while the observers are tied to the view lifecycle and
     * dropped with it.
     */
    private void initViewModel() {
        FragmentActivity activity = getActivity();
        if (activity == null || feedConfig == null || feedViewModelFactory == null || getView() == null) {
            return;
        }
        feedViewModel = new ViewModelProvider(activity, feedViewModelFactory).get(FeedViewModel.class);
        feedViewModel.getTotalReward().observe(getViewLifecycleOwner(), this::setBannerHeaderProgress);
        observeReceivedBaseReward();
        observeOptInAndShowPopSuccess();
        observeTabs();

        // A POP entry point selects the pop banner configuration; every other entry point,
        // including none, uses the feed banner configuration.
        if (entryPoint != null && entryPoint.getType() == EntryPoint.Type.POP) {
            feedViewModel.initPopBannerConfig();
        } else {
            feedViewModel.initFeedBannerConfig();
        }
        // Observed after the banner config is initialised, and the base-reward request comes last,
        // after its observer was attached in observeReceivedBaseReward.
        observeBottomBannerPlacement();
        feedViewModel.requestBaseRewardIfAvailable();
    }

    private void observeTabs() {
        feedViewModel.getTabNames().observe(getViewLifecycleOwner(), this::onTabNamesChanged);
        feedViewModel.isTabVisible().observe(getViewLifecycleOwner(), this::setTabVisible);
    }

    private void observeBottomBannerPlacement() {
        feedViewModel.getBottomBannerPlacementId().observe(getViewLifecycleOwner(),
                this::observeBannerPlacementId);
    }

    /**
     * An empty placement id hides the banner outright. A non-empty one, for example a placement
     * delivered with bottom-banner enabled true, sets bottomBannerEnabled and loads the banner;
     * the bridge flag in turn stores or clears the id in the banner config repository.
     */
    private void observeBannerPlacementId(String bannerPlacementId) {
        if (bannerPlacementId.isEmpty()) {
            buzzBannerView.setVisibility(View.GONE);
        } else {
            feedViewModel.isBottomBannerEnabled().observe(getViewLifecycleOwner(),
                    isBottomBannerEnabled -> showBottomBanner(bannerPlacementId, isBottomBannerEnabled));
            feedViewModel.isBridgeBannerEnabled().observe(getViewLifecycleOwner(),
                    isBridgeBannerPlacement ->
                            setBridgeBannerPlacement(bannerPlacementId, isBridgeBannerPlacement));
        }
    }

    /**
     * Tabs must exist before the pager is wired because setupViewPager selects the tab matching
     * the pager's current item; the tab count sizes the adapter.
     */
    private void onTabNamesChanged(List<String> tabNames) {
        setupTabs(feedConfig, tabNames);
        setupViewPager(tabNames.size());
        addAppBarOffsetListener();
        applyTabTextColors();
    }

    private void observeReceivedBaseReward() {
        feedViewModel.getReceivedBaseReward().observe(getViewLifecycleOwner(), this::showRewardNotification);
    }

    private void observeOptInAndShowPopSuccess() {
        feedViewModel.getOptInAndShowPopSuccess().observe(getViewLifecycleOwner(), this::hideOptInAndShowPopButton);
    }

    /**
     * Total reward from the view model rebinds the caller's header; without a header adapter the
     * value is ignored.
     */
    private void setBannerHeaderProgress(Integer progress) {
        if (headerViewAdapter != null) {
            headerViewAdapter.onBindView(headerView, progress);
        }
    }

    private void setTabVisible(Boolean isTabVisible) {
        tabLayout.setVisibility(isTabVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both repositories are created once per fragment instance and kept across view recreation.
     */
    private void ensureBannerConfigRepository() {
        if (feedBannerConfigRepository == null) {
            feedBannerConfigRepository = new FeedBannerConfigRepository(requireContext());
        }
    }

    private void ensureSessionIdRepository() {
        if (feedSessionIdRepository == null) {
            feedSessionIdRepository = new FeedSessionIdRepository(requireContext());
        }
    }

    /**
     * The theme is looked up by the config's unit id, and the same background colour is applied to
     * the app bar, the root view and the banner so they match.
     */
    private void applyBackgroundTheme() {
        BuzzAdFeedTheme theme = FeedThemeManager.get(feedConfig.getUnitId());
        Context context = getContext();
        if (context == null) return;

        int backgroundColor = ContextCompat.getColor(context, theme.getBackgroundColor());
        appBarLayout.setBackgroundColor(backgroundColor);
        rootView.setBackgroundColor(backgroundColor);
        buzzBannerView.setBackgroundColor(backgroundColor);
    }

    /**
     * A theme selector that does not resolve to a ColorStateList leaves the tab layout's current
     * text colours unchanged.
     */
    private void applyTabTextColors() {
        BuzzAdFeedTheme theme = FeedThemeManager.get(feedConfig.getUnitId());
        Context context = getContext();
        if (context == null) return;

        ColorStateList tabTextColors = ContextCompat.getColorStateList(context, theme.getTabTextColorSelector());
        if (tabTextColors != null) {
            tabLayout.setTabTextColors(tabTextColors);
        }
    }

    /**
     * Covers tabs that attached before dependencies were injected, which initTabFragment skipped
     * at attach time because the factory was still null.
     */
    private void initTabFragments(FeedConfig feedConfig) {
        for (FeedTabFragment fragment : tabFragments) {
            initTabFragment(fragment, feedConfig);
        }
    }

    /**
     * Every initialised tab gets the shared scroll listener, the view model factory and the
     * session id as it stands at this moment.
     */
    private void initTabFragment(FeedTabFragment tabFragment, FeedConfig feedConfig) {
        if (tabFragment == null || feedViewModelFactory == null) {
            return;
        }
        tabFragment.init(feedConfig, scrollListener, feedViewModelFactory, sessionId);
        tabFragment.setOnNativeAdEventListener(this);
    }

    /**
     * The caller's header goes into the first header layout bound with progress 0 until total
     * reward arrives; the profile header, when due, goes into the second layout and hides itself
     * through onProfileHeaderDismissed.
     */
    private void setupHeader(FeedConfig feedConfig) {
        headerViewAdapter = feedConfig.buildHeaderViewAdapter();
        if (headerViewAdapter != null) {
            headerView = headerViewAdapter.onCreateView(getContext(), firstHeaderLayout);
            headerViewAdapter.onBindView(headerView, 0);
            firstHeaderLayout.addView(headerView);
        }

        showDefaultHeader();

        if (shouldShowProfileHeader()) {
            ProfileFeedHeaderViewAdapter profileHeaderViewAdapter = new ProfileFeedHeaderViewAdapter(
                    feedConfig.getUnitId(),
                    this::onProfileHeaderDismissed
            );
            View profileHeaderView = profileHeaderViewAdapter.onCreateView(getContext(), secondHeaderLayout);
            profileHeaderViewAdapter.onBindView(profileHeaderView, 0);
            secondHeaderLayout.addView(profileHeaderView);
        }
    }

    /**
     * Runs only when the feed game is integrated and has no profile yet; the fetch runs on the io
     * scheduler, results arrive on the main thread, and the subscription is kept in disposables
     * for disposal in onDestroyView.
     */
    private void fetchExternalProfile() {
        if (sdkFeedGame.isIntegrated() && !sdkFeedGame.isProfileSet()) {
            Disposable disposable = getExternalProfileUseCase.execute(feedConfig.getUnitId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::setExternalProfile,
                            FeedFragment::logProfileFetchError
                    );
            disposables.add(disposable);
        }
    }

    /**
     * True only when the user profile needs more information and the config enables the profile
     * banner; a null config gives false.
     */
    private boolean shouldShowProfileHeader() {
        BuzzUserProfileUtil userProfileUtil = new BuzzUserProfileUtil();
        return userProfileUtil.needMoreInformation()
                && feedConfig != null
                && feedConfig.isProfileBannerEnabled();
    }

    /**
     * Only a DefaultFeedHeaderViewAdapter header is forced visible here; other adapters keep
     * whatever visibility their own view sets.
     */
    private void showDefaultHeader() {
        if (headerView != null && headerViewAdapter != null
                && headerViewAdapter instanceof DefaultFeedHeaderViewAdapter) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the profile header changes the space above the tabs, so the tabs are refreshed and
     * the listener is told again, now with the recomputed profile flag.
     */
    private void onProfileHeaderDismissed() {
        secondHeaderLayout.setVisibility(View.GONE);
        refreshTabFragments();
    }

    private void refreshTabFragments() {
        for (FeedTabFragment fragment : tabFragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.refresh();
            }
        }
        notifyFeedInit();
    }

    /**
     * Indicator colour: a theme with an indicator colour and no selector uses that colour; any
     * other theme uses the tab background colour. Per-tab background: neither colour nor selector
     * gives the default selector, a selector gives that selector, and a colour alone leaves the
     * tab view's background as it is.
     */
    private void setupTabs(FeedConfig feedConfig, List<String> tabNames) {
        Context context = getContext();
        BuzzAdFeedTheme theme = FeedThemeManager.get(feedConfig.getUnitId());
        if (context == null) {
            return;
        }

        if (theme.getTabIndicatorColor() != null && theme.getTabIndicatorSelector() == null) {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, theme.getTabIndicatorColor()));
        } else {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, theme.getTabBackgroundColor()));
        }
        tabLayout.setBackground(ContextCompat.getDrawable(requireContext(), theme.getTabBackgroundColor()));

        for (String tabName : tabNames) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabName);
            if (theme.getTabIndicatorColor() == null && theme.getTabIndicatorSelector() == null) {
                tab.view.setBackground(ContextCompat.getDrawable(
                        requireContext(), theme.getDefaultTabIndicatorSelector()));
            } else if (theme.getTabIndicatorSelector() != null) {
                tab.view.setBackground(ContextCompat.getDrawable(requireContext(), theme.getTabIndicatorSelector()));
            }
            tabLayout.addTab(tab);
        }
    }

    /**
     * Wires the pager and tab layout in both directions: page changes move the tab indicator and
     * tab selections move the pager, then the tab for the current page is selected to start them
     * in step.
     */
    private void setupViewPager(int tabCount) {
        BuzzAdFeedTheme theme = FeedThemeManager.get(feedConfig.getUnitId());
        Context context = getContext();
        if (context != null) {
            feedViewPager.setBackgroundColor(ContextCompat.getColor(context, theme.getBackgroundColor()));
        }
        feedViewPager.setAdapter(createTabAdapter(tabCount));
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate them.
        feedViewPager.setOffscreenPageLimit(3);
        feedViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ((FeedViewPager) feedViewPager).setNestedScrollingEnabled(true);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(feedViewPager));
        tabLayout.selectTab(tabLayout.getTabAt(feedViewPager.getCurrentItem()));
        // A tab's request to show a tab of another kind (the home tab's "more") moves the pager there.
        disposables.add(TabKt.getTabChangeSubject().subscribe(tab -> {
            // Tab types are read at the time of the request and their index is taken as the pager
            // position; a tab kind absent from the list is ignored.
            List<Tab> tabTypes = feedViewModel.getTabTypes().getValue();
            if (tabTypes != null && tabTypes.contains(tab)) {
                feedViewPager.setCurrentItem(tabTypes.indexOf(tab));
            }
        }));

        feedViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                trackTabSelected(position);
                feedViewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * The adapter captures the tab types present when it is built; it creates tab fragments
     * through the child fragment manager, which is how onTabFragmentAttached sees them, and with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed.
     */
    private FragmentStatePagerAdapter createTabAdapter(int tabCount) {
        final String TAG_VIEW_PAGER = "com.zenvitec.buzzresource.bottomsheet.dialogfragment.ZenvitecBottomSheetBehavior.VIEW_PAGER_TAG";
        final String KEY_TAB_INDEX = "com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX";
        final String KEY_CONTAINER_TAG = "com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG";
        final List<Tab> tabTypes = feedViewModel.getTabTypes().getValue();
        return new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int index) {
                // Each tab is the fragment of its kind in the remote config (the ad tab where it names none).
                Fragment fragment = tabTypes != null && index < tabTypes.size() ? tabTypes.get(index).newFragment() : new FeedTabAdFragment();
                Bundle bundle = new Bundle();
                // Each tab gets its own container tag made of the pager tag and its index, for
                // example index 2 gives the tag text followed by "2", plus the plain index.
                bundle.putString(KEY_CONTAINER_TAG, TAG_VIEW_PAGER + index);
                bundle.putInt(KEY_TAB_INDEX, index);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return tabCount;
            }
        };
    }

    /**
     * Throws when the ext-auth feature config is missing; otherwise the login action comes from
     * the config's feed-open factory for this context and unit id and calls back
     * onLoggedInListener.
     */
    private CheckLoginAction checkLogin(Context context, OnLoggedInListener onLoggedInListener) {
        ExtauthProviderConfig extauthProviderConfig = BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
                ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig.class);
        if (extauthProviderConfig == null) {
            throw new IllegalStateException("extauthProviderConfig is not prepared");
        }
        return extauthProviderConfig.feedOpenActionFactory
                .with(context, feedConfig.getUnitId()).getCheckLoginAction(onLoggedInListener);
    }

    /**
     * Clears the pending flag first so a later onStart can start a new check, then moves on to
     * privacy consent.
     */
    private void onLoginChecked() {
        loginInProgress = false;
        showPrivacyConsentIfNeeded();
    }

    /**
     * Consent UI is shown only when ads cannot be allocated and the view model has not yet
     * recorded showing it; the flag is set right after the call, so it appears at most once per
     * view model.
     */
    private void showPrivacyConsentIfNeeded() {
        if (getContext() == null) return;
        if (feedViewModel == null) return;
        if (privacyPolicyManager != null
                && !privacyPolicyManager.canAllocateAd()
                && !Boolean.TRUE.equals(feedViewModel.isPrivacyPolicyUiShown())) {
            privacyPolicyManager.showConsentUI(getContext(), this::onPrivacyConsentResult);
            feedViewModel.setPrivacyPolicyUiShown(true);
        }
    }

    /**
     * A granted consent refreshes every added tab; a declined one changes nothing.
     */
    private void onPrivacyConsentResult(boolean consentResult) {
        if (consentResult) {
            refreshTabFragments();
        }
    }

    /**
     * Ran from onStop; with consent already allowing ad allocation it does nothing.
     */
    private void revokePrivacyConsentIfNeeded() {
        if (privacyPolicyManager != null && !privacyPolicyManager.canAllocateAd()) {
            privacyPolicyManager.revokeConsent();
        }
    }

    /**
     * Clamped at zero so a clock set backwards cannot lower the total; for example resume at 5000
     * and pause at 4000 adds 0 instead of -1000.
     */
    private long performanceDuration() {
        return Math.max(System.currentTimeMillis() - resumeTimeMillis, 0);
    }

    private static void logProfileFetchError(Throwable error) throws Exception {
        BuzzLog.e(TAG, "Fail to get externalProfile: " + error);
    }

    private void setExternalProfile(ExternalProfile externalProfile) throws Exception {
        sdkFeedGame.setProfile(externalProfile, authManager.getUserProfile().getAdId());
    }

    private void hideOptInAndShowPopButton(Boolean success) {
        optInAndShowPopButton.hide();
    }

    /**
     * Each call adds a new notification view to notificationLayout. The whole layout then animates
     * in for a positive reward, for example 10, and then hides after a delay; a reward of 0 or
     * less only plays the hide animation.
     */
    private void showRewardNotification(Integer reward) {
        adjustNotificationMargin();

        BaseRewardNotificationAdapter notificationAdapter = feedConfig.buildBaseRewardNotificationAdapter();
        Context context = getContext();
        if (context != null) {
            View notificationView = notificationAdapter.onCreateView(context, notificationLayout);
            notificationAdapter.onBindView(notificationView, reward);
            notificationLayout.addView(notificationView);
        }

        if (reward > 0) {
            showToast(notificationLayout);
        } else {
            hideToast(notificationLayout);
        }
    }

    /**
     * Does nothing once the fragment has lost its view. The view becomes visible when the show-in
     * animation starts, and a hide is scheduled 3000 ms after it ends.
     */
    private void showToast(final View notificationView) {
        if (!isAdded() || getView() == null) {
            return;
        }
        Animation animShowIn = AnimationUtils.loadAnimation(notificationView.getContext(), R.anim.feed_base_reward_toast_show_in);
        animShowIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                notificationView.setVisibility(View.VISIBLE);
            }

            @SuppressLint("CheckResult")
            @Override
            public void onAnimationEnd(Animation animation) {
                notificationView.clearAnimation();
                // Handler() binds to the looper of the thread running the animation callback,
                // which is the main thread for view animations, so the delayed hide runs there.
                new Handler().postDelayed(() -> hideView(notificationView), 3000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            private void hideView(View notificationView) {
                hideToast(notificationView);
            }
        });
        notificationView.startAnimation(animShowIn);
    }

    /**
     * The top margin becomes at least the header's minimum height so the toast is not covered by
     * the collapsed header; for example minimum 120 and margin 40 gives 120, while margin 200
     * stays 200.
     */
    private void adjustNotificationMargin() {
        int minHeight = paddingView.getMinimumHeight();
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) notificationLayout.getLayoutParams();
        layoutParams.topMargin = Math.max(minHeight, layoutParams.topMargin);
        notificationLayout.setLayoutParams(layoutParams);
    }

    /**
     * The view turns GONE only when the hide animation ends, and a fragment without a view skips
     * the animation altogether.
     */
    private void hideToast(View notificationView) {
        if (!isAdded() || getView() == null) {
            return;
        }
        Animation animHide = AnimationUtils.loadAnimation(notificationView.getContext(), R.anim.feed_base_reward_toast_show_out);
        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                notificationView.setVisibility(View.GONE);
                notificationView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        notificationView.startAnimation(animHide);
    }

    /**
     * The button is hidden when the config builds no handler, the command is missing or the
     * command is already enabled; otherwise the handler is bound to the unit id and command,
     * supplies the label and click action, and a show event is tracked.
     */
    private void setupOptInAndShowPopButton(FeedConfig feedConfig) {
        {
            OptInAndShowPopButtonHandler pendingRewardButtonHandler = feedConfig.buildOptInAndShowPopButtonHandler();
            if (pendingRewardButtonHandler == null || optInAndShowCommand == null || optInAndShowCommand.isEnabled()) {
                optInAndShowPopButton.hide();
            } else {
                pendingRewardButtonHandler.init(feedConfig.getUnitId(), optInAndShowCommand);
                optInAndShowPopButton.setText(pendingRewardButtonHandler.getOptInAndShowPopButtonText(requireContext()));
                optInAndShowPopButton.setOnClickListener(view -> onPopButtonClick(pendingRewardButtonHandler, view));
                optInAndShowPopButton.show();
                optInAndShowPopButton.setBuzzAdTheme(FeedThemeManager.get(feedConfig.getUnitId()));
                trackFabShow();
            }
        }
    }

    private void onPopButtonClick(OptInAndShowPopButtonHandler pendingRewardButtonHandler, View view) {
        pendingRewardButtonHandler.onOptInAndShowPopButtonClick(view);
        trackFabClick();
    }

    /**
     * Shows the ext-auth point-history message on the root view for the ad, only when an ext-auth
     * manager was built in onCreate.
     */
    private void requestPointHistoryMessage(NativeAd nativeAd) {
        if (extauthProviderManager != null) {
            extauthProviderManager.requestPointHistoryMessage(rootView, nativeAd.getAd());
        }
    }

    /**
     * Each attached FeedTabFragment is appended and initialised at once; other child fragments are
     * ignored.
     */
    private void onTabFragmentAttached(Fragment fragment) {
        if (fragment instanceof FeedTabFragment) {
            FeedTabFragment tabFragment = (FeedTabFragment) fragment;
            tabFragments.add(tabFragment);
            initTabFragment(tabFragment, feedConfig);
        }
    }

    /**
     * The offset itself is not passed on; each added tab is only told that the app bar moved.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        for (FeedTabFragment fragment : tabFragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.notifyAppBarOffsetChanged();
            }
        }
    }

    //region Analytics
    private void trackFeedCreate() {
        // Builds FIRST_OPEN once per instance with the entry point's name, unit id and session id,
        // each sent as an empty string when absent, then creates this fragment's own session id if
        // none exists yet.
        if (feedEventTracker == null) {
            return;
        }
        if (this.firstOpenTracked) {
            return;
        }
        Map<String, Object> attributes = new HashMap<>();
        if (entryPoint == null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT.toString(), "");
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT.toString(), entryPoint.getName());
        }
        if (entryPoint != null && entryPoint.getUnitId() != null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_UNIT_ID.toString(), entryPoint.getUnitId());
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_UNIT_ID.toString(), "");
        }
        if (entryPoint != null && entryPoint.getSessionId() != null) {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_SESSION_ID.toString(), entryPoint.getSessionId().toString());
        } else {
            attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_SESSION_ID.toString(), "");
        }
        // Creating the id here, before the event, makes FIRST_OPEN and all later events share one
        // session id, which is also stored for other readers when the repository exists.
        if (sessionId == null) {
            sessionId = generateSessionId();
            if (feedSessionIdRepository != null) {
                feedSessionIdRepository.setFeedSessionId(sessionId);
            }
        }
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_CREATE, FeedEventTracker.EventName.FIRST_OPEN, attributes, sessionId);
        this.firstOpenTracked = true;
    }

    private String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reports the summed resumed time in milliseconds under the current session id, which is still
     * null if no event ever created it.
     */
    private void trackFeedDestroy() {
        if (feedEventTracker == null) {
            return;
        }
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(FeedEventTracker.EventAttributeKey.DURATION.toString(), totalStayDuration);
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_DESTROY, FeedEventTracker.EventName.STAY_DURATION, attributes, sessionId);
    }

    /**
     * The position indexes tab names and filter lists alike, so both lists must follow pager
     * order; either list missing simply leaves its attribute out.
     */
    private void trackTabSelected(int tabIndex) {
        if (feedEventTracker == null) {
            return;
        }
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(FeedEventTracker.EventAttributeKey.TAB_INDEX.toString(), tabIndex);
        List<String> tabNames = feedViewModel.getTabNames().getValue();
        if (tabNames != null) {
            attributes.put(FeedEventTracker.EventAttributeKey.TAB_NAME.toString(), tabNames.get(tabIndex));
        }
        List<List<String>> filterNames = feedViewModel.getFilterNames().getValue();
        if (filterNames != null) {
            attributes.put(FeedEventTracker.EventAttributeKey.TAB_FILTER_LIST.toString(), filterNames.get(tabIndex));
        }
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.CUSTOM_TAB, attributes, sessionId);
    }

    private void trackFabShow() {
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_SHOW, FeedEventTracker.EventName.FAB, sessionId);
    }

    private void trackFabClick() {
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.FAB, sessionId);
    }

    /**
     * Creates and stores the session id on demand, because a banner can load before FIRST_OPEN has
     * been tracked.
     */
    private void trackBannerEvent(FeedEventTracker.EventType eventType, FeedEventTracker.EventName eventName, String bannerPlacementId) {
        Map<String, Object> attributes = new HashMap<>();
        if (sessionId == null) {
            sessionId = generateSessionId();
            if (feedSessionIdRepository != null) {
                feedSessionIdRepository.setFeedSessionId(sessionId);
            }
        }
        attributes.put(FeedEventTracker.EventAttributeKey.BANNER_PLACEMENT_ID.toString(), bannerPlacementId);

        // Only NO_AD events carry the bridge-page attribute, set to false since this banner sits
        // in the feed itself.
        if (eventType == FeedEventTracker.EventType.NO_AD) {
            attributes.put(FeedEventTracker.EventAttributeKey.IS_BRIDGE_PAGE.toString(), Boolean.FALSE);
        }
        feedEventTracker.trackEvent(eventType, eventName, attributes, sessionId);
    }

    /**
     * Push entry events are sent without a session id because they are tracked from init, before
     * any id exists.
     */
    private void trackPushClick() {
        feedEventTracker.trackEvent(FeedEventTracker.EventType.PUSH_CLICK, FeedEventTracker.EventName.FEED_ENTRY);
    }

    private void trackPushServiceNotiClick() {
        feedEventTracker.trackEvent(FeedEventTracker.EventType.PUSH_SERVICE_NOTI_CLICK, FeedEventTracker.EventName.FEED_ENTRY);
    }
    //endregion

    //region banner
    private void showBottomBanner(String bannerPlacementId, Boolean isBottomBannerEnabled) {
        // A false flag leaves bottomBannerEnabled and the banner unchanged; only true enables
        // scrolling control and starts a load.
        if (isBottomBannerEnabled) {
            bottomBannerEnabled = true;
            loadBottomBanner(bannerPlacementId);
        }
    }

    /**
     * Configures a 320x50 banner for the placement and attaches load, fail and click tracking
     * before loading. When ad allocation is not yet allowed, loading waits for onResume, which
     * resumes the banner once consent allows it.
     */
    private void loadBottomBanner(final String placementId) {
        BuzzBannerConfig buzzBannerConfig = new BuzzBannerConfig.Builder()
                .placementId(placementId)
                .bannerSize(BuzzBanner.BannerSize.W320XH50)
                .build();
        buzzBannerView.setBuzzBannerConfig(buzzBannerConfig);
        buzzBannerView.setBuzzBannerViewListener(new BuzzBannerViewListener() {
            @Override
            public void onLoaded() {
                // Marking the banner loaded lets later scrolls show or hide it, and the show event
                // is tracked with the placement id.
                bannerLoaded = true;
                trackBannerEvent(FeedEventTracker.EventType.FEED_SHOW, FeedEventTracker.EventName.BANNER, placementId);
            }

            @Override
            public void onFailed(AdError adError) {
                // A failed load clears the loaded flag so scrolling cannot reveal the empty
                // banner; only no-ad failures are tracked.
                bannerLoaded = false;
                buzzBannerView.setVisibility(View.GONE);
                if ((adError.isNoAdError())) {
                    trackBannerEvent(FeedEventTracker.EventType.NO_AD, FeedEventTracker.EventName.BANNER, placementId);
                }
            }

            @Override
            public void onClicked() {
                trackBannerEvent(FeedEventTracker.EventType.FEED_CLICK, FeedEventTracker.EventName.BANNER, placementId);
            }
        });
        if (privacyPolicyManager.canAllocateAd()) {
            buzzBannerView.onResume();
        }
    }

    /**
     * A bridge placement is stored in the repository and any other placement clears it with null;
     * before onViewCreated the repository does not exist and nothing is stored.
     */
    private void setBridgeBannerPlacement(String bannerPlacementId, Boolean isBridgeBannerPlacement) {
        if (feedBannerConfigRepository != null) {
            if (isBridgeBannerPlacement) {
                feedBannerConfigRepository.setBannerPlacementId(bannerPlacementId);
            } else {
                feedBannerConfigRepository.setBannerPlacementId(null);
            }
        }
    }
    //endregion
}

/*
 * Shows a full-screen feed opened from an overlay icon. onCreate injects dependencies and reads a
 * unit id from the extras or from the data URI; without one it finishes. In order, it then sets up
 * the toolbar, view model, feed fragment, close button, utility area and event tracking. The root
 * layout is rotated and resized by hand to counter display rotation and the top inset; on P and
 * later an insets listener picks which inset to subtract. The toolbar either slides on feed scroll
 * or follows the app bar offset, depending on tab visibility. Closing goes through an exit
 * interstitial when an exit unit id is set, and the activity tells the overlay service to hide,
 * collapse or close the icon as it starts, stops or loses the screen.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.di.Injection;
import com.zenvitec.buzzad.benefit.pop.di.PopObjectHolder;
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState;
import com.zenvitec.lib.rxbus.RxBus;
import com.zenvitec.buzzad.benefit.pop.feedutility.DefaultPopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandlerFactory;
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopMenuItemType;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopToolbarHolder;
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.feed.CardViewLandingFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialAdExhibitor;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.login.OnLoggedInListener;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

public class PopContentActivity extends AppCompatActivity
        implements FeedFragment.FeedEventListener, FeedInterstitialAdExhibitor {

    /**
     * Request code for the overlay permission screen; onActivityResult matches it and, once
     * permission is granted, shows the pop and finishes.
     */
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 201;

    /**
     * Extra holding a nested Bundle, from which resolveEntryPoint and getPopEventSession read
     * their Parcelables.
     */
    public static final String EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_BUNDLE";
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UNIT_ID";
    /**
     * Boolean extra read on each resume by showLandingIfNeeded and removed the first time it is
     * true.
     */
    public static final String EXTRA_SHOW_LANDING = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_SHOW_LANDING";
    /**
     * Serializable extra holding a Class; when it is not a Class, DefaultPopUtilityLayoutHandler
     * is used instead.
     */
    public static final String EXTRA_UTILITY_HANDLER_CLASS = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS";
    public static final String EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_EVENT_SESSION";
    /**
     * When true, onCreate makes a new session UUID, which the entry point and the event session
     * share.
     */
    public static final String EXTRA_FROM_POP_NOTIFICATION = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_FROM_POP_NOTIFICATION";
    public static final String EXTRA_POP_ENTRY_POINT = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_ENTRY_POINT";

    private static final String TAG = "PopContentActivity";
    /**
     * Shared by the slide-in and slide-out toolbar animations.
     */
    private static final int SLIDE_DURATION_IN_MILLIS = 200;
    /**
     * Request code for the exit interstitial; a RESULT_OK result finishes this activity, and
     * closeInterstitialAd uses the same code to close the dialog activity.
     */
    private static final int INTERSTITIAL_AD_REQUEST_CODE = 32400;

    /**
     * The injected fields stay null until inject succeeds in onCreate; if injection throws, the
     * activity finishes before any of them is used.
     */
    @Inject
    PopConfig popConfig;

    @Inject
    PopEventTracker popEventTracker;

    @Inject
    @PopUnitId
    String popUnitId;

    @Inject
    FeedViewModelFactory feedViewModelFactory;

    @Inject
    SdkFeedGame roulette;

    @Inject
    PottoStateUseCase pottoStateUseCase;

    @Inject
    OverlayPermissionUseCase overlayPermissionUseCase;

    @Inject
    FeedToolbarMenuFactory toolbarMenuFactory;

    /**
     * Hidden on every start; shown on resume when overlay permission is missing, or when a
     * PopContentActivityCloseButton event arrives.
     */
    private PopIconView closeButton;
    private FeedFragment feedFragment;
    private PopEventSession popEventSession;
    /**
     * Measured in the first global layout after setupToolbar and 0 until then, so a scroll
     * listener built before that point would use a threshold of 0.
     */
    private int toolbarHeight = 0;
    private ViewGroup toolbarLayout;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Records the target of the last slide. It is set when an animation starts, not when it ends,
     * so the scroll listener does not start the same slide twice.
     */
    private boolean headerVisible = true;
    /**
     * Created only on P and later; while it is null, the cutout and inset callbacks do nothing.
     */
    private InsetsState insetsState = null;
    private FeedToolbarHolder toolbarHolder;
    /**
     * RxBus subscriptions made in subscribeRxBus, disposed in onDestroy.
     */
    private ArrayList<Disposable> disposables = new ArrayList<Disposable>();
    private FeedEventTracker feedEventTracker;
    private FeedViewModel feedViewModel;
    /**
     * Set only by handleNotificationEntry; when it stays null, resolveEntryPoint reads the entry
     * point from the intent.
     */
    private EntryPoint entryPoint = null;
    private BroadcastReceiver screenOffReceiver;

    // interstitial
    private long lastInterstitialTime = 0;

    /**
     * Once the root layout is attached, root insets are available. This reads them and records
     * only whether a display cutout exists, as one of the two inputs InsetsState waits for.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void registerDisplayCutoutListener() {
        findViewById(R.id.popActivityLayout).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                WindowInsets rootWindowInsets = getWindow().getDecorView().getRootWindowInsets();
                if (rootWindowInsets != null && insetsState != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    insetsState.setDisplayCutout(displayCutout != null);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Records the top system inset on every inset dispatch. The insets are returned unchanged, so
     * the rest of the hierarchy still receives them.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void setupWindowInsetsListener() {
        getWindow().getDecorView().getRootView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int insetTop = insets.getSystemWindowInsetTop();
                if (insetsState != null) {
                    insetsState.setInsetTop(insetTop);
                }
                return insets;
            }
        });
    }

    /**
     * Persists the top inset in the app-id-scoped preference store under a fixed key. It is called
     * only for portrait screens with a cutout, where 0 is applied to the layout instead.
     */
    private void saveSystemWindowInsetTop(int insetTop) {
        BuzzLog.d(TAG, "setSystemWindowInsetTop insetTop = " + insetTop);
        PreferenceStore preferenceStore = new PreferenceStore(BuzzAdBenefitBase.getInstance().getCore().getApplicationContext(), BuzzAdBenefitBase.getInstance().getCore().getAppId());
        preferenceStore.set("buzzad-pop-system-window-inset-top", insetTop);
    }

    /**
     * Rotation arrives here as a configuration change, so the layout is recomputed with the
     * current status bar height instead of recreating the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyRotationLayout(getStatusBarHeight());
    }

    /**
     * Counter-rotates the root layout so content keeps a portrait orientation whatever the display
     * rotation, and sizes it to the screen minus insetTop. Example at ROTATION_90 with a 2000x1000
     * size and an inset of 60: width 940, height 2000, rotation 270, translations +530 and -530.
     * This moves the view's center from (470,1000) to (1000,470), so the rotated view spans the
     * full 2000 width and the top 940 pixels.
     */
    private void applyRotationLayout(int insetTop) {
        ConstraintLayout parentLayout = (ConstraintLayout) findViewById(R.id.popActivityLayout);

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        float rotationDegrees = 0;
        float translationX = 0;
        float translationY = 0;

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        // These swapped defaults are kept only if the rotation matches none of the four cases.
        int width = size.y;
        int height = size.x;
        switch (rotation) {
            case Surface.ROTATION_0:
                translationX = 0;
                translationY = 0;
                width = size.x;
                // Upright portrait: no rotation, and the inset is taken off the height.
                height = size.y - insetTop;
                break;
            case Surface.ROTATION_90:
                width = size.y - insetTop;
                height = size.x;
                rotationDegrees = 270;
                // Rotation happens about the view's center, so this shift moves that center onto
                // the landscape screen's center line; see the worked example above.
                translationX = (size.x - width) / 2f;
                translationY = (width - size.x) / 2f;
                break;
            case Surface.ROTATION_180:
                width = size.x;
                height = size.y - insetTop;
                rotationDegrees = 180;
                translationX = 0;
                translationY = 0;
                break;
            case Surface.ROTATION_270:
                width = size.y - insetTop;
                height = size.x;
                rotationDegrees = 90;
                translationX = (size.x - width) / 2f;
                translationY = (width - size.x) / 2f;
                break;
        }

        parentLayout.setRotation(rotationDegrees);
        parentLayout.setTranslationX(translationX);
        parentLayout.setTranslationY(translationY);

        // The existing params are mutated in place; requestLayout makes the new size take effect.
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        parentLayout.requestLayout();
    }

    /**
     * Combines the cutout flag and the top inset, which arrive from two separate callbacks in
     * either order. The listener fires only once both are known, and again on every later update
     * of either one.
     */
    private static class InsetsState {
        private Boolean hasDisplayCutout = null;
        private Integer insetTop = null;
        private InsetsListener listener;

        private void setDisplayCutout(Boolean hasDisplayCutout) {
            this.hasDisplayCutout = hasDisplayCutout;
            notifyIfReady();
        }

        private void setInsetTop(Integer insetTop) {
            this.insetTop = insetTop;
            notifyIfReady();
        }

        /**
         * Both values use null for "not yet received", so a real inset of 0 still counts as ready.
         */
        private void notifyIfReady() {
            if (hasDisplayCutout != null && insetTop != null && listener != null) {
                listener.onInsetsChanged();
            }
        }

        private InsetsState(InsetsListener listener) {
            this.listener = listener;
        }
    }

    private interface InsetsListener {
        void onInsetsChanged();
    }

    /**
     * Picks which inset applyRotationLayout subtracts. Landscape and cutout-free portrait subtract
     * the reported inset. Portrait with a cutout saves the inset and subtracts 0. It must run
     * before the other two P listeners are registered, or they would find insetsState null and
     * drop their values.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void setupInsetsListener() {
        insetsState = new InsetsState(new InsetsListener() {
            @Override
            public void onInsetsChanged() {
                if (insetsState != null) {
                    boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                    if (isLandscape) {
                        applyRotationLayout(insetsState.insetTop);
                    } else if (insetsState.hasDisplayCutout) {
                        saveSystemWindowInsetTop(insetsState.insetTop);
                        applyRotationLayout(0);
                    } else {
                        applyRotationLayout(insetsState.insetTop);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: injection comes first because almost every later step uses injected
        // fields. The notification entry is handled before getPopEventSession and initFeedFragment
        // so its session and entry point win. A missing unit id finishes before the layout is
        // inflated.
        super.onCreate(savedInstanceState);

        try {
            // Any throwable from building the component or injecting is printed, and the activity
            // closes instead of crashing.
            BuzzAdPopInternal.getComponent().inject(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            finish();
            return;
        }
        handleNotificationEntry();

        String unitId = getUnitIdFromIntent();
        if (TextUtils.isEmpty(unitId)) {
            finish();
            return;
        }

        setContentView(R.layout.bz_activity_pop_feed);

        // The first layout uses the status bar height; on P and later, the insets listener
        // replaces it once both inset values are known.
        applyRotationLayout(getStatusBarHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setupInsetsListener();
            registerDisplayCutoutListener();
            setupWindowInsetsListener();
        }

        toolbarLayout = findViewById(R.id.toolbarLayout);
        feedEventTracker = new FeedEventTracker(unitId);
        // Must come before setupToolbar and attachEventTracker, which both use popEventSession.
        popEventSession = getPopEventSession();

        FeedConfig feedConfig = popConfig.getFeedConfig();

        // setupToolbar must come before setupViewModel, which registers its observers only when
        // toolbarHolder is non-null. setupCloseButton must come before onStart, which touches
        // closeButton.
        subscribeRxBus();
        setupToolbar(feedConfig);
        setupViewModel();
        initFeedFragment(feedConfig);
        setupCloseButton();
        setupUtilityLayout();
        registerBackStackListener();
        attachEventTracker(unitId);
        final Calendar cal = Calendar.getInstance();
        // The current week of the year is passed, so the Potto information is reset when the use
        // case decides it should be.
        pottoStateUseCase.resetPottoOpenInformationIfNeeded(cal.get(Calendar.WEEK_OF_YEAR));
        updateToolbarBadges(toolbarHolder, pottoStateUseCase);
        // Handles a deep link on the first launch; onNewIntent covers links that arrive later.
        handleDeepLink(getIntent().getData());
        registerScreenOffReceiver();
    }

    /**
     * Tells the overlay service to show the icon in its collapsed state.
     */
    private void publishCollapseIcon() {
        com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.COLLAPSE));
    }

    /**
     * Skips null and already-disposed entries; the list is not cleared, so calling this again is
     * harmless.
     */
    private void disposeAll() {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While the feed is visible, the close button starts hidden and the overlay icon is hidden
        // through the bus.
        closeButton.setVisibility(View.INVISIBLE);
        com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.HIDE));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground brings the overlay icon back as collapsed.
        publishCollapseIcon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeAll();
        // The receiver is null when onCreate returned early; it is nulled after unregistering so
        // it cannot be unregistered twice.
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without overlay permission, the close button is shown on resume.
        if (!hasPermission(getApplicationContext())) {
            closeButton.setVisibility(View.VISIBLE);
        }

        // Only the first resume whose intent carries EXTRA_SHOW_LANDING set to true may open the
        // landing; the extra is then removed, so returning from the landing shows the feed.
        showLandingIfNeeded(getUnitIdFromIntent());
        // Badges are refreshed on every resume because the Potto dot depends on the current day of
        // the week.
        updateToolbarBadges(toolbarHolder, pottoStateUseCase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Interstitial results are handled first and return early. Only RESULT_OK closes the feed;
        // any other result leaves it open.
        if (requestCode == INTERSTITIAL_AD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
            return;
        }

        // If permission is still missing, nothing happens and the activity stays open. If it is
        // granted, the pop is shown only when a unit id is present, and the activity finishes in
        // both cases.
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            if (hasPermission(PopContentActivity.this)) {
                if (getUnitIdFromIntent() != null) {
                    BuzzAdPopInternal.getComponent().showPopUseCase().showPop();
                    publishCollapseIcon();
                }
                finish();
            }
        }
    }

    public boolean hasPermission(Context context) {
        return OverlayPermissionUseCase.hasPermission(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the new intent's data URI is used; getIntent is not replaced here, so its extras
        // are not read by other methods.
        handleDeepLink(intent.getData());
    }

    @Override
    public void finish() {
        // Also closes any exit interstitial started with INTERSTITIAL_AD_REQUEST_CODE, so that
        // dialog does not outlive the feed.
        super.finish();
        closeInterstitialAd();
    }

    /**
     * Looks up the cached pop object for the unit and clicks its native article through a campaign
     * interactor. The article is opened only in the logged-in callback. With no pop object or no
     * article, nothing is shown.
     */
    private void showLandingIfNeeded(String unitId) {
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_LANDING, false)) {
            return;
        }
        // Removed before any lookup, so even a failed lookup is not retried on the next resume.
        getIntent().removeExtra(EXTRA_SHOW_LANDING);

        final CampaignInteractor interactor = createCampaignInteractor();
        final PopObjectHolder.PopObject popObject = Injection.getPopObjectsHolder().get(unitId);

        final NativeArticle nativeArticle = popObject == null ? null : popObject.getNativeArticle();

        if (nativeArticle == null) {
            return;
        }

        interactor.click(nativeArticle, new OnLoggedInListener() {
            @Override
            public void onLoggedIn() {
                openArticle(nativeArticle, interactor);
            }
        });
    }

    /**
     * Decorates the creative's click URL with the package name, the user id as unit device token,
     * and the device id. With no user profile these are null and 0. An article without a creative
     * is not opened.
     */
    private void openArticle(NativeArticle nativeArticle, CampaignInteractor interactor) {
        Creative creative = nativeArticle.getArticle().getCreative();
        if (creative == null) {
            return;
        }

        UserProfile userProfile = BuzzAdBenefitBase.getInstance().getCore().getUserProfile();
        String clickUrl = creative.getClickUrl();
        String userId = userProfile == null ? null : userProfile.getUserId();
        int deviceId = userProfile == null ? 0 : userProfile.getUserDeviceId();
        String updatedClickUrl = new ClickUrlBuilder(clickUrl)
                .packageName(getPackageName())
                .unitDeviceToken(userId)
                .deviceId(deviceId).build();

        interactor.open(updatedClickUrl, nativeArticle, null, null);
    }

    /**
     * A finish event, or an error on that stream, finishes the activity. A close-button event
     * makes the button visible, while an error on that stream is logged and rethrown through
     * Exceptions.propagate.
     */
    private void subscribeRxBus() {
        Disposable disposable;
        disposable = RxBus.INSTANCE.listen(PopContentActivityFinish.class)
                .subscribe(new Consumer<PopContentActivityFinish>() {
                    @Override
                    public void accept(PopContentActivityFinish popContentActivityFinish) throws Exception {
                        BuzzLog.d(TAG, "popContentActivityFinish");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BuzzLog.e(TAG, throwable);
                        finish();
                    }
                });
        disposables.add(disposable);

        disposable = RxBus.INSTANCE.listen(PopContentActivityCloseButton.class)
                .subscribe(new Consumer<PopContentActivityCloseButton>() {
                    @Override
                    public void accept(PopContentActivityCloseButton popContentActivityCloseButton) throws Exception {
                        BuzzLog.d(TAG, "PopContentActivityCloseButton");
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BuzzLog.e(TAG, throwable);
                        throw Exceptions.propagate(throwable);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * The theme is set before the icon so the icon resource from the same theme is applied last.
     */
    private void setupCloseButton() {
        closeButton = findViewById(R.id.popCloseButton);

        BuzzAdPopTheme theme = BuzzAdPop.getInstance().getTheme();
        closeButton.setTheme(theme);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        closeButton.setIcon(theme.getPopFeedCloseIconResId());
    }

    private boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * The fragment is declared in the layout; if it is not found, it is not initialized and
     * getSessionId returns null from then on.
     */
    private void initFeedFragment(FeedConfig feedConfig) {
        feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);

        if (feedFragment != null) {
            EntryPoint entryPoint = resolveEntryPoint();
            feedFragment.init(feedConfig, this, entryPoint);
        }
    }

    /**
     * Precedence: the notification entry point set in onCreate, then a Parcelable in the nested
     * intent bundle, then a POP entry point with no extra data.
     */
    private EntryPoint resolveEntryPoint() {
        if (entryPoint != null) {
            return entryPoint;
        }

        Bundle intentBundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (intentBundle != null) {
            // The nested bundle needs this class loader to unparcel the library's EntryPoint type.
            intentBundle.setClassLoader(EntryPoint.class.getClassLoader());
            Parcelable parcelable = intentBundle.getParcelable(EXTRA_POP_ENTRY_POINT);
            if (parcelable instanceof EntryPoint) {
                return (EntryPoint) parcelable;
            }
        }
        return new EntryPoint(EntryPoint.Type.POP, null);
    }

    /**
     * An empty back stack means the feed itself is showing again, so the badges are refreshed
     * then.
     */
    private void registerBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    updateToolbarBadges(toolbarHolder, pottoStateUseCase);
                }
            }
        });
    }

    /**
     * A PopToolbarHolder gets a Potto dot chosen by day of week and a Roulette count badge from
     * the game's notification count, reset to 0 if that stream errors. A BuzzToolbarHolder
     * refreshes its own badges. Any other holder, or null, gets nothing.
     */
    private void updateToolbarBadges(final FeedToolbarHolder holder, final PottoStateUseCase pottoStateUseCase) {
        final int currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        if (holder instanceof PopToolbarHolder) {
            final boolean isBadgeVisible = pottoStateUseCase.shouldShowNotificationDot(currentDayOfWeek);
            ((PopToolbarHolder) holder).setNotificationBadgeVisibility(PopMenuItemType.Potto, isBadgeVisible);

            roulette.getNotificationCount().subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer count) throws Exception {
                    ((PopToolbarHolder) holder).setCountNotificationBadgeVisibility(PopMenuItemType.Roulette, count);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ((PopToolbarHolder) holder).setCountNotificationBadgeVisibility(PopMenuItemType.Roulette, 0);
                }
            });
        } else if (holder instanceof BuzzToolbarHolder) {
            ((BuzzToolbarHolder) holder).updateNotificationBadges();
        }
    }

    /**
     * The view model is scoped to this activity through the injected factory. The reward and
     * roulette observers exist only when there is a toolbar to update, and they follow the
     * activity lifecycle.
     */
    private void setupViewModel() {
        feedViewModel = new ViewModelProvider(this, feedViewModelFactory)
                .get(FeedViewModel.class);

        if (toolbarHolder != null) {
            feedViewModel.getTotalReward().observe(this, new androidx.lifecycle.Observer<Integer>() {
                @Override
                public void onChanged(Integer totalReward) {
                    onTotalRewardUpdated(totalReward);
                }
            });

            feedViewModel.isRouletteEnabled().observe(this, new androidx.lifecycle.Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isEnabled) {
                    onRouletteEnabledChanged(isEnabled);
                }
            });
        }
    }

    /**
     * Pushes the flag into the game, then re-runs the toolbar's feed init so its menu reflects the
     * new state.
     */
    private void onRouletteEnabledChanged(Boolean isEnabled) {
        roulette.setZenvitecEnabled(isEnabled);
        if (toolbarHolder != null) {
            toolbarHolder.onFeedInit(this);
        }
    }

    /**
     * The feed config may return no holder, in which case the toolbar container is left as
     * inflated. A DefaultPopToolbarHolder gets its dependencies injected by setters. A
     * BuzzToolbarHolder gets a themed menu factory and a click listener for Roulette and Settings.
     */
    private void setupToolbar(final FeedConfig feedConfig) {
        toolbarHolder = feedConfig.buildFeedToolbarHolder();
        if (toolbarHolder instanceof DefaultPopToolbarHolder) {
            ((DefaultPopToolbarHolder) toolbarHolder).setFeedConfig(feedConfig);
            ((DefaultPopToolbarHolder) toolbarHolder).setShouldShowPotto(
                    popConfig.getPottoConfig() != null && PopRemoteConfig.getInstance().getPottoAvailable());
            ((DefaultPopToolbarHolder) toolbarHolder).setRoulette(roulette);
            ((DefaultPopToolbarHolder) toolbarHolder).setPopEventTracker(popEventTracker);
            ((DefaultPopToolbarHolder) toolbarHolder).setPopEventSession(popEventSession);
        } else if (toolbarHolder instanceof BuzzToolbarHolder) {
            if (toolbarHolder instanceof DefaultFeedToolbarHolder) {
                ((DefaultFeedToolbarHolder) toolbarHolder).setRoulette(roulette);
            }

            // The theme is looked up by the feed config's unit id, not by the injected pop unit
            // id.
            toolbarMenuFactory.setBuzzAdFeedTheme(FeedThemeManager.get(popConfig.getFeedConfig().getUnitId()));
            ((BuzzToolbarHolder) toolbarHolder).setToolbarMenuFactory(toolbarMenuFactory);
            ((BuzzToolbarHolder) toolbarHolder).setToolbarMenuClickListener(new BuzzToolbarHolder.MenuClickListener() {
                @Override
                public void onClick(MenuType menuType) {
                    switch (menuType) {
                        case ROULETTE:
                            roulette.start(PopContentActivity.this, null);
                            popEventTracker.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.ROULETTE);
                            break;
                        case SETTINGS:
                            new PopNavigator().launchSettings(PopContentActivity.this, popUnitId, feedConfig);
                            break;
                    }
                }
            });
        }
        // The height comes from the pop theme; old children are removed so only the holder's view
        // is inside the container.
        if (toolbarHolder != null) {
            ViewGroup toolbarLayout = findViewById(R.id.toolbarLayout);
            ViewGroup.LayoutParams layoutParams = toolbarLayout.getLayoutParams();
            layoutParams.height = BuzzAdPop.getInstance().getTheme().getToolbarHeight(this);
            toolbarLayout.setLayoutParams(layoutParams);
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarLayout.removeAllViews();
            toolbarLayout.addView(toolbarHolder.getView(this, feedConfig.getUnitId()));
        }
        // Runs even without a holder; it uses the toolbarLayout field, which onCreate assigns
        // before calling setupToolbar.
        observeTabVisibility(feedConfig);
    }

    /**
     * Waits for the first global layout so the toolbar's real height is known, removes itself so
     * the work runs once, and then follows tab visibility. With tabs visible, the toolbar tracks
     * the app bar offset; without them, it slides in or out based on feed scroll.
     */
    private void observeTabVisibility(final FeedConfig feedConfig) {
        toolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only
                // offer the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    toolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    toolbarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                toolbarHeight = toolbarLayout.getHeight();

                // Registered inside the layout callback so toolbarHeight is set before the first
                // onChanged builds a listener from it.
                feedViewModel.isTabVisible().observe(PopContentActivity.this, new androidx.lifecycle.Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isTabVisible) {
                        onTabVisibilityChanged(isTabVisible);
                    }
                });
            }

            private void onTabVisibilityChanged(Boolean isTabVisible) {
                // The fragment is looked up again on every change rather than taken from the
                // field.
                FeedFragment feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);
                if (feedFragment != null) {
                    if (isTabVisible) {
                        feedFragment.setFeedHeaderAnimationSettings(createOffsetListener(), toolbarHeight);
                    } else {
                        feedFragment.setFeedHeaderAnimationSettings(createScrollListener(), toolbarHeight);
                    }
                }
            }
        });
    }

    /**
     * The handler builds its view against the container; the container is cleared first so it
     * holds only that view.
     */
    private void setupUtilityLayout() {
        FrameLayout utilityLayout = findViewById(R.id.utilityLayout);
        PopUtilityLayoutHandler utilityLayoutHandler = createUtilityLayoutHandler();
        View utilityView = utilityLayoutHandler.onCreateView(utilityLayout);
        utilityLayout.removeAllViews();
        utilityLayout.addView(utilityView);
    }

    /**
     * Uses the Class from the intent when the extra is one, otherwise the default handler class;
     * the factory builds the instance from that class.
     */
    private PopUtilityLayoutHandler createUtilityLayoutHandler() {
        Bundle extras = getIntent().getExtras();
        Class<? extends PopUtilityLayoutHandler> utilityLayoutHandlerClass = DefaultPopUtilityLayoutHandler.class;
        if (extras != null) {
            Object utilityLayoutHandlerClassExtra = extras.getSerializable(EXTRA_UTILITY_HANDLER_CLASS);
            if (utilityLayoutHandlerClassExtra instanceof Class) {
                utilityLayoutHandlerClass = (Class<? extends PopUtilityLayoutHandler>) utilityLayoutHandlerClassExtra;
            }
        }
        PopUtilityLayoutHandlerFactory popUtilityLayoutHandlerFactory = new PopUtilityLayoutHandlerFactory(this);
        return popUtilityLayoutHandlerFactory.create(utilityLayoutHandlerClass);
    }

    /**
     * The threshold is fixed when the listener is created. Example: toolbarHeight 150 gives
     * halfHeight 75, so the toolbar hides once the total scroll reaches 75.
     */
    private FeedFragment.FeedScrollListener createScrollListener() {
        final int halfHeight = toolbarHeight / 2;
        return new FeedFragment.FeedScrollListener() {
            @Override
            public void onScroll(int scrollOffset, int scrollRange) {
                // Events with a zero scroll range are ignored so they cannot flip the toolbar state.
                if (scrollRange == 0) {
                    return;
                }

                // Example with a halfHeight of 75: an offset of 40 while hidden slides the toolbar
                // in, unless a slide-in is already running. Any running slide-out is cancelled
                // first so the two animators never move the view at once.
                if (scrollOffset < halfHeight) {
                    if (headerVisible == false && isAnimating(showAnimator) == false) {
                        cancelAnimator(hideAnimator);
                        slideInToolbar(toolbarLayout, toolbarHeight, SLIDE_DURATION_IN_MILLIS);
                    }
                    return;
                }

                // An offset of 90 while visible slides the toolbar out, unless a slide-out is
                // already running; while it is hidden, further scrolling does nothing.
                if (scrollOffset >= halfHeight && headerVisible) {
                    if (isAnimating(hideAnimator) == false) {
                        cancelAnimator(showAnimator);
                        slideOutToolbar(toolbarLayout, toolbarHeight, SLIDE_DURATION_IN_MILLIS);
                    }
                }
            }
        };
    }

    /**
     * Moves the toolbar by exactly the app bar offset; for example, an offset of -40 puts it 40
     * pixels above its top.
     */
    private AppBarLayout.OnOffsetChangedListener createOffsetListener() {
        return new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                toolbarLayout.setY(offset);
            }
        };
    }

    /**
     * Animates Y from -height to 0; a height of 150 moves from -150 to 0 over 200 ms. Visibility
     * is flagged at the start, so scroll events during the slide do not restart it.
     */
    private void slideInToolbar(ViewGroup toolbarLayout, int height, long millis) {
        showAnimator = ValueAnimator.ofInt(-height, 0);
        showAnimator.setDuration(millis);

        ValueAnimator.AnimatorUpdateListener updateListener = createHeaderAnimatorListener(toolbarLayout);
        showAnimator.addUpdateListener(updateListener);
        showAnimator.start();

        headerVisible = true;
    }

    /**
     * Mirror of slideInToolbar: animates Y from 0 to -height and marks the header hidden at once.
     */
    private void slideOutToolbar(ViewGroup toolbarLayout, int height, long millis) {
        hideAnimator = ValueAnimator.ofInt(0, -height);
        hideAnimator.setDuration(millis);

        ValueAnimator.AnimatorUpdateListener updateListener = createHeaderAnimatorListener(toolbarLayout);
        hideAnimator.addUpdateListener(updateListener);
        hideAnimator.start();

        headerVisible = false;
    }

    /**
     * ofInt animators report Integer values, so the cast is valid; each frame sets the header's Y
     * to the current value.
     */
    private ValueAnimator.AnimatorUpdateListener createHeaderAnimatorListener(final View headerView) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                headerView.setY(animatedValue);
            }
        };
    }

    private boolean isAnimating(ValueAnimator animator) {
        return animator != null && animator.isRunning();
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (isAnimating(animator)) {
            animator.cancel();
        }
    }

    /**
     * Only reached from an observer registered when toolbarHolder was non-null.
     */
    private void onTotalRewardUpdated(Integer totalReward) {
        toolbarHolder.onTotalRewardUpdated(totalReward);
    }

    /**
     * Uses the top of the window's visible display frame. When that is 0, it falls back to the
     * platform's status_bar_height dimension, and returns 0 if neither gives a value.
     */
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        if (statusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * With an exit unit id, a close shows the exit ad at most once per second and does not finish;
     * the finish comes from a RESULT_OK interstitial result. Without one, the activity finishes
     * and the close is tracked.
     */
    private void onCloseClicked() {
        if (isNotEmpty(popConfig.getPopExitUnitId())) {
            if (canShowInterstitial()) {
                showExitAd(popConfig.getPopExitUnitId());
            }
        } else {
            finish();
            trackCloseEvent();
        }
    }

    /**
     * Sends session attributes plus the feed session id, which is null when the feed fragment was
     * not found.
     */
    private void trackCloseEvent() {
        popEventTracker.trackEvent(
                PopEventTracker.EventType.FEED_CLICK,
                PopEventTracker.EventName.CLOSE_BUTTON,
                popEventTracker.buildSessionAttributeMap(popEventSession),
                getSessionId()
        );
    }

    private void showExitAd(String popExitUnitId) {
        lastInterstitialTime = System.currentTimeMillis();
        showInterstitialAd(popExitUnitId);
    }

    /**
     * The gap must be strictly over 1000 ms. Example: last ad at 10,000 and a click at 10,800
     * gives 800, so the click is ignored.
     */
    private boolean canShowInterstitial() {
        final long ONE_SECOND = 1000;
        long interval = System.currentTimeMillis() - lastInterstitialTime;
        return interval > ONE_SECOND;
    }

    private String getSessionId() {
        return feedFragment != null ? feedFragment.getSessionId() : null;
    }

    /**
     * Opens the interstitial dialog as an exit ad, with the pop launcher and no transition
     * animation, for a result handled in onActivityResult.
     */
    @Override
    public void showInterstitialAd(String interstitialAdUnitId) {
        Intent intent = new Intent(this, FeedInterstitialDialog.class);
        intent.putExtra(FeedInterstitialDialog.KEY_UNIT_ID, interstitialAdUnitId);
        intent.putExtra(FeedInterstitialDialog.KEY_IS_EXIT_AD, true);
        intent.putExtra(FeedInterstitialDialog.KEY_LAUNCHER, (Serializable) popConfig.getLauncher());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, INTERSTITIAL_AD_REQUEST_CODE);
    }

    @Override
    public void closeInterstitialAd() {
        // finishActivity closes the activity started with this request code, if it is still open.
        finishActivity(INTERSTITIAL_AD_REQUEST_CODE);
    }

    /**
     * The card view landing fragment may consume back first. Then any fragment back stack is
     * popped. Only at the root does back act like the close button, including the exit ad.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CardViewFragment");
        if (fragment instanceof CardViewLandingFragment
                && ((CardViewLandingFragment) fragment).onBackPressed()) {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            onCloseClicked();
        }
    }

    /**
     * Tracks profile banner visibility with the session attributes, then fetches the roulette
     * config, whose result reaches the isRouletteEnabled observer.
     */
    @Override
    public void onFeedInit(boolean isProfileBannerVisible) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(FeedEventTracker.EventAttributeKey.VISIBILITY.toString(), isProfileBannerVisible);
        attributes.putAll(popEventTracker.buildSessionAttributeMap(popEventSession));

        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER, attributes, getSessionId());

        feedViewModel.fetchRouletteConfig();
    }

    /**
     * Only URIs the navigator accepts as deep links are launched, with the pop unit id and event
     * session.
     */
    private void handleDeepLink(Uri uri) {
        PopNavigator navigator = new PopNavigator();
        if (uri != null && navigator.isDeepLink(this, uri)) {
            navigator.launchUri(this, uri, popUnitId, popEventSession);
        }
    }

    /**
     * The lifecycle observer reports feed activity events with the unit id and session attributes
     * captured here, at creation time.
     */
    private void attachEventTracker(String unitId) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(FeedEventTracker.EventAttributeKey.UNIT_ID.toString(), unitId);
        attributes.putAll(popEventTracker.buildSessionAttributeMap(popEventSession));
        getLifecycle().addObserver(new FeedActivityEventTracker(feedEventTracker, attributes));
    }

    /**
     * Screen off closes the overlay icon through the bus and finishes the feed; the receiver is
     * unregistered in onDestroy.
     */
    private void registerScreenOffReceiver() {
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.CLOSE));
                finish();
            }
        };
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Returns the session set by handleNotificationEntry if present, otherwise a Parcelable from
     * the nested intent bundle, otherwise a new session.
     */
    private PopEventSession getPopEventSession() {
        if (popEventSession != null) {
            return popEventSession;
        }

        Bundle intentBundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (intentBundle != null) {
            intentBundle.setClassLoader(PopEventSession.class.getClassLoader());
            Parcelable parcelable = intentBundle.getParcelable(EXTRA_POP_EVENT_SESSION);
            if (parcelable instanceof PopEventSession) {
                return (PopEventSession) parcelable;
            }
        }
        return new PopEventSession();
    }

    /**
     * One random UUID ties together the entry point, the event session, the show-pop event and the
     * notification click event. popEventTracker is used here, so this must run after injection.
     */
    private void handleNotificationEntry() {
        if (getIntent().getBooleanExtra(EXTRA_FROM_POP_NOTIFICATION, false)) {
            ParcelUuid parcelUuid = new ParcelUuid(UUID.randomUUID());
            entryPoint = new EntryPoint(EntryPoint.Type.POP_SERVICE_NOTI, null, parcelUuid);
            popEventSession = new PopEventSession(parcelUuid);
            BuzzAdPopInternal.getComponent().showPopUseCase().trackShowPopEvent(new ShowPopParam(null, entryPoint, null));

            Map<String, Object> attributes = new HashMap<>();
            attributes.put(PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString(), parcelUuid.toString());
            popEventTracker.trackEvent(PopEventTracker.EventType.POP_SERVICE_NOTI_CLICK, PopEventTracker.EventName.NOTIFICATION, attributes);
        }
    }

    /**
     * The extra takes precedence over the data URI's unit_id query parameter. For example, with no
     * extra and a data query of unit_id=abc, the result is "abc"; if neither exists, the result is
     * null.
     */
    private String getUnitIdFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString(EXTRA_UNIT_ID) != null) {
            return extras.getString(EXTRA_UNIT_ID);
        }

        Uri data = getIntent().getData();
        if (data != null && data.getQueryParameter("unit_id") != null) {
            return data.getQueryParameter("unit_id");
        }

        return null;
    }

    /**
     * The pop launcher is used when a unit id is present, otherwise the feed config's launcher.
     */
    private Launcher resolveLauncher() {
        if (getUnitIdFromIntent() != null) {
            return popConfig.getLauncher();
        }
        return popConfig.getFeedConfig().getLauncher();
    }

    /**
     * The session id comes from the feed fragment and is null when that fragment was not found.
     */
    private CampaignInteractor createCampaignInteractor() {
        BuzzAdBenefitCore core = BuzzAdBenefitBase.getInstance().getCore();
        return new CampaignInteractor(this, getSessionId(), core.getCampaignEventDispatcher(), resolveLauncher());
    }
}

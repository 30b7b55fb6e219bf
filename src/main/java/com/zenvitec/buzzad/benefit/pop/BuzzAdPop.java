/*
 * Acts as the process-wide entry point for the Pop feature. initialize is called from
 * PopConfig.onInitialized; it migrates a stored flag, registers a session receiver, builds the
 * dependency component, keeps the BuzzAdPop that component supplies in the static instance, and
 * then starts the service. Activation runs as a chain: checkPermissionAndActivate asks for overlay
 * permission, onNotificationPermissionChecked then asks for notification permission, and
 * startPopService either reports success at once or waits for the service's start event on the
 * RxBus. Every subscription in this chain goes into one CompositeDisposable, which
 * handleServiceStarted clears when the start event arrives. In this class the opt-in flag changes
 * only through enablePopIfNeeded and disablePopIfEnabled, and each tracks an event when it flips
 * the flag.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.utils.PlatformUtils;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.di.PopComponent;
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceOnStartCommandEvent;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopPermissionCompleteEvent;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.receiver.BuzzAdPopSessionReadyReceiver;
import com.zenvitec.buzzad.benefit.pop.restart.StartServiceUseCase;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.lib.BuzzLog;
import com.zenvitec.lib.rxbus.RxBus;
import com.zenvitec.permission.GrantStatus;

import java.util.UUID;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;

public class BuzzAdPop {
    public static final String TAG = "BuzzAdPop";

    public static final String PREF_KEY_LAST_PREVIEW_TURN_ON_TIMESTAMP = "pop-handler-last-preview-turn-on-timestamp";

    public static final String PREF_KEY_SYSTEM_WINDOW_INSET_TOP = "buzzad-pop-system-window-inset-top";

    /**
     * Receives the outcome of activate, show and showFeed. Every failure path in this class passes
     * a new Throwable with the message "Pop service cannot start".
     */
    public interface PopActivateListener {
        void onActivated();

        void onActivationFailed(Throwable throwable);
    }

    /**
     * Assigned by initialize from the injected component. It stays null until then, so getInstance
     * and the static helpers that call it throw.
     */
    static BuzzAdPop instance;

    /**
     * Holds the pending subscriptions of activation: the overlay permission result, the
     * notification permission request and the service start event. clear in handleServiceStarted
     * disposes all of them at once, including those of any other attempt still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final BuzzAdPopOptInManager optInManager;
    private final PopConfig config;
    private final Context appContext;
    private final PopEventTracker eventTracker;

    /**
     * Starts as the default theme and is replaced only by setTheme. requestOverlayPermission reads
     * its Pop name to label the permission screen.
     */
    private BuzzAdPopTheme theme = BuzzAdPopTheme.getDefault();

    /**
     * Package-private; instances come from BuzzAdPop_Factory through the Pop component.
     */
    BuzzAdPop(Context context, BuzzAdPopOptInManager optInManager, PopConfig config, PopEventTracker eventTracker) {
        this.appContext = context;
        this.optInManager = optInManager;
        this.eventTracker = eventTracker;
        this.config = config;
    }

    /**
     * Runs on the main thread for a start event from the service. Clearing disposables first ends
     * the bus subscription, so later start events no longer reach this listener. On a failed
     * start, the opt-in flag is turned off before the listener hears of the failure.
     */
    private void handleServiceStarted(PopActivateListener listener, PopControlServiceOnStartCommandEvent popControlServiceOnStartCommandEvent) throws Exception {
        disposables.clear();

        if (popControlServiceOnStartCommandEvent.isStarted()) {
            listener.onActivated();
        } else {
            disablePopIfEnabled();
            listener.onActivationFailed(new Throwable("Pop service cannot start"));
        }
    }

    /**
     * Throws IllegalStateException until PopConfig.onInitialized has run initialize.
     */
    public static BuzzAdPop getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please set PopConfig in Application class");
        }
        return instance;
    }

    /**
     * Second step of activation; status is the overlay permission result. When it is true,
     * doFinally continues to startPopService after the notification permission request ends,
     * whether that request succeeded or failed. An error from the request is only logged.
     */
    private void onNotificationPermissionChecked(PopActivateListener listener, Boolean status) throws Exception {
        if (status) {
            Disposable d = BuzzAdBenefitBase.getInstance().postNotificationPermissionHelper.requestPostNotificationPermissionIfNeeded(false)
                .doFinally(() -> {
                    startPopService(listener);
                })
                .subscribe(BuzzAdPop::onPostNotificationGranted, BuzzAdPop::logNotificationPermissionError);
            disposables.add(d);
        } else {
            listener.onActivationFailed(new Throwable("Pop service cannot start"));
        }
    }

    public static boolean hasPermission(Context context) {
        return OverlayPermissionUseCase.hasPermission(context);
    }

    private static void notifyActivationFailed(PopActivateListener popActivateListener, Throwable throwable) throws Exception {
        popActivateListener.onActivationFailed(new Throwable("Pop service cannot start"));
    }

    /**
     * Returns true only when Pop is enabled with permission, a config exists, and the platform
     * reports the configured control service class name as running. It goes through getInstance,
     * so it throws before initialize.
     */
    public static boolean isPopControlServiceRunning(Context applicationContext) {
        PopConfig config = BuzzAdPop.getInstance().config;
        if (BuzzAdPop.getInstance().optInManager.isPopEnabledAndHasPermission(applicationContext) && config != null) {
            return PlatformUtils.isServiceRunning(applicationContext, config.getPopControlServiceClass().getName());
        }
        return false;
    }


    private static void logError(final Throwable throwable) throws Exception {
        BuzzLog.e(TAG, throwable);
    }

    /**
     * Fetches the provider registered under "BuzzAdBenefit-pop" in the shared Injection map. A
     * missing entry means the SDK base has not been initialized. The provider is asked for the
     * component of the given unit.
     */
    private static PopComponent getPopComponent(final Context context, final String unitId) {
        PopComponentProvider provider = (PopComponentProvider) Injection.INSTANCE.getProviderMap()
            .get("BuzzAdBenefit-pop");
        if (provider == null) {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }
        return provider.getPopComponent(context, unitId);
    }

    /**
     * Tracks ENABLE only when the flag actually changes, so repeated activations do not log
     * duplicate events.
     */
    private void enablePopIfNeeded() {
        if (!optInManager.isPopEnabled()) {
            optInManager.enablePop();
            eventTracker.trackEvent(PopEventTracker.EventType.ENABLE, PopEventTracker.EventName.POP);
        }
    }

    /**
     * Reads the preference store keyed by the app id. If an "enabled-pop-unit" value exists but
     * "enabled-pop" does not, it writes "enabled-pop" as true. An existing "enabled-pop" value is
     * never overwritten.
     */
    private static void migratePopEnabledFlag(Context context) {
        DataStore dataStore = new PreferenceStore(context, BuzzAdBenefitBase.getInstance().getCore().getAppId());
        if (dataStore.get("enabled-pop-unit", String.class) != null && dataStore.get("enabled-pop", String.class) == null) {
            dataStore.set("enabled-pop", true);
        }
    }

    /**
     * The flag migration runs first, before the receiver or the component can read the flag.
     * instance is assigned only after BuzzAdPopInternal gets the same component, and the service
     * start comes last, with true as its flag.
     */
    static void initialize(final Context context, final PopConfig config) {
        migratePopEnabledFlag(context);
        new BuzzAdPopSessionReadyReceiver(context.getApplicationContext(), config.getUnitId(), BuzzAdBenefitBase.getInstance().getCore().getUserProfile()).register();
        final PopComponent component = getPopComponent(context, config.getUnitId());
        BuzzAdPopInternal.setComponent(component);
        instance = component.buzzAdPop();

        new StartServiceUseCase().execute(context, true);
    }

    /**
     * Used by deactivate to stop the configured control service class.
     */
    Intent createServiceIntent(Context context, PopConfig config) {
        return new Intent(context, config.getPopControlServiceClass());
    }

    public void activate(PopActivateListener popActivateListener) {
        checkPermissionAndActivate(popActivateListener);
    }

    /**
     * If the service is already running, success is reported without subscribing. Otherwise the
     * start-event subscription is registered before the flag is enabled and the service started,
     * so it already exists when the service posts its event.
     */
    private void startPopService(PopActivateListener popActivateListener) throws Exception {
        if (isPopControlServiceRunning(appContext)) {
            popActivateListener.onActivated();
        } else {
            Disposable d = RxBus.INSTANCE.register(PopControlServiceOnStartCommandEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(popControlServiceOnStartCommandEvent -> handleServiceStarted(popActivateListener, popControlServiceOnStartCommandEvent),
                    BuzzAdPop::logError);

            disposables.add(d);
            enablePopIfNeeded();
            new StartServiceUseCase().execute(appContext, false);
        }
    }

    public static void requestPermission(final Activity activity, int requestCode) {
        final OverlayPermissionUseCase overlayPermissionUseCase = createOverlayPermissionUseCase();
        overlayPermissionUseCase.requestPermissionIfNeeded(activity, requestCode);
    }

    /**
     * Request overlay permission with a dialog explaining the Pop feature.
     */
    public static void requestPermissionWithDialog(
        final Activity activity,
        final PopOverlayPermissionConfig config
    ) {
        final OverlayPermissionUseCase overlayPermissionUseCase = createOverlayPermissionUseCase();
        overlayPermissionUseCase.requestPermissionWithDialog(activity, config);
    }

    /**
     * Starts the permission screen if overlay permission is missing and emits whether it was granted.
     */
    Single<Boolean> requestOverlayPermission(Context context) {
        // Apps that already hold the permission, and API levels below M, get true at once.
        // Otherwise the permission activity starts right away, and the Single emits isGrant of the
        // first PopPermissionCompleteEvent. firstOrError ends the bus subscription after that
        // single event.
        if (!hasPermission(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.startActivity(BuzzPermissionActivity.getIntent(context, config.getUnitId(), context.getString(theme.getPopName())));
                return RxBus.INSTANCE.register(PopPermissionCompleteEvent.class)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .map(PopPermissionCompleteEvent::isGrant)
                    .firstOrError();

            }
        }
        return Single.just(Boolean.TRUE);
    }


    private static void logNotificationPermissionError(Throwable throwable) throws Exception {
        BuzzLog.e(TAG, "requestPostNotificationPermissionIfNeeded error : " + throwable);
    }

    private static void onPostNotificationGranted(final GrantStatus status) throws Exception {
    }

    /**
     * Builds a fresh tracker for the configured unit on every call. Because it goes through
     * getInstance, it throws before initialize.
     */
    private static OverlayPermissionUseCase createOverlayPermissionUseCase() {
        final PopConfig config = getInstance().config;
        final PopEventTracker eventTracker = new PopEventTracker(config.getUnitId(), new AttributeMapBuilderImpl());
        return new OverlayPermissionUseCase(eventTracker);
    }

    /**
     * Asks the unit's CustomPreviewMessageUseCase to reset its capping count if needed, then to
     * update its config, in that order.
     */
    private void resetPreviewFrequencyCapping(Context context) {
        final PopComponent component = getPopComponent(context, config.getUnitId());
        final CustomPreviewMessageUseCase customPreviewMessageUseCase = component.customPreviewMessageUseCase();
        customPreviewMessageUseCase.resetFrequencyCappingCountIfNeeded();
        customPreviewMessageUseCase.updateConfig();
    }

    /**
     * Stops the service before clearing the opt-in flag. DISABLE is tracked only if the flag was
     * on.
     */
    public void deactivate(Context applicationContext) {
        applicationContext.stopService(createServiceIntent(applicationContext, config));
        disablePopIfEnabled();
    }

    void disablePopIfEnabled() {
        if (optInManager.isPopEnabled()) {
            optInManager.disablePop();
            eventTracker.trackEvent(PopEventTracker.EventType.DISABLE, PopEventTracker.EventName.POP);
        }
    }

    /**
     * First step of activation. An error from the permission Single ends the attempt as a failure.
     * The subscription joins the shared disposables.
     */
    void checkPermissionAndActivate(PopActivateListener popActivateListener) {
        Disposable d = requestOverlayPermission(appContext)
            .subscribe(status -> onNotificationPermissionChecked(popActivateListener, status),
                e -> {
                    notifyActivationFailed(popActivateListener, e);
                });

        disposables.add(d);
    }

    public BuzzAdPopTheme getTheme() {
        return theme;
    }

    public boolean isPopEnabled() {
        return optInManager.isPopEnabled();
    }

    /**
     * Preloads the unit's feed. On success, the first article, if there is one, is stored in the
     * Pop objects holder under this unit with a null second argument. onComplete is called on both
     * the success and the error path; a WAITING_FOR_RESPONSE error, meaning a preload is already
     * running, is additionally logged as a warning.
     */
    public void load(final PopAdLoadListener listener) {
        final FeedHandler feedHandler = getPopComponent(appContext, config.getUnitId()).feedHandler();
        feedHandler.preload(new FeedHandler.FeedPreloadListener() {
            @Override
            public void onPreloaded() {
                NativeArticle firstArticle = feedHandler.getFirstNativeArticle();
                if (firstArticle != null) {
                    com.zenvitec.buzzad.benefit.pop.di.Injection.getPopObjectsHolder().set(config.getUnitId(),
                        null,
                        firstArticle
                    );
                }
                listener.onComplete();
            }

            @Override
            public void onError(AdError error) {
                if (error.getAdErrorType() == AdError.AdErrorType.WAITING_FOR_RESPONSE) {
                    BuzzLog.w(TAG, "Preload Error: Already preloading");
                }
                listener.onComplete();
            }
        });
    }

    /**
     * Sets the Pop theme and applies it to the Pop feed when the Pop feed uses another unit than the app's feed.
     */
    public void setTheme(BuzzAdPopTheme theme) {
        // The theme is stored first, so getTheme returns it even when no feed is configured. If
        // the app's feed unit is "A" and the Pop feed unit is "B", a default feed theme gets the
        // Pop theme applied and is registered for "B". If both are "A", the app feed theme is left
        // untouched. The non-null check also means getFeedConfig can fall back to an existing app
        // FeedConfig here.
        this.theme = theme;
        FeedConfig feedConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig.class);

        if (feedConfig != null) {
            if (!config.getFeedConfig().getUnitId().equals(feedConfig.getUnitId())) {
                BuzzAdFeedTheme feedTheme = BuzzAdFeedTheme.getDefault();
                feedTheme.apply(theme);
                FeedThemeManager.set(config.getFeedConfig().getUnitId(), feedTheme);
            }
        }
    }

    /**
     * Same as show with no extra parameters, so the entry point carries no purpose unit id.
     */
    public void show() {
        show(null);
    }

    /**
     * Runs the same activation chain as show, then opens the feed. Unlike show, it does not reset
     * preview frequency capping, and failures are only logged.
     */
    public void showFeed() {
        checkPermissionAndActivate(new PopActivateListener() {
            @Override
            public void onActivated() {
                enablePopIfNeeded();
                getPopComponent(appContext, config.getUnitId()).showPopUseCase().showPopAndOpenFeed();
            }

            @Override
            public void onActivationFailed(final Throwable throwable) {
                BuzzLog.e(TAG, throwable);
            }
        });
    }

    /**
     * Shows the Pop screen.
     *
     * @param extraParam the extra parameters to show the Pop screen.
     */
    public void show(final ExtraShowPopParam extraParam) {
        // Each call builds a POP entry point with a new random UUID and the purpose unit id from
        // extraParam, or null when extraParam is null. The preview capping reset runs only after
        // the Pop is shown.
        checkPermissionAndActivate(new PopActivateListener() {
            @Override
            public void onActivated() {
                enablePopIfNeeded();
                final EntryPoint entryPoint = new EntryPoint(EntryPoint.Type.POP,
                    extraParam != null ? extraParam.getPurposeUnitId() : null,
                    new ParcelUuid(UUID.randomUUID()));
                getPopComponent(appContext, config.getUnitId())
                    .showPopUseCase().showPop(new ShowPopParam(null, entryPoint, extraParam));
                // reset frequency capping count
                resetPreviewFrequencyCapping(appContext);
            }

            @Override
            public void onActivationFailed(final Throwable throwable) {
                BuzzLog.e(TAG, throwable);
            }
        });
    }
}

/*
 * This is the one process-wide instance. init runs under a class lock: it builds the base
 * component from the config with a new OkHttpClient, registers the instance in Injection's
 * provider map, fills BuzzAdBenefitBase and injects this instance's fields. It then starts the
 * privacy-policy UI state, the BI and the application event tracker. isInitialized and the profile
 * accessors all go through BuzzAdBenefitBase. The component getters read the base's config when
 * they are called, so they need init to have run.
 */
package com.zenvitec.buzzad.benefit;

import android.app.Application;
import android.content.Context;

import com.zenvitec.buzzad.benefit.core.application.ApplicationEventTracker_Factory;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideBaseComponentFactory;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig;
import com.zenvitec.buzzad.benefit.presentation.notification.di.DefaultPushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent;
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponent;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.di.PopComponent;
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService_Factory;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.lib.errortracker.BuzzErrorTracker;

import dagger.internal.InstanceFactory;
import okhttp3.OkHttpClient;

/**
 * The app's entry to the reward-ad component: init sets it up once per process for an app id,
 * and the user's profile is set and read here. It is the provider of the component's parts'
 * graphs (Injection's "BuzzAdBenefit"): the feed's, the native views' and push's.
 */
public class BuzzAdBenefit implements PushComponentProvider, FeedComponentProvider, NativeComponentProvider, PopComponentProvider {
    private static final BuzzAdBenefit INSTANCE = new BuzzAdBenefit();

    BuzzErrorTracker errorTracker;
    PrivacyPolicyManager privacyPolicyManager;
    GetExternalProfileUseCase getExternalProfileUseCase;
    BuzzAdBenefitRemoteConfigService buzzAdBenefitRemoteConfigService;
    private PushComponent pushComponent;

    public static BuzzAdBenefit getInstance() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return BuzzAdBenefitBase.getInstance().isInitialized();
    }

    /** A second call, or one after a failed first, changes nothing once the component is up. */
    public static synchronized void init(Context context, BuzzAdBenefitConfig config) {
        if (isInitialized()) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // Built before anything is registered, so a throw here leaves the component down and a
        // later init can try again.
        BuzzAdBenefitBaseComponent component = BuzzAdBenefitModule_ProvideBaseComponentFactory.provideBaseComponent(
                appContext, config.getAppId(), config, new OkHttpClient());
        // Both keys map to this single instance, which provides the feed, native, push and pop
        // graphs.
        Injection.INSTANCE.getProviderMap().put("BuzzAdBenefit", INSTANCE);
        Injection.INSTANCE.getProviderMap().put("BuzzAdBenefit-pop", INSTANCE);
        BuzzAdBenefitBase.getInstance().init(appContext, component);
        // Fills INSTANCE's four package-private fields from these providers. The privacy-policy
        // manager comes straight from the component.
        BuzzAdBenefit_MembersInjector.create(
                BuzzAdBenefitModule_ProvideBuzzErrorTrackerFactory.create(InstanceFactory.create(appContext)),
                component::privacyPolicyManager,
                BuzzAdBenefitModule_ProvidesGetExternalProfileUseCaseFactory.create(InstanceFactory.create(component)),
                BuzzAdBenefitRemoteConfigService_Factory.create()).injectMembers(INSTANCE);
        // Runs after the injection that set the field it is called on.
        INSTANCE.privacyPolicyManager.initPrivacyPolicyUiState();
        BenefitBI.init(appContext, config.getAppId());
        // Needs the base filled above, because it is handed the core. The cast holds because an
        // app's getApplicationContext returns its Application.
        ApplicationEventTracker_Factory.create().get().start((Application) appContext, BuzzAdBenefitBase.getInstance().getCore());
    }

    /** The user's profile; null before init. */
    public static UserProfile getUserProfile() {
        // Before init this returns null rather than reaching the core, which injection has not yet
        // set.
        return isInitialized() ? BuzzAdBenefitBase.getInstance().getCore().getUserProfile() : null;
    }

    /** Ignored before init. */
    public static void setUserProfile(UserProfile userProfile) {
        if (isInitialized()) {
            BuzzAdBenefitBase.getInstance().getCore().setUserProfile(userProfile);
        }
    }

    public static PrivacyPolicyManager getPrivacyPolicyManager() {
        // Null before init, since init's injection is what sets it.
        return INSTANCE.privacyPolicyManager;
    }

    @Override
    public synchronized PushComponent getPushComponent() {
        // Built on the first request and then reused. The method is synchronized so two threads
        // can't each build one, and it needs init because it reads the base's core and config.
        if (pushComponent == null) {
            BuzzAdBenefitBase base = BuzzAdBenefitBase.getInstance();
            pushComponent = new DefaultPushComponent(base.getCore().getApplicationContext(), base.getConfig().getAppId(),
                    base.getBenefitBaseComponent().privacyPolicyManager(), (PushConfig) base.getConfig().getPushConfig());
        }
        return pushComponent;
    }

    @Override
    public FeedComponent getFeedComponent(FeedConfig feedConfig) {
        // The pop's opt-in command: none where the app sets up no pop, and the feed's floating button hides.
        BuzzAdBenefitBase base = BuzzAdBenefitBase.getInstance();
        // The lambdas read the base each time the factory calls them, not now.
        return new FeedComponent(feedConfig, BuzzAdBenefitModule_ProvideOptInAndShowPopCommandFactory.create(
                () -> (BuzzAdBenefitConfig) base.getConfig(), () -> base.getCore().getDataStore(), () -> base.getCore().getApplicationContext()));
    }

    @Override
    public FeedComponent getFeedComponent(String unitId) {
        FeedConfig feedConfig = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(unitId, FeedConfig.class);
        // When the app registered no FeedConfig for this unit id, a config built only from the id
        // is used, so an unknown unit still gets a feed.
        return getFeedComponent(feedConfig != null ? feedConfig : new FeedConfig.Builder(unitId).build());
    }

    @Override
    public PopComponent getPopComponent(Context context, String unitId) {
        PopConfig popConfig = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(unitId, PopConfig.class);
        // Unlike the feed, a pop has no fallback config: an unregistered unit id throws.
        if (popConfig == null) {
            throw new IllegalStateException("No PopConfig for unit " + unitId);
        }
        return new PopComponent(context, popConfig);
    }

    @Override
    public NativeComponent getNativeComponent(String unitId) {
        // Takes the first FeedConfig in the app's list, whatever unitId is asked for.
        // BuzzAdBenefitConfig.Builder puts the default feed at the front.
        FeedConfig feedConfig = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(FeedConfig.class);
        // With no feed config, the native component gets a null feed unit id.
        return new NativeComponent(unitId, feedConfig != null ? feedConfig.getUnitId() : null);
    }
}

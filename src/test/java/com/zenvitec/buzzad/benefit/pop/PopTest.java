/*
 * Drives the pop unit that ComponentUnits configures, inside Robolectric, where a started service
 * is only recorded and never run. runStartedServices plays the platform's part: it pulls each
 * started-service intent and feeds it to one DefaultPopControlService controller, kept in the
 * service field and destroyed after each test. bubble finds the HoverView among the views the
 * window manager's shadow holds. The tests poll with await while the pop works asynchronously.
 * Each ends by deactivating the pop, because the component and its data store outlive a single
 * test.
 */
package com.zenvitec.buzzad.benefit.pop;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.ComponentUnits;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopActivity;
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopControlService;
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import io.eldavik.hover.HoverView;
import io.eldavik.hover.state.HoverViewStateType;

/**
 * The pop from its PopConfig (ComponentUnits): shown, its service puts the bubble over the screen
 * and a tap on it opens the content screen with the pop's feed. The feed's button opts in to the
 * pop: without the overlay permission the sheet sends the user to that setting, with it the pop's
 * service starts. An opted-in pop's service starts again at the app's start, and the bubble comes
 * back when the system restarts that service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    /**
     * Created from the first started-service intent and reused for all later ones, like a single
     * running service; null until then.
     */
    private ServiceController<DefaultPopControlService> service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The calls below reach the component through its singleton, so ComponentUnits.init has to
        // run first.
        ComponentUnits.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-pop").build());
        BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().privacyPolicyManager().grantConsent();
    }

    @After
    public void tearDown() {
        // Only a test that got a service started has one to destroy.
        if (service != null) service.destroy();
    }

    /** Does what the platform does with the services the app starts: each start reaches the one service. */
    private void runStartedServices(Application app) {
        Intent started;
        // Drains the recorded starts until none remain. Every intent must name
        // DefaultPopControlService, so a start of any other service fails the test.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(DefaultPopControlService.class.getName(), started.getComponent().getClassName());
            if (service == null) service = Robolectric.buildService(DefaultPopControlService.class, started).create();
            // Every delivery uses flags 0 and start id 1.
            service.withIntent(started).startCommand(0, 1);
        }
    }

    private static HoverView bubble(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Shadow.extract reaches the window manager's Robolectric shadow to list the views added
        // to it. The first HoverView found is returned, or null if there is none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof HoverView) return (HoverView) view;
        }
        return null;
    }

    @Test
    public void theShownPopPutsItsBubbleUpAndATapOpensTheContentScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission on, so the service may add its bubble window.
        ShadowSettings.setCanDrawOverlays(true);

        BuzzAdPop.getInstance().show();
        // Each poll first runs the recorded starts, because the service exists here only once its
        // intent has been delivered by hand.
        await("the pop's service to be started", 15000, () -> {
            runStartedServices(app);
            return service != null && bubble(service.get()) != null;
        });
        HoverView bubble = bubble(service.get());
        // The state is compared by identity with the Collapsed singleton.
        await("the bubble to stand collapsed", 15000, () -> bubble.getState() == HoverViewStateType.Collapsed.INSTANCE);
        assertTrue(BuzzAdPop.getInstance().isPopEnabled());

        bubble.performClick();
        // The tap must start PopContentActivity for FEED_UNIT, the feed the pop got in
        // ComponentUnits.
        Intent content = shadowOf(app).getNextStartedActivity();
        assertEquals(PopContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(ComponentUnits.FEED_UNIT, content.getStringExtra(PopContentActivity.EXTRA_UNIT_ID));
        // Robolectric records started activities without launching them, so the content screen is
        // built here from the recorded intent.
        Activity screen = Robolectric.buildActivity(PopContentActivity.class, content).setup().get();
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(com.zenvitec.buzzad.benefit.pop.R.id.feedFragment));
        // the open content screen hides the bubble at its close spot
        await("the bubble to hide", 15000, () -> bubble.getState() == HoverViewStateType.Hidden.INSTANCE);
        // Turns the pop off so the next test starts from a known state.
        BuzzAdPop.getInstance().deactivate(app);
    }

    @Test
    public void theFeedsButtonAsksForTheOverlayPermissionThenStartsThePop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission off and the pop deactivated, so the opt-in has to go through the
        // permission sheet.
        ShadowSettings.setCanDrawOverlays(false);
        BuzzAdPop.getInstance().deactivate(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new BuzzAdFeed.Builder().feedConfig(new FeedConfig.Builder(ComponentUnits.FEED_UNIT).build()).build().show(host);
        // The feed screen is built from the intent the feed recorded on the host activity.
        Activity feed = Robolectric.buildActivity(FeedFullscreenActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View button = feed.findViewById(com.zenvitec.buzzad.benefit.presentation.feed.R.id.optInAndShowPopButton);
        await("the opt-in button", 15000, () -> button.getVisibility() == View.VISIBLE);

        button.performClick();
        Intent sheetIntent = shadowOf(feed).getNextStartedActivity();
        assertEquals(OptInAndShowPopActivity.class.getName(), sheetIntent.getComponent().getClassName());
        ActivityController<OptInAndShowPopActivity> sheet = Robolectric.buildActivity(OptInAndShowPopActivity.class, sheetIntent).setup();
        // Waits until the sheet's layout is inflated, then requires its permission part to be
        // visible.
        await("the sheet", 15000, () -> sheet.get().findViewById(R.id.permissionLayout) != null);
        assertEquals(View.VISIBLE, sheet.get().findViewById(R.id.permissionLayout).getVisibility());
        sheet.get().findViewById(R.id.confirmButton).performClick();
        Intent settings = shadowOf(sheet.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // the user turns the setting on: the settings monitor brings them back to the sheet, which starts the pop
        ShadowSettings.setCanDrawOverlays(true);
        // One second of main-looper time is the window in which the change to the setting must be
        // noticed and the sheet started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(OptInAndShowPopActivity.class.getName(), back.getComponent().getClassName());
        // The relaunch is delivered as a new intent to the sheet that already exists, not as a
        // fresh activity.
        sheet.newIntent(back);
        await("the pop's service to be started", 15000, () -> {
            runStartedServices(app);
            return service != null;
        });
        // The opt-in is read back from the component's data store through a separate
        // BuzzAdPopOptInManager.
        assertTrue(new BuzzAdPopOptInManager(BuzzAdBenefitBase.getInstance().getCore().getDataStore()).isPopEnabled());
        assertTrue(sheet.get().isFinishing());
        BuzzAdPop.getInstance().deactivate(app);
    }

    @Test
    public void theEnabledPopsServiceStartsAgainAndBringsBackItsBubble() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // The opt-in is written straight to the data store, bypassing the sheet.
        new BuzzAdPopOptInManager(BuzzAdBenefitBase.getInstance().getCore().getDataStore()).enablePop();

        // the app's next start initializes the pop unit again, which restarts the opted-in pop's service
        BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class).onInitialized(app);
        // onInitialized must have recorded this service start. If it recorded none, started is
        // null and this line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DefaultPopControlService.class.getName(), started.getComponent().getClassName());
        // Assigning the field lets tearDown destroy this service and lets runStartedServices reuse
        // it.
        service = Robolectric.buildService(DefaultPopControlService.class, started).create();
        // as the system restarts a sticky service: no intent
        service.get().onStartCommand(null, 0, 1);
        // Polls until the bubble is back and collapsed, also delivering any further starts the
        // restart recorded.
        await("the bubble to come back", 15000, () -> {
            runStartedServices(app);
            HoverView bubble = bubble(service.get());
            return bubble != null && bubble.getState() == HoverViewStateType.Collapsed.INSTANCE;
        });
        // Turns the pop off again so its opt-in does not carry into other tests.
        BuzzAdPop.getInstance().deactivate(app);
    }
}

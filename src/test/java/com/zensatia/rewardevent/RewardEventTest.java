/*
 * Tests the reward event's jobs through EventSDK and its EventControl against a QuizServer started
 * for each test. setUp signs the app and fixes ANDROID_ID. It then seeds the server with one open
 * quiz and one finished quiz that already has an entry and a review, and points EventSDK at the
 * server. tearDown resets the SDK and stops the server. Most tests call init for a control, attach
 * its floating button to an activity, open the main sheet, and walk into the entry form or the
 * result viewer. Dialogs are found by class among the support fragments, waits use
 * MainLooper.await, and screenshot writes PNGs under target/screenshots.
 */
package com.zensatia.rewardevent;

import static com.zensatia.widgetweather.MainLooper.await;
import com.zensatia.widgetweather.Installed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.ads.mediation.adapter.CaulyAdView;
import com.zensatia.ads.mediation.util.DeviceUtil;
import com.zensatia.widgetweather.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.click.SingleClickListener;
import app.reward.RewardManager;
import app.reward.dialog.QuizListDialogFragment;
import app.reward.dialog.QuizResultDialog;
import app.reward.dialog.RewardDialog;
import local.quiz.QuizServer;
import prefs.PrefsUtil;

/** The reward event's jobs, run through EventSDK against the stand-in quiz server with two quizzes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardEventTest {
    private static final long DAY = 86400000L;
    private QuizServer server;
    private Application app;
    private EventControl control;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Installed.sign(app);
        // A fixed ANDROID_ID makes userId stable, so tickets granted on the server to userId()
        // reach this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server = QuizServer.start(0);
        long now = System.currentTimeMillis();
        // The open quiz started a day ago and ends a day ahead, with a later date two days ahead;
        // per entryFormChecks, one entry costs 2 tickets.
        server.addQuiz("q-open", "오늘의 퀴즈", "OPEN", now - DAY, now + DAY, now + 2 * DAY, 2, "커피", "케이크");
        // This quiz ended two days ago. It gets one entry, is finished and gets a review, which
        // feed the past list, the rank lookup and the winners' banner.
        server.addQuiz("q-done", "지난 퀴즈", "WAIT", now - 5 * DAY, now - 2 * DAY, now - DAY, 1, "치킨");
        server.enter("q-done", "other", "01011112222", "행운이");
        server.finish("q-done");
        server.addReview("q-done", "01011112222", "잘 받았어요");
        EventSDK.setServerUrl(server.url());
        // Robolectric keeps static fields between tests and starts each test's clock at 100 ms, where
        // a device has long been up: the taps' debounce starts as in a new run of the app
        Field lastClick = SingleClickListener.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With the test clock starting at 100 ms, a last click at -1000 puts the previous tap 1100
        // ms back, so the test's first tap is not dropped as too soon.
        lastClick.set(null, -1000L);
    }

    @After
    public void tearDown() {
        EventSDK.reset();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EventControl init() throws InterruptedException {
        // Holds the ok flag, the message and the control; result[0] stays null until the callback
        // runs, and await polls on that.
        final Object[] result = new Object[3];
        EventSDK.init(app, app.getPackageName(), null, (ok, msg, eventControl) -> {
            result[0] = ok;
            result[1] = msg;
            result[2] = eventControl;
        });
        await("init result", () -> result[0] != null);
        assertEquals(Boolean.TRUE, result[0]);
        assertEquals(EventSDK.SUCCESS, result[1]);
        control = (EventControl) result[2];
        return control;
    }

    private String userId() {
        // The id the server keys tickets by: the ANDROID_ID, an underscore, then the package name.
        return DeviceUtil.getAndroidId(app) + "_" + app.getPackageName();
    }

    private AppCompatActivity activityWithButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // -2 is WRAP_CONTENT for both width and height, and the gravity puts the button in the
        // bottom end corner.
        activity.addContentView(control.getButtonView(),
                new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        control.showButton(activity);
        idle();
        return activity;
    }

    private static <T> T find(AppCompatActivity activity, Class<T> type) {
        // Returns the first fragment of the requested type, or null when none is shown.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    private static View sheet(DialogFragment fragment) {
        // A dialog fragment draws in its own window, so its views are found from the dialog's
        // decor view, not the activity's.
        return fragment.getDialog().getWindow().getDecorView();
    }

    private static void screenshot(View view, String name) throws Exception {
        // Draws the view at its current laid-out size; the NATIVE graphics mode on the class makes
        // the bitmap hold real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void sdkInitAndHourlyRefresh() throws Exception {
        init();
        assertEquals("매일 응모 이벤트", RewardManager.sdkApp.getEventTitleText());

        // Reads private state, the static updateHolder and its timer, to prove that init scheduled
        // the hourly refresh.
        Field holderField = RewardManager.class.getDeclaredField("updateHolder");
        holderField.setAccessible(true);
        Object holder = holderField.get(null);
        Field timer = holder.getClass().getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull("hourly timer", timer.get(holder));

        // the hourly task asks the server again and takes its new settings
        server.properties.put("EVENT_TITLE_TEXT", "새 이벤트");
        // Runs one hourly task by hand instead of waiting an hour; UpdateTask is constructed with
        // the holder it belongs to.
        Constructor<?> task = Class.forName("app.reward.UpdateTask").getDeclaredConstructor(holder.getClass());
        task.setAccessible(true);
        ((Runnable) task.newInstance(holder)).run();
        await("refresh", () -> "새 이벤트".equals(RewardManager.sdkApp.getEventTitleText()));

        server.properties.put("EVENT_ENABLED", "0");
        // After a reset, a new init with EVENT_ENABLED at 0 must report ERR_DISABLED as its
        // message.
        EventSDK.reset();
        final String[] msg = new String[1];
        EventSDK.init(app, app.getPackageName(), null, (ok, m, c) -> msg[0] = m);
        await("disabled", () -> msg[0] != null);
        assertEquals(EventSDK.ERR_DISABLED, msg[0]);
    }

    @Test
    public void autoPointsAndTicketSync() throws Exception {
        server.grantTickets(userId(), 3);
        init();
        // one hourly auto point and the three tickets granted on the server
        await("tickets", () -> control.getTicketCount() == 4);
        // AUTO_POINT_TIME is set once the auto point has been given.
        assertTrue(app.getSharedPreferences("EventSDK", 0).getLong("AUTO_POINT_TIME", 0) > 0);

        server.grantTickets(userId(), 2);
        // setSyncFlag followed by onResume runs a new sync, giving 4 + 2 = 6 tickets, after which
        // sync is disabled.
        control.setSyncFlag();
        control.onResume();
        await("sync", () -> control.getTicketCount() == 6);
        assertTrue(PrefsUtil.isSyncDisabled(app));

        // addTicket adds locally and shows a toast, taking the count to 6 + 1 = 7.
        control.addTicket(1);
        assertEquals(7, control.getTicketCount());
        assertEquals("응모권이 지급되었습니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatingTicketButton() throws Exception {
        init();
        AppCompatActivity activity = activityWithButton();
        View button = control.getButtonView();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(control.isButtonShow());
        TextView message = button.findViewById(ViewIds.message_text);
        assertEquals("무료 응모권으로\n경품에 응모하세요!", message.getText().toString());

        PrefsUtil.addTickets(app, 12);   // and the hourly auto point
        idle();
        // 12 added tickets plus the one auto point give 13, and the badge shows.
        assertEquals("13", ((TextView) button.findViewById(ViewIds.count_text)).getText().toString());
        assertEquals(View.VISIBLE, button.findViewById(ViewIds.badge_view).getVisibility());
        screenshot(activity.getWindow().getDecorView(), "reward-button");

        // a tap opens the main sheet once the button's bounce has played
        button.performClick();
        // One second of looper time lets the bounce play before the sheet opens; INIT_GUIDE_TIME
        // records that first opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(QuizListDialogFragment.class.getName()));
        assertTrue(app.getSharedPreferences("EventSDK", 0).getLong("INIT_GUIDE_TIME", 0) > 0);
        control.hideMain();
        idle();

        // a long press asks, then hides the button for a day
        button.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.reward.dialog.ConfirmDialog confirm = find(activity, app.reward.dialog.ConfirmDialog.class);
        assertNotNull(confirm);
        sheet(confirm).findViewById(ViewIds.confirmButton).performClick();
        idle();
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertTrue(app.getSharedPreferences("EventSDK", 0).getLong("BTN_HIDE_TIME", 0) > 0);
        // While the hide time is within its day, showButton leaves the button invisible.
        control.showButton(activity);
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    private QuizListDialogFragment openMain(AppCompatActivity activity) throws InterruptedException {
        return openMain(activity, () -> control.showMain(activity));
    }

    /**
     * Runs the action that should show the sheet, then waits until the open list is visible with
     * exactly one quiz bound in a view holder, so callers can read position 0.
     */
    private QuizListDialogFragment openMain(AppCompatActivity activity, Runnable opening) throws InterruptedException {
        opening.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        QuizListDialogFragment main = find(activity, QuizListDialogFragment.class);
        assertNotNull(main);
        RecyclerView open = sheet(main).findViewById(ViewIds.resultList);
        await("open quizzes", () -> open.getVisibility() == View.VISIBLE && open.getAdapter().getItemCount() == 1
                && open.findViewHolderForAdapterPosition(0) != null);
        return main;
    }

    @Test
    public void mainSheet() throws Exception {
        // as the app starts it: the board starts the event, whose button opens the main sheet
        System.setProperty("event.server", server.url());
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            System.clearProperty("event.server");
        }
        // The button's views appear only once the event's init has returned.
        await("the event's button", () -> activity.findViewById(ViewIds.count_text) != null);
        Field started = MainActivity.class.getDeclaredField("eventControl");
        started.setAccessible(true);
        // Reads MainActivity's private eventControl, so the rest of the test drives the same
        // control the activity started.
        control = (EventControl) started.get(activity);
        QuizListDialogFragment main = openMain(activity, () -> control.getButtonView().performClick());
        View root = sheet(main);
        RecyclerView bonus = root.findViewById(ViewIds.bonusComponent).findViewById(ViewIds.recycler_view);
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.bonusComponent).getVisibility());
        // The first bonus item must come to hold a CaulyAdView in its ad container.
        await("the bonus ad", () -> bonus.findViewHolderForAdapterPosition(0) != null && ((ViewGroup) bonus
                .findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.adContainer)).getChildAt(0) instanceof CaulyAdView);
        assertTrue(control.isMainShow());
        assertEquals("매일 응모 이벤트", ((TextView) root.findViewById(ViewIds.eventTitleText)).getText().toString());
        // "1" is the hourly auto point alone, since no tickets were granted in this test.
        assertEquals("1", ((TextView) root.findViewById(ViewIds.ticketCountText)).getText().toString());
        RecyclerView open = root.findViewById(ViewIds.resultList);
        assertEquals("오늘의 퀴즈", ((TextView) open.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.quiz_title)).getText().toString());
        // the winners' banner
        TextView banner = root.findViewById(ViewIds.review_title);
        await("reviews", () -> "지난 퀴즈".equals(banner.getText().toString()));
        screenshot(root, "reward-sheet");

        // past quizzes
        root.findViewById(ViewIds.searchOffLayout).performClick();
        RecyclerView past = root.findViewById(ViewIds.quizList);
        await("past quizzes", () -> past.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.mainLayout).getVisibility());

        // search by phone: 11 digits bring the search button
        EditText search = root.findViewById(ViewIds.searchInput);
        // Seven digits keep the search button hidden and eleven show it. The searched number has
        // no entry on the server, so the empty text must appear with noSearchResult.
        search.setText("0101111");
        assertEquals(View.GONE, root.findViewById(ViewIds.searchButton).getVisibility());
        search.setText("01099998888");
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.searchButton).getVisibility());
        root.findViewById(ViewIds.searchButton).performClick();
        TextView empty = root.findViewById(ViewIds.emptyText);
        await("no result", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(StringIds.noSearchResult), empty.getText().toString());

        control.hideMain();
        idle();
        assertTrue(!control.isMainShow());
    }

    @Test
    public void entryFormChecks() throws Exception {
        init();
        PrefsUtil.addTickets(app, 4);   // 1 auto point + 4 = 5, the open quiz takes 2
        AppCompatActivity activity = activityWithButton();
        QuizListDialogFragment main = openMain(activity);
        RecyclerView open = sheet(main).findViewById(ViewIds.resultList);
        open.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.lock_container).performClick();
        idle();
        RewardDialog form = find(activity, RewardDialog.class);
        assertNotNull(form);
        View root = sheet(form);
        EditText phone = root.findViewById(ViewIds.phoneInput);
        EditText nick = root.findViewById(ViewIds.nickInput);

        // A seven-digit number is refused with phoneInvalid even with the agreements given.
        phone.setText("0101234");
        nick.setText("홍길동");
        root.findViewById(ViewIds.allAgreeButton).performClick();
        root.findViewById(ViewIds.submitButton).performClick();
        assertEquals(app.getString(StringIds.phoneInvalid), ShadowToast.getTextOfLatestToast());

        phone.setText("01012345678");
        root.findViewById(ViewIds.allAgreeButton).performClick();   // a new number asks for the agreements again
        // With a valid number and agreements, an empty nickname fails with nicknameTooShort.
        nick.setText("");
        root.findViewById(ViewIds.submitButton).performClick();
        assertEquals(app.getString(StringIds.nicknameTooShort), ShadowToast.getTextOfLatestToast());

        nick.setText("홍길동");
        root.findViewById(ViewIds.submitButton).performClick();
        TextView reward = root.findViewById(ViewIds.rewardMessage);
        await("entry", () -> reward.getVisibility() == View.VISIBLE);
        // One entry at 2 tickets leaves 5 - 2 = 3, and the accepted number is stored under
        // PHONE_NUM.
        assertEquals(String.format(app.getString(StringIds.rewardEnterCount), 1), reward.getText().toString());
        assertEquals(3, control.getTicketCount());
        screenshot(root, "reward-entry");
        assertEquals("01012345678", app.getSharedPreferences("EventSDK", 0).getString("PHONE_NUM", null));
    }

    @Test
    public void resultViewerRankCheck() throws Exception {
        init();
        AppCompatActivity activity = activityWithButton();
        QuizListDialogFragment main = openMain(activity);
        View list = sheet(main);
        list.findViewById(ViewIds.searchOffLayout).performClick();
        RecyclerView past = list.findViewById(ViewIds.quizList);
        await("past quizzes", () -> past.findViewHolderForAdapterPosition(0) != null);
        past.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.quiz_item_layout).performClick();
        idle();
        QuizResultDialog result = find(activity, QuizResultDialog.class);
        assertNotNull(result);
        View root = sheet(result);
        // The result page loads asynchronously, so wait until its scroll view exists and is
        // visible.
        await("result page", () -> root.findViewById(ViewIds.page_scroll) != null
                && root.findViewById(ViewIds.page_scroll).getVisibility() == View.VISIBLE);

        EditText phone = root.findViewById(ViewIds.phone_input);
        // This is the number entered on the finished quiz in setUp, so the rank text must contain
        // 1등.
        phone.setText("01011112222");
        View next = root.findViewById(ViewIds.input_bar).findViewById(ViewIds.next_button);
        next.performClick();
        await("rank", () -> root.findViewById(ViewIds.rankLayout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) root.findViewById(ViewIds.rankText)).getText().toString().contains("1등"));
        screenshot(root, "reward-result");

        // Tapping the overlay closes the rank before a second lookup; a number with no entry shows
        // the no-rank layout, which repeats the number.
        root.findViewById(ViewIds.resultOverlay).performClick();
        phone.setText("01033334444");
        next.performClick();
        await("no rank", () -> root.findViewById(ViewIds.noRankLayout).getVisibility() == View.VISIBLE);
        assertEquals("01033334444", ((TextView) root.findViewById(ViewIds.phoneText)).getText().toString());
    }

    @Test
    public void theAllAgreeBoxAgreesToBothTerms() throws Exception {
        init();
        PrefsUtil.addTickets(app, 4);
        AppCompatActivity activity = activityWithButton();
        RecyclerView open = sheet(openMain(activity)).findViewById(ViewIds.resultList);
        open.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.lock_container).performClick();
        idle();
        View root = sheet(find(activity, RewardDialog.class));

        // a tap on the box itself, not on its "all agree" label
        root.findViewById(ViewIds.allAgreeCheck).performClick();
        assertTrue(((CheckBox) root.findViewById(ViewIds.allAgreeCheck)).isChecked());
        assertTrue(((CheckBox) root.findViewById(ViewIds.termsCheck)).isChecked());
        assertTrue(((CheckBox) root.findViewById(ViewIds.privacyCheck)).isChecked());
    }

    @Test
    public void theResultViewerOutlivesARotation() throws Exception {
        init();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        activity.addContentView(control.getButtonView(), new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        control.showButton(activity);
        idle();
        View list = sheet(openMain(activity));
        list.findViewById(ViewIds.searchOffLayout).performClick();
        RecyclerView past = list.findViewById(ViewIds.quizList);
        await("past quizzes", () -> past.findViewHolderForAdapterPosition(0) != null);
        past.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.quiz_item_layout).performClick();
        idle();
        assertNotNull(find(activity, QuizResultDialog.class));

        // recreate destroys and rebuilds the activity along with its fragments, and
        // controller.get() then returns the new activity.
        controller.recreate();
        idle();
        // the restored viewer has no quizzes to page through, so it closes
        assertNull(find(controller.get(), QuizResultDialog.class));
    }
}

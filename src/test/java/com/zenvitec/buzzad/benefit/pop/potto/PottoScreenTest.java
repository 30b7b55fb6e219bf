/*
 * Opens the potto from the pop's toolbar and checks the week it renders. A lottery server is
 * started before each test and stopped after it. The test waits until the user has an auth token,
 * pins the lottery server's day, and then launches the content activity for the feed unit. It
 * finds the potto menu by its image resource, clicks it, and checks the fragment placed in
 * feedContainer: six day rows with the first drawable, then the potto unit's ad replacing the
 * placeholder.
 */
package com.zenvitec.buzzad.benefit.pop.potto;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.ComponentUnits;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopMenuImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import local.lottery.LotteryServer;

/**
 * The potto's screen over the pop's content screen: the toolbar's potto menu opens it, and on a
 * Monday it shows the week from the lottery stand-in (Monday's number to draw, the other days to
 * come) and the potto unit's ad that draws it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PottoScreenTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();
    /**
     * A fresh server per test, started in setUp and stopped in tearDown, so no draws carry over
     * between tests.
     */
    private LotteryServer lottery;

    @Before
    public void setUp() throws Exception {
        lottery = LotteryServer.start();
    }

    @After
    public void tearDown() {
        lottery.stop();
    }

    @Test
    public void thePottoMenuOpensTheWeeksPotto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentUnits.init(app);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-potto-screen").build());
        // The lottery requests need the user's session. The wait is on the auth token appearing
        // after the profile is set.
        await("the user's session", () -> BuzzAdBenefitBase.getInstance().getCore().getAuthManager().getAuthToken() != null);
        // Fixes the server's notion of today, so the week it returns is known.
        lottery.setToday(LocalDate.of(2026, 12, 14));

        Intent intent = new Intent(app, PopContentActivity.class).putExtra(PopContentActivity.EXTRA_UNIT_ID, ComponentUnits.FEED_UNIT);
        PopContentActivity screen = Robolectric.buildActivity(PopContentActivity.class, intent).setup().get();
        ViewGroup menus = screen.findViewById(R.id.toolbarMenuLayout);
        View pottoMenu = null;
        // Every toolbar child is cast to PopMenuImageView and compared by its image resource. If
        // several match, the last one wins.
        for (int i = 0; i < menus.getChildCount(); i++) {
            View menu = menus.getChildAt(i);
            if (((PopMenuImageView) menu).getItemImageResId() == R.drawable.bz_ic_menu_potto) pottoMenu = menu;
        }
        assertNotNull("the potto menu", pottoMenu);
        pottoMenu.performClick();
        // Runs the fragment transaction posted by the click, so feedContainer holds the potto
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment potto = screen.getSupportFragmentManager().findFragmentById(R.id.feedContainer);
        assertEquals(PottoFragment.class, potto.getClass());
        View view = potto.requireView();
        ViewGroup days = view.findViewById(R.id.dailyStatusItemsContainer);
        // The week arrives asynchronously. The fragment adds one status view per day, six in all.
        await("the week's potto", () -> days.getChildCount() == 6);
        assertEquals(app.getString(R.string.pop_potto_title), ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(PottoDailyStatusItemView.PottoDailyStatus.Drawable.INSTANCE, ((PottoDailyStatusItemView) days.getChildAt(0)).getDailyStatus());
        // Rows 1 to 5 are the days not yet open, each Disabled and shown with "?".
        for (int i = 1; i < 6; i++) {
            assertEquals(new PottoDailyStatusItemView.PottoDailyStatus.Disabled("?"), ((PottoDailyStatusItemView) days.getChildAt(i)).getDailyStatus());
        }
        // today's number is drawn by the potto unit's ad
        View ads = view.findViewById(R.id.nativeAdContainer);
        await("the potto's ad", () -> ads.getVisibility() == View.VISIBLE);
        // Once the ad shows, the placeholder layout is gone.
        assertEquals(View.GONE, view.findViewById(R.id.placeholderLayout).getVisibility());
    }
}

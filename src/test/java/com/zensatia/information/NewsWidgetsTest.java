/*
 * Drives the news widget designs under Robolectric on a fixed 360x640dp xhdpi screen. Each test
 * builds an activity, then show saves a NewsData for one design with the categories in CHOSEN and
 * a 5000 ms term, and hosts its WidgetView in a FrameLayout. A headline is any text in the view
 * tree, collected through WeatherWidgetsTest.texts, that contains "시)". waitForHeadlines polls for
 * such texts until one appears or 15 seconds pass. setUp sets StandIn.servers().news.pickCount and
 * clears the static instance fields of NewsManager and NewsPickRepository, so each test gets newly
 * built managers.
 */
package com.zensatia.information;

import com.zensatia.widgetweather.Installed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.zensatia.information.info_service.NewsPickRepository;
import com.zensatia.information.model.NewsItem;
import com.zensatia.widgetweather.adapters.CategoryAdapter;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.dialogs.NewsCategoryDialog;
import com.zensatia.widgetweather.dialogs.NewsRefreshDialog;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;
import com.zensatia.widgetweather.widgets.news.NewsData;
import com.zensatia.widgetweather.widgets.news.NewsListAdapter;

import app.widget.manager.NewsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The six news designs show the stand-in's headlines of the chosen categories, rotate, and open the article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsWidgetsTest {
    /**
     * The categories selected for every shown widget. The tests check that headlines come from
     * these, and that "Entertainment" stays off the screen until the category dialog selects it.
     */
    private static final List<String> CHOSEN = Arrays.asList("News", "Sports");

    @Before
    public void setUp() throws Exception {
        // This is the default pick count for each test; the paging test lowers it to 2 before it
        // shows a widget.
        StandIn.servers().news.pickCount = 4;
        app.settings.AdConfig2.loadFromPreferences(android.preference.PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
        // Clearing the static instance fields makes NewsManager.getInstance and the repository
        // build new objects in this test, so picks made in an earlier test do not carry over.
        StandIn.clearStatic(NewsManager.class, "instance");
        StandIn.clearStatic(NewsPickRepository.class, "instance");
    }

    /**
     * Maps the design number to a widget size: designs 1 and 2 give NEWS_1X1, design 3 gives
     * NEWS_2X1, and designs 4 to 6 give NEWS_2X2. For example, show(activity, 4) builds a 2x2 list
     * design.
     */
    static WidgetView show(Activity activity, int design) throws Exception {
        WidgetType type = design <= 2 ? WidgetType.NEWS_1X1 : design == 3 ? WidgetType.NEWS_2X1 : WidgetType.NEWS_2X2;
        NewsData data = (NewsData) WidgetData.createFrom(type);
        data.setDesignId(design);
        data.resetDesignData(activity);
        data.setSelectedCategoryList(new ArrayList<>(CHOSEN));
        data.setTermMillis(5000);
        data.save(activity);
        WidgetView view = WidgetView.create(activity, data);
        FrameLayout board = new FrameLayout(activity);
        activity.setContentView(board);
        board.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The view is resumed by hand right after it is attached. Headlines appear some time after
        // that, so callers wait with waitForHeadlines.
        view.onResume();
        return view;
    }

    private static List<String> headlines(WidgetView view) {
        List<String> shown = new ArrayList<>();
        WeatherWidgetsTest.texts(view, shown);
        List<String> titles = new ArrayList<>();
        // Only texts containing "시)" count, so labels and category names in the view are left out.
        // The hand-made titles in the list test carry the same marker for this reason.
        for (String s : shown) if (s.contains("시)")) titles.add(s);
        return titles;
    }

    private static List<String> waitForHeadlines(WidgetView view) throws Exception {
        // After 15 seconds the method returns the empty list instead of failing. The caller's
        // assertion then fails, or its get(0) throws.
        long end = System.currentTimeMillis() + 15000;
        List<String> titles = headlines(view);
        while (titles.isEmpty() && System.currentTimeMillis() < end) {
            StandIn.idle(50);
            titles = headlines(view);
        }
        return titles;
    }

    @Test
    public void everyDesignShowsHeadlinesOfTheChosenCategories() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One activity is reused for all six designs, because show replaces its content view each
        // time.
        for (int design = 1; design <= 6; design++) {
            List<String> titles = waitForHeadlines(show(activity, design));
            assertTrue("design " + design + " shows no headline", !titles.isEmpty());
            List<String> texts = new ArrayList<>();
            for (String t : titles) assertTrue(t, !t.contains("[공시]"));
            // The whole window is searched, so an "Entertainment" text anywhere on screen fails
            // the design.
            WeatherWidgetsTest.texts(activity.getWindow().getDecorView(), texts);
            assertTrue("design " + design + " " + texts, !texts.contains("Entertainment"));
        }
    }

    @Test
    public void theOneByOneRotatesEveryTerm() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WidgetView view = show(activity, 1);
        String first = waitForHeadlines(view).get(0);
        String next = first;
        // Waits at most 15 s for the first headline to change. Each round sleeps 200 ms of wall
        // time and calls StandIn.idle with the 5000 ms term set in show. An empty headline list
        // counts as no change.
        long end = System.currentTimeMillis() + 15000;
        while (next.equals(first) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            StandIn.idle(5000);
            next = headlines(view).isEmpty() ? first : headlines(view).get(0);
        }
        assertNotEquals(first, next);
    }

    @Test
    public void aListDesignPagesThroughAListThatItsRowsDivideEvenly() throws Exception {
        StandIn.servers().news.pickCount = 2;   // the two chosen categories give four headlines: two pages of two
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WidgetView view = show(activity, 4);
        // Each page shows two of the four headlines. Each term may add the next page, and three
        // terms cap the wait. Reaching 4 distinct titles means both pages were shown.
        Set<String> seen = new HashSet<>(waitForHeadlines(view));
        for (int term = 0; term < 3 && seen.size() < 4; term++) {
            StandIn.idle(5000);
            seen.addAll(headlines(view));
        }
        assertEquals(seen.toString(), 4, seen.size());
    }

    @Test
    public void aListDesignShowsItsFirstPageFirstAndStopsWithItsActivity() throws Exception {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        WidgetView view = show(screen.get(), 4);
        waitForHeadlines(view);
        Thread.sleep(1000);   // the fetches of findViews and onResume have both answered
        StandIn.idle(50);
        RecyclerView rows = view.findViewById(R.id.news_list);
        List<NewsItem> list = new ArrayList<>();
        for (String title : Arrays.asList("A시)", "B시)", "C시)", "D시)")) {
            NewsItem item = new NewsItem();
            item.title = title;
            item.category = "News";
            list.add(item);
        }
        ((NewsListAdapter) rows.getAdapter()).setNewsList(list);   // shuffles the list in place
        StandIn.idle(50);
        // The first page must show the first two items of the list as setNewsList reordered it.
        // For example, if the shuffle gives C, A, D, B, the two rows must read C and A.
        assertEquals(Arrays.asList(list.get(0).title, list.get(1).title), headlines(view));

        // A one-element array, so the anonymous observer below can increment it.
        int[] changes = {0};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // After the activity is destroyed, two more terms pass. Any page turn would call
        // onChanged, so a count of zero means paging stopped with the activity.
        screen.pause().stop().destroy();
        StandIn.idle(5000);
        StandIn.idle(5000);
        assertEquals(0, changes[0]);
    }

    @Test
    public void eachPickForAPreviewTakesTheNextHeadlineOfTheCategories() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        waitForHeadlines(show(activity, 1));
        NewsManager news = NewsManager.getInstance(activity);
        NewsItem first = news.pickNewsByCategory(CHOSEN);
        assertTrue(CHOSEN.contains(first.category));
        // Two picks in a row must differ, so each pick moves on to another headline.
        assertNotEquals(first, news.pickNewsByCategory(CHOSEN));
    }

    @Test
    public void theOptionsChangeTheCategoriesAndTheTerm() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        waitForHeadlines(show(activity, 1));
        // A separate NewsData with the same settings as the shown widget. The dialogs change this
        // object, and the assertions read it back.
        NewsData data = (NewsData) WidgetData.createFrom(WidgetType.NEWS_1X1);
        data.setDesignId(1);
        data.resetDesignData(activity);
        data.setSelectedCategoryList(new ArrayList<>(CHOSEN));
        data.setTermMillis(5000);

        NewsRefreshDialog terms = new NewsRefreshDialog(activity, data);
        terms.show();
        StandIn.idle(50);
        RecyclerView list = terms.findViewById(R.id.term_list);
        // Measuring and laying out the RecyclerView by hand makes it create its rows, so
        // getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 560, 1000);
        // The third row of the term list must set a 30000 ms term.
        list.getChildAt(2).performClick();
        assertEquals(30000, data.getTermMillis());

        NewsCategoryDialog categories = new NewsCategoryDialog(activity, data);
        categories.show();
        StandIn.idle(50);
        RecyclerView chips = categories.findViewById(R.id.category_list);
        chips.measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        chips.layout(0, 0, 560, 1000);
        List<String> on = ((CategoryAdapter) chips.getAdapter()).getSelectedCategories();
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            String name = ((TextView) chip.findViewById(R.id.txt)).getText().toString();
            // Clicks each chip whose state differs from the target of Entertainment on and
            // everything else off. With News and Sports on at the start, this turns both off and
            // turns Entertainment on.
            if (name.equals("Entertainment") != on.contains(name)) chip.performClick();
        }
        categories.findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("Entertainment"), data.getSelectedCategoryList());
    }

    @Test
    public void aTapOpensTheArticleInTheNewsScreen() throws Exception {
        // The board loads the saved widgets; start it from an empty store.
        StandIn.clearStatic(app.widget.manager.WidgetDataManager.class, "instance");
        // Installed.sign and MainActivity follow the cleared stores, so the board starts with
        // nothing saved.
        StandIn.clearStatic(app.storage.WidgetDbManager.class, "instance");
        Installed.sign(RuntimeEnvironment.getApplication());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WidgetView view = show(main, 1);
        waitForHeadlines(view);
        view.onOpen();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Other activities may be started first, so started intents are skipped until one names a
        // class ending in NewsActivity. If none does, next ends as null and the assertion below
        // throws.
        while (next != null && !next.getComponent().getClassName().endsWith("NewsActivity")) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("com.zensatia.information.activities.NewsActivity", next.getComponent().getClassName());
        assertTrue(next.getStringExtra("news_url").contains("/news/article/"));
    }
}

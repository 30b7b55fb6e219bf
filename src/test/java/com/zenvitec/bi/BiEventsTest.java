/*
 * Runs one event through BuzzAdBenefit's BI path end to end, polling with await instead of waiting
 * on callbacks. It initializes the component and tracks a FEED/SHOW event tagged with a random
 * mark, then waits for its row in the events table. It then tracks 499 more events to reach the
 * batch size and waits for the marked event to arrive at the local ad server that AdServerRule
 * runs. After checking that event's fields, it waits for the row to be removed. rowsMarked reads
 * the SQLite file directly and received scans the server's recorded events; both find the event by
 * its mark.
 */
package com.zenvitec.bi;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

/**
 * A feed event tracked through the component is kept in the BI database, leaves in a batch once
 * 500 events are kept, reaches the BI stand-in with its unit, type, name and class id, and is then
 * deleted from the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiEventsTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    @Test
    public void trackedEventIsSentInABatchThenDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BuzzAdBenefit.init(app, new BuzzAdBenefitConfig.Builder(app).setAppId("app-bi").build());
        // The component keeps its BI database in the context it was first started with.
        File database = BuzzAdBenefitBase.getInstance().getCore().getApplicationContext().getDatabasePath("bi-database_benefit");
        // A random mark keeps this event's row and payload apart from every other event in the
        // database or on the server.
        String mark = UUID.randomUUID().toString();

        new FeedEventTracker("4711").trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.SHOW,
                Collections.singletonMap("mark", mark));
        // Exactly one row must hold the mark. A -1 from rowsMarked means the file or table does
        // not exist yet, so polling simply continues.
        await("the event kept", 30000, () -> rowsMarked(database, mark) == 1);

        FeedEventTracker tracker = new FeedEventTracker("4711");
        // i runs 1 to 499, giving 499 events. Together with the marked one, that makes 500 tracked
        // events.
        for (int i = 1; i < 500; i++) {
            tracker.trackEvent(FeedEventTracker.EventType.FEED_SCROLL_DOWN, FeedEventTracker.EventName.TRIGGER_AUTO_LOADING,
                    Collections.singletonMap("n", i));
        }
        await("the event at the stand-in", 30000, () -> received(mark) != null);
        JSONObject event = received(mark);
        assertEquals("feed", event.getString("type"));
        assertEquals("show", event.getString("name"));
        assertEquals(4711L, event.getLong("unit_id"));
        assertEquals("6ad0ddc9-760a-4eb6-ae51-81f2738398fc", event.getJSONObject("attributes").getString("event_class_id"));
        // The app id is checked against what the core reports, not against a literal.
        assertEquals(BuzzAdBenefitBase.getInstance().getCore().getAppId(), event.getString("app_id"));

        // After delivery the marked row has to disappear; a count of 0 needs both the file and the
        // table to exist.
        await("the event deleted", 30000, () -> rowsMarked(database, mark) == 0);
    }

    /**
     * Returns the first recorded event whose attributes hold the mark under the key mark, or null.
     * Events without attributes or with another mark are skipped.
     */
    private JSONObject received(String mark) {
        for (JSONObject event : adServer.get().bi.events) {
            JSONObject attributes = event.optJSONObject("attributes");
            if (attributes != null && mark.equals(attributes.optString("mark"))) {
                return event;
            }
        }
        return null;
    }

    /**
     * Returns -1 while the database file or its events table is missing. Otherwise it returns the
     * number of rows whose attributes text contains the mark anywhere, since the LIKE pattern
     * wraps the mark in %. The database is opened read-only and closed in finally, even when a
     * query throws.
     */
    private static int rowsMarked(File database, String mark) {
        if (!database.exists()) {
            return -1;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {"events"}) == 0) {
                return -1;
            }
            return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM events WHERE attributes LIKE ?", new String[] {"%" + mark + "%"});
        } finally {
            db.close();
        }
    }

}

/*
 * Loads news through NewsPickRepository from the local news server returned by StandIn.servers(),
 * and fetches raw URLs from the same server to compare. pickCount on the server sets the size of
 * its pick list; setUp uses 4, and one test uses 0 so the repository falls back to another list.
 * load turns the repository's callback into a return value through StandIn.await.
 */
package com.zensatia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zensatia.information.info_service.NewsPickRepository;
import com.zensatia.information.model.NewsItem;
import com.zensatia.information.model.NewsPickResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import local.server.LocalServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news jobs against the news stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsServiceTest {
    private Application app;
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StandIn.servers();
        // Every test starts from four pick items; the fallback test then lowers the count to zero.
        servers.news.pickCount = 4;
        app = RuntimeEnvironment.getApplication();
    }

    private NewsPickResponse load() throws Exception {
        // The callback stores the response and raises the flag, and StandIn.await waits on both
        // before returning the response.
        AtomicReference<NewsPickResponse> ref = new AtomicReference<>();
        boolean[] done = {false};
        new NewsPickRepository(app).loadNews(r -> { ref.set(r); done[0] = true; }, false);
        return StandIn.await(ref, done);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // Decodes the body as UTF-8 so non-ASCII titles compare correctly.
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void loadsHeadlinesOfSeveralCategoriesAndServesTheirArticles() throws Exception {
        NewsPickResponse r = load();
        assertNotNull(r);
        assertTrue(r.getNews().size() >= 8);
        assertTrue(r.getAllCategories().contains("News"));
        assertTrue(r.getAllCategories().contains("Sports"));
        NewsItem sports = null;
        // Keeps the last Sports item in the list.
        for (NewsItem item : r.getNews()) if (item.category.equals("Sports")) sports = item;
        assertNotNull(sports);
        // Article links point back at the local server, so the GET that follows checks that the
        // article page carries the headline's title.
        assertTrue(sports.link.startsWith("http://" + LocalServers.address(servers) + "/news/article/"));
        assertTrue(get(sports.link).contains(sports.title));
    }

    @Test
    public void dropsDisclosureNoticeTitles() throws Exception {
        String raw = get("http://" + LocalServers.address(servers) + "/api/news/pick?category=all");
        // The raw pick list holds a notice title, so its absence below shows that the repository
        // drops such titles.
        assertTrue(raw.contains("[공시]"));
        NewsPickResponse r = load();
        assertEquals(11, r.getNews().size());
        for (NewsItem item : r.getNews()) assertFalse(item.title.contains("[공시]"));
    }

    @Test
    public void anEmptyListFallsBackToTheBackgroundList() throws Exception {
        servers.news.pickCount = 0;
        NewsPickResponse r = load();
        assertNotNull(r);
        // The latest list has five items a category, less the one notice among the news.
        assertEquals(14, r.getNews().size());
    }
}

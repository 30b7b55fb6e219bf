/*
 * Drives a JsBridge as an ad page would, with an AdEventListener host that forwards each MRAID
 * event's JSON to a UrlCommandHandler. Both the host and the handler's listener append to one
 * list, so the final assertion checks the order of success, fail and command callbacks together.
 * The bridge is given a main-looper Handler, and the test relies on nothing arriving until that
 * looper is idled.
 */
package ad.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.mmc.man.data.AdData;
import com.mmc.man.view.AdManView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.callback.AdEventListener;
import app.mraid.UrlCommandHandler;

/** Commands an ad page sends through JsBridge reach UrlCommandHandler on the handler's thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {
    /**
     * Shared by both listeners, so one list records their relative order.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void mraidCommandsReachUrlCommandHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UrlCommandHandler commands = new UrlCommandHandler(activity);
        commands.setListener(new UrlCommandHandler.CommandListener() {
            @Override public void close() { seen.add("close"); }
            @Override public void onOpen(String url) { seen.add("open " + url); }
            @Override public void onStorePicture(String url) { seen.add("storePicture " + url); }
            @Override public void onPlayVideo(String url) { seen.add("playVideo " + url); }
            @Override public void onUnload() { seen.add("unload"); }
        });
        AdManView adView = new AdManView(activity);
        // The host hands each MRAID command the page reports to the command handler.
        AdEventListener host = new AdEventListener() {
            @Override public void onAdEvent(Object target, String id, String type, String status, String json) {
                // The bridge reports the AdManView it was built with as the event target.
                assertEquals(adView, target);
                seen.add(id + ":" + type);
                commands.handleCommand(json);
            }
            @Override public void onAdFailCode(Object target, String id, String type, String status, String json) { seen.add("fail " + status); }
            @Override public void onAdSuccessCode(Object target, String id, String type, String status, String json) { seen.add("success " + status); }
            @Override public void onAdErrorCode(Object target, String id, String type, String status, String json) { }
            @Override public void onPermissionSetting(Object target, String id) { }
        };
        // AdData supplies the id "ad-1" that every MRAID event carries.
        JsBridge bridge = new JsBridge(activity, new Handler(Looper.getMainLooper()), new AdData("ad-1", "dev"),
                adView, new WebView(activity), host);

        bridge.adSuccuss("banner", "200", "{}");
        // The url argument arrives percent-encoded, and the handler's callbacks receive it
        // decoded.
        bridge.adMraid("mraid", "1", "mraid://open?url=https%3A%2F%2Fshop.example%2Fitem");
        bridge.adMraid("mraid", "1", "mraid://playVideo?url=https%3A%2F%2Fcdn.example%2Fclip.mp4");
        bridge.adMraid("mraid", "1", "mraid://storePicture?url=https%3A%2F%2Fcdn.example%2Fpic.png");
        bridge.adMraid("mraid", "1", "mraid://close");
        bridge.adMraid("mraid", "1", "mraid://unload");
        bridge.adFail("banner", "404", "{}");
        // Every call only posted work to the handler, so no callback has run yet.
        assertTrue(seen.isEmpty());
        // Runs the posted tasks in the order they were posted.
        shadowOf(Looper.getMainLooper()).idle();

        // Each MRAID event is followed at once by its command callback, and success and fail keep
        // their call positions. The status argument is what those two report.
        assertEquals(List.of("success 200",
                "ad-1:mraid", "open https://shop.example/item",
                "ad-1:mraid", "playVideo https://cdn.example/clip.mp4",
                "ad-1:mraid", "storePicture https://cdn.example/pic.png",
                "ad-1:mraid", "close",
                "ad-1:mraid", "unload",
                "fail 404"), seen);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", video.getType());
        assertEquals("https://cdn.example/clip.mp4", video.getDataString());
    }
}

// Stand-in helper shared by the ad SDK stand-ins in stubs/ (no outside SDK of its own): how a stand-in answers, its placeholder view, the last shown ad's click/reward.
package adstub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class StubAds {

    /** How a stand-in answers a load: with a placeholder ad, a failure, or never (a timeout). */
    public enum Mode { LOAD, FAIL, SILENT }

    private static final Map<String, Mode> modes = new HashMap<>();
    private static Runnable lastClick;
    private static Runnable lastReward;

    private StubAds() {
    }

    public static void setMode(String sdk, Mode mode) {
        modes.put(sdk, mode);
    }

    public static void resetAll() {
        modes.clear();
        lastClick = null;
        lastReward = null;
    }

    /** Posts onLoad or onFail (with the reason "stand-in failure") on the main thread, or nothing. */
    public static void answer(String sdk, final Runnable onLoad, final Runnable onFail) {
        Mode mode = modes.containsKey(sdk) ? modes.get(sdk) : Mode.LOAD;
        if (mode == Mode.SILENT) return;
        new Handler(Looper.getMainLooper()).post(mode == Mode.LOAD ? onLoad : onFail);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A plain grey view saying "AD" and the network; a click on it runs onClick. */
    public static View placeholder(Context context, String sdk, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("AD · " + sdk);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        if (onClick != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
        }
        return view;
    }

    /** Called by a full-screen stand-in when it shows: what a test's click and reward then do. */
    public static void shown(Runnable click, Runnable reward) {
        lastClick = click;
        lastReward = reward;
    }

    public static void performClick() {
        if (lastClick != null) lastClick.run();
    }

    public static void performReward() {
        if (lastReward != null) lastReward.run();
    }

    public static String text(String sdk) {
        return "Test ad · " + sdk;
    }
}

/*
 * Thin static helpers over DisplayMetrics, several of them delegating to WidgetUtils so both
 * classes share one conversion path.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measures. Widths named here without a unit are in dp (callers compare them with the
 * 360 and 600 dp breakpoints); sizes and heights are in px.
 */
public class DisplayUtils {

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Truncates, e.g. 1080 px at density 3 gives 360 and 1079 px gives 359.
        return (int) (metrics.widthPixels / metrics.density);
    }

    public static int dpToPx(Context context, float dp) {
        return WidgetUtils.dipToPx(context, dp);
    }

    /** The px form of WidgetUtils.getScreenDimensionDpSafe. */
    public static int percentToPx(Context context, double divisor, char axis) {
        // The dp value keeps its fraction until the final rounding, e.g. divisor 26.7 on a 360 dp
        // wide screen at density 3 gives 13.48 dp and then 40 px.
        return WidgetUtils.dipToPx(context, WidgetUtils.getScaledSize(context, divisor, axis));
    }

    public static int cellsToWidthPx(Context context, int cells) {
        return WidgetUtils.screenWidthPercent(context, cells);
    }

    public static int cellsToHeightPx(Context context, int cells) {
        // Cells are square, so heights also come from the screen width; e.g. 1 cell on a 1080 px
        // wide screen is 540 px either way.
        return WidgetUtils.screenWidthPercent(context, cells);
    }

    /** Screen size in px. */
    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Status bar height in px, 0 where the system does not say. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looked up by name among the platform's own resources; getIdentifier returns 0 when there
        // is none.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * The lock screen has no off switch in this app (pref_lock only spaces out wakeups), so it
     * is always on.
     */
    public static boolean isLockerEnabled(Context context) {
        return true;
    }

    /** Default widgets are sized from the screen width, so they are seeded only once it is known. */
    public static boolean shouldInitWidgetList(Context context) {
        return getScreenWidthDp(context) > 0;
    }
}

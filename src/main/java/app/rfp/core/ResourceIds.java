package app.rfp.core;

import com.zensatia.widgetweather.R;

/**
 * Holds one Android resource id as a compile-time int constant, read from R.
 */
public final class ResourceIds {
    // Android resource id: the dimension AdWebView uses as its page zoom
    public static final int resourceId = R.dimen.rfp_webview_zoom;
}

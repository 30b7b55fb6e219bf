package app.rfp.core.url;

import android.net.Uri;

/**
 * Supplies Uri.Builder bases for the click, app-config, impression and ad endpoints.
 */
public interface UrlProvider {
    Uri.Builder getClickUrl();

    Uri.Builder getAppConfUrl();

    Uri.Builder getImpUrl();

    Uri.Builder getAdUrl();
}

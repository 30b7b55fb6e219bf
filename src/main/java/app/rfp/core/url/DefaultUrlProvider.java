package app.rfp.core.url;

import android.net.Uri;

/**
 * Every call returns a new builder, so query parameters appended by one caller never end up in
 * another caller's URL.
 */
public class DefaultUrlProvider implements UrlProvider {
    /**
     * The setting "rfp.server" (a system property such as http://127.0.0.1:8080) sends every
     * request to that server instead of the host named here, e.g. to the local stand-in.
     */
    private static Uri.Builder server(String host) {
        String override = System.getProperty("rfp.server");
        if (override == null) {
            return new Uri.Builder().scheme("https").encodedAuthority(host);
        }
        Uri uri = Uri.parse(override);
        return new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority());
    }

    @Override
    public Uri.Builder getClickUrl() {
        return server("click.rfp.lanmenex.jp").path("/click");
    }

    @Override
    public Uri.Builder getAppConfUrl() {
        return server("appconf.rfp.lanmenex.jp").path("/appconf");
    }

    @Override
    public Uri.Builder getImpUrl() {
        return server("imp.rfp.lanmenex.jp").path("/imp");
    }

    @Override
    public Uri.Builder getAdUrl() {
        return server("ad.rfp.lanmenex.jp").path("/ad");
    }
}

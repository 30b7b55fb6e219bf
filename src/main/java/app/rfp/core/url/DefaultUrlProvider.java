package app.rfp.core.url;

import android.net.Uri;

/**
 * Every call returns a new builder, so query parameters appended by one caller never end up in
 * another caller's URL.
 */
public class DefaultUrlProvider implements UrlProvider {
    @Override
    public Uri.Builder getClickUrl() {
        return new Uri.Builder().scheme("https")
                .encodedAuthority("click.rfp.lanmenex.jp")
                .path("/click");
    }

    @Override
    public Uri.Builder getAppConfUrl() {
        return new Uri.Builder().scheme("https")
                .encodedAuthority("appconf.rfp.lanmenex.jp")
                .path("/appconf");
    }

    @Override
    public Uri.Builder getImpUrl() {
        return new Uri.Builder().scheme("https")
                .encodedAuthority("imp.rfp.lanmenex.jp")
                .path("/imp");
    }

    @Override
    public Uri.Builder getAdUrl() {
        return new Uri.Builder().scheme("https")
                .encodedAuthority("ad.rfp.lanmenex.jp")
                .path("/ad");
    }
}

/*
 * Checks a URL against a keyword list with case-sensitive substring tests and stops at the first
 * match; a null URL or an empty keyword array gives false.
 */
package app.weather.ui.web;

import android.content.Context;

/**
 * Tells whether a URL holds any of the given keywords.
 */
public class UrlKeywordFilter {
    public static boolean containsAny(Context context, String url, String[] keywords) {
        if (url == null) return false;
        for (String keyword : keywords) {
            if (url.contains(keyword)) return true;
        }
        return false;
    }
}

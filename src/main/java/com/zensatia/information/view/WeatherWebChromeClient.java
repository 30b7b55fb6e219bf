package com.zensatia.information.view;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the air map's WebView; the default handling is all it needs.
 */
public class WeatherWebChromeClient extends WebChromeClient {
}

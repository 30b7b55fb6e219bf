package jp.lanmenex.rfp.android.sdk.instream;

import app.rfp.core.model.AdDisplayInfo;

/**
 * Declares the four operations an ad manager offers: click handling, impression tracking, listener
 * registration and loading.
 */
public interface InStreamAdApi {

    void handleClick(AdDisplayInfo ad);

    void trackImpression(AdDisplayInfo ad);

    void setListener(InStreamAdListener listener);

    void loadAd();
}

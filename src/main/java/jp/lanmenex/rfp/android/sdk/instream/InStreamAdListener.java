package jp.lanmenex.rfp.android.sdk.instream;

import java.util.List;

import app.rfp.core.model.AdDisplayInfo;

/**
 * Implement this interface to listen to in-stream ad events such as
 * the results of loading ads. This listener should be registered
 * using {@link InStreamAdApi#setListener(InStreamAdListener)}.
 */

public interface InStreamAdListener {

    // click return redirect url
    void onAdClicked(String redirectUrl);

    // return ads
    void onAdsLoaded(List<? extends AdDisplayInfo> ads);

    // return fail
    void onAdsLoadedFail(String errorMessage);

}

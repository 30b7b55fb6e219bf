/*
 * Sends impression tracking for an ad and opens its click destination. sendTracking checks two
 * registries so that an event or impression URL already sent is not sent again, and starts one
 * background task for each item still to send. openClickUrl first tells the listener the redirect
 * URL, then builds a separate click URL and opens it with a view intent.
 */
package jp.lanmenex.rfp.android.sdk.instream;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.rfp.core.model.AdDisplayInfo;
import app.rfp.core.model.AdTrackingInfo;
import app.rfp.core.net.SendEventTask;
import app.rfp.core.net.SendUrlTask;
import app.rfp.core.net.SentEventRegistry;
import app.rfp.core.net.SentUrlRegistry;
import app.rfp.core.util.AdUrlBuilder;

public class AdClickHandler {


    public static void sendTracking(Context context, AdDisplayInfo ad) {
        // 2重に送信しないように
        if (ad == null) {
            return;
        }
        // An ad that is not an AdTrackingInfo throws ClassCastException here, and the same cast is
        // made in openClickUrl.
        AdTrackingInfo adTrackingInfo = (AdTrackingInfo) ad;
        if(SentEventRegistry.wasSent(adTrackingInfo))
        {
            return;
        }
        new SendEventTask(context).execute(adTrackingInfo);


        String impressionUrls[] = adTrackingInfo.getImpressionUrls();
        // A null or empty URL array sends only the event task and no URL tasks.
        if (impressionUrls != null && impressionUrls.length > 0) {
            for (String url : impressionUrls) {
                if(!SentUrlRegistry.wasSent(url))
                {
                    new SendUrlTask(context).execute(url);
                }
            }

        }
    }


    public static void openClickUrl(Context context, AdDisplayInfo ad, InStreamAdListener listener) {

        if (ad == null) {
            return;
        }
        AdTrackingInfo adTrackingInfo = (AdTrackingInfo) ad;

        if (null != listener) {
            // The listener gets getRedirectUrl, while the intent below uses the URL built by
            // AdUrlBuilder, so the two strings can differ.
            listener.onAdClicked(adTrackingInfo.getRedirectUrl());
        }

        // clickurl . create url & launch intent.
        final String redirect = AdUrlBuilder.buildClickUrl(context, adTrackingInfo);
        Uri uri = Uri.parse(redirect);
        final Intent i = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work from a Context that is not an Activity, such as the
        // application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If no app can view the URI, the exception is printed and swallowed, and the listener has
        // already been told of the click.
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }
}

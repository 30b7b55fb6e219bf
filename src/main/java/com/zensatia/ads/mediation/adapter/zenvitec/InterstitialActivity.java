/*
 * Shows a native ad full-screen. The ad comes from the static ZenvitecNIInterstitial.sNativeAd
 * rather than from the intent, and an optional feed ID comes from the intent extras. onCreate
 * looks up the views, then populatedAd binds the ad, sets up the optional "more" button that opens
 * a feed, and attaches a listener that broadcasts SHOW on impression and CLICK on click. Once the
 * user leaves for the ad or the feed, launchAd makes onPause close the screen, and onDestroy then
 * reports DISMISS.
 */
package com.zensatia.ads.mediation.adapter.zenvitec;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zensatia.ads.mediation.adapter.ZenvitecNIInterstitial;

public class InterstitialActivity extends AppCompatActivity {
    private static final String TAG = "BZInterstitialActivity";
    public static final String EXTRA_FEED_ID = "FEED_ID";
    public static final String EXTRA_NATIVE_AD = "EXTRA_NATIVE_AD";

    private NativeAdView mNativeAdView;

    private MediaView mMediaView;
    private View mTitleLayout;
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;

    private CtaView mCtaView;

    /**
     * Set when the ad is clicked or the feed is opened. onPause reads it to finish the screen, and
     * the feed button reads it to open the feed only once.
     */
    private boolean launchAd = false;

    private NativeAdEventListener mEventListener;

    /**
     * EventBroadcastReceiver maps its four actions to these callbacks, so implementations receive
     * them from local broadcasts, not directly from this screen.
     */
    public interface EventListener {
        void onInterstitialClicked();

        void onInterstitialShown();

        void onInterstitialDismissed();

        void onInterstitialFailed();
    }

    private void populatedAd(NativeAd nativeAd, final String feedId) {
        if (nativeAd == null) {
            return;
        }

        // Title, description, icon, CTA and media are all made clickable, so a tap on any of them
        // counts as an ad click.
        NativeAdViewBinder nativeAdViewBinder = new NativeAdViewBinder.Builder(mNativeAdView, mMediaView)
                .titleTextView(mTitleTextView)
                .descriptionTextView(mDescriptionTextView)
                .iconImageView(mIconImageView)
                .ctaView(mCtaView)
                .addClickableView(mTitleTextView)
                .addClickableView(mDescriptionTextView)
                .addClickableView(mIconImageView)
                .addClickableView(mCtaView)
                .addClickableView(mMediaView)
                .build();
        nativeAdViewBinder.bind(nativeAd);

        View v = findViewById(R.id.ad_more);
        // Without a feed ID the "more" button is hidden, so no feed can be opened.
        if (!TextUtils.isEmpty(feedId)) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops a second tap from opening the feed again before onPause finishes the
                    // screen.
                    if (!launchAd) {
                        final FeedConfig feedConfig = new FeedConfig.Builder(feedId).build();
                        final BuzzAdFeed feed = new BuzzAdFeed.Builder().feedConfig(feedConfig).build();
                        feed.show(InterstitialActivity.this);

                        launchAd = true;
                    }
                }
            });
        } else {
            v.setVisibility(View.GONE);
        }

        // The listener is kept in a field so onDestroy can remove it from the static ad, which
        // outlives this activity. Participation and reward events are not relayed.
        mEventListener = new NativeAdEventListener() {
            @Override
            public void onImpressed(NativeAd nativeAd) {
                EventBroadcastReceiver.broadcastAction(InterstitialActivity.this, EventBroadcastReceiver.ACTION_SHOW);
            }

            @Override
            public void onClicked(NativeAd nativeAd) {
                EventBroadcastReceiver.broadcastAction(InterstitialActivity.this, EventBroadcastReceiver.ACTION_CLICK);
                // Marks that the user is leaving for the ad, so the next onPause finishes this
                // screen.
                launchAd = true;
            }

            @Override
            public void onParticipated(NativeAd nativeAd) {

            }

            @Override
            public void onRewarded(NativeAd nativeAd, RewardResult rewardResult) {
            }

            @Override
            public void onRewardRequested(NativeAd nativeAd) {
            }
        };
        nativeAd.addNativeAdEventListener(mEventListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvitec_ni_interstitial);

        mNativeAdView = (NativeAdView) findViewById(R.id.native_ad_view);

        mMediaView = (MediaView) findViewById(R.id.ad_media_view);
        mTitleLayout = findViewById(R.id.ad_title_layout);
        mIconImageView = (ImageView) findViewById(R.id.ad_icon_image);
        mTitleTextView = (TextView) findViewById(R.id.ad_title_text);
        mDescriptionTextView = (TextView) findViewById(R.id.ad_description_text);
        mCtaView = (CtaView) findViewById(R.id.ad_cta_view);

        View closeView = findViewById(R.id.ad_close_text);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent i = getIntent();
        NativeAd ad = ZenvitecNIInterstitial.sNativeAd;
        // With no ad, nothing is bound and mEventListener stays null, so onDestroy has no listener
        // to remove.
        if(ad != null) {
            populatedAd(ad, i.getStringExtra(EXTRA_FEED_ID));
        }
    }


    /**
     * DISMISS is sent when the screen finishes, whether the user pressed close or an ad launch
     * triggered the finish; a rotation's destroy sends none. The ad, which outlives this screen,
     * drops its listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mEventListener != null && ZenvitecNIInterstitial.sNativeAd != null) {
            ZenvitecNIInterstitial.sNativeAd.removeNativeAdEventListener(mEventListener);
        }
        if (isFinishing()) {
            EventBroadcastReceiver.broadcastAction(this, EventBroadcastReceiver.ACTION_DISMISS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Finishing here makes isFinishing true in onDestroy, so DISMISS is broadcast. A pause
        // with no launch, such as the screen turning off, keeps the screen open.
        if (launchAd) {
            finish();
        }
    }
}

/*
 * Shows Pangle feed ads as a native banner inside this ad view, rendering each ad into one of two
 * bundled layouts chosen by ad type. load creates a BannerView child the first time it runs. That
 * child requests a batch of feed ads, caches them and hands back one ad per call. The outer
 * listener renders that ad and turns the outcome into loaded, failed or clicked notifications.
 * BannerView gets its loader from the TTAdSdk ad manager, which onInit sets up, and its cache and
 * position persist across loads until onDestroy drops it.
 */
package com.zensatia.ads.mediation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.zensatia.ads.mediation.AdContext;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.adapter.pangle.R;
import com.zensatia.ads.mediation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class PangleNativeAdView extends BaseAdView {
    private static final String TAG = "PangleAdView";
    /**
     * Created on the first load and reused by later loads so its ad cache survives; onDestroy sets
     * it to null.
     */
    private BannerView mBanner;

    public PangleNativeAdView(Context context) {
        super(context);
    }

    /**
     * Initializes the Pangle SDK with the app id, app name and test flag from the context's
     * extras, and skips the call once TTAdSdk reports a successful init. The application context
     * is passed, so the SDK is not tied to this view's context.
     */
    public static void onInit(Context context, AdContext c) {
        if(!TTAdSdk.isInitSuccess()) {
            final String appId = c.getExtraValue("app.id");
            final String pangleName = c.getExtraValue("app.name");
            // Boolean.valueOf is true only for "true" in any letter case; a missing or other
            // value, including "1", leaves debug off.
            boolean isDebug = Boolean.valueOf(c.getExtraValue("app.test"));
            TTAdSdk.init(
                    context.getApplicationContext(),
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .appName(pangleName)
                            .useTextureView(false)
                            .allowShowPageWhenScreenLock(true)
                            .debug(isDebug)
                            .supportMultiProcess(false)
                            .setGDPR(0)
                            .coppa(0)
                            .build());
        }
    }

    public void initView(AdContext c) {
        String placement = c.getExtraValue("id");
        // The "id" extra is the Pangle placement code id; the ad type decides later which layout
        // show inflates.
        mBanner = new BannerView(getContext(), placement, c.getAdType());
    }

    @Override
    public void load(AdContext c) {
        // Only the first load builds and attaches the banner; later loads reuse it so its cached
        // ads can be served.
        if (mBanner == null) {
            initView(c);
            addView(mBanner);
        }
        // For a cached ad this callback arrives on a posted runnable, so notifyRequest below still
        // fires before notifyLoaded.
        mBanner.loadAd(new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                notifyFailed();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // If onDestroy dropped the banner while the request was pending, the result counts
                // as a failure.
                if (mBanner != null) {
                    try {
                        // list holds the single ad produced by getAd. show returns false only for
                        // a null ad, and any exception while binding views is caught below and
                        // reported as a failure.
                        if (mBanner.show(list.get(0), new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {

                                // A click on the ad body and a click on its call-to-action button
                                // are both reported as a plain click.
                                notifyClicked();
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {
                                notifyClicked();
                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {

                            }
                        })) {
                            notifyLoaded();
                        } else {
                            notifyFailed();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        notifyFailed();
                    }
                } else {
                    notifyFailed();
                }
            }
        });
        notifyRequest();
    }

    @Override
    public void onClear() {
        // Empties the banner's views but keeps the BannerView and its ad cache, so the next load
        // can show the next cached ad.
        if (mBanner != null) mBanner.removeAllViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With the reference gone, the next load builds a new BannerView with an empty cache.
        if (mBanner != null) mBanner = null;

        removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Child view that owns the Pangle native loader and the ads from one request; mIndex marks the
     * cached ad most recently shown.
     */
    class BannerView extends FrameLayout {
        private final TTAdNative mTTAdNative;
        private final AdSlot mAdSlot;
        private final ArrayList<TTFeedAd> mAdList = new ArrayList<>();
        private int mIndex = 0;
        private final AdType mAdType;

        BannerView(Context context, String placement, AdType type) {
            super(context);
            mAdType = type;
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);

            // Requests up to 3 feed ads at once; they are cached and shown one per load
            mAdSlot = new AdSlot.Builder()
                    .setCodeId(placement)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(3)
                    .setIsAutoPlay(false)
                    .build();
        }

        /**
         * Makes the close icon open Pangle's dislike dialog. Picking a reason empties this banner
         * so the ad disappears, and no notification is sent to the parent view. The view's context
         * must be an Activity, or the cast throws when the icon is tapped.
         */
        private void bindDislikeAction(final TTFeedAd ad, View close) {
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TTAdDislike ttAdDislike = ad.getDislikeDialog((Activity) getContext());
                    if (ttAdDislike != null) {
                        ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onSelected(int i, String s) {
                                removeAllViews();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onRefuse() {

                            }
                        });
                        ttAdDislike.showDislikeDialog();
                    }
                }
            });
        }

        /**
         * Wraps the cached ad at index in a one-element list, the shape FeedAdListener takes. An
         * index past the end makes get throw; the catch then empties the cache, resets mIndex to 0
         * and returns null so the caller fetches again.
         */
        private List<TTFeedAd> getAd(int index) {
            try {
                TTFeedAd ad = mAdList.get(index);
                ArrayList<TTFeedAd> list = new ArrayList<>();
                list.add(ad);
                return list;

            } catch (Exception e) {
                // Cache exhausted: reset so the next load requests fresh ads
                mIndex = 0;
                mAdList.clear();
            }
            return null;
        }

        public void loadAd(final TTAdNative.FeedAdListener listener) {
            // Pre-increment: after a fresh fetch of 3 ads mIndex is 0, so the next loads serve
            // index 1 and then 2. The load after that asks for 3, misses, and sends a new request.
            // On the very first load the empty cache misses at index 1 in the same way.
            final List<TTFeedAd> ad = getAd(++mIndex);
            if (ad == null) {
                mTTAdNative.loadFeedAd(mAdSlot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        listener.onError(i, s);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> list) {
                        // An empty or null batch is reported as error -1 instead of reaching
                        // list.get(0) in the caller.
                        if (list == null || list.isEmpty()) {
                            listener.onError(-1, "empty list");
                            return;
                        }

                        // The new batch replaces the cache and its first ad is delivered at once,
                        // leaving mIndex at 0 for the next pre-increment.
                        mAdList.clear();
                        mIndex = 0;
                        mAdList.addAll(list);
                        listener.onFeedAdLoad(getAd(mIndex));
                    }
                });
            } else {
                // A cached ad is delivered on a posted runnable rather than directly, so the
                // listener runs only after loadAd and notifyRequest have returned.
                PangleNativeAdView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFeedAdLoad(ad);
                    }
                });
            }
        }

        public boolean show(TTFeedAd ad, TTNativeAd.AdInteractionListener listener) {
            // A null ad returns false, which the caller reports as a failure.
            if (ad == null) return false;

            // Removes the previous ad's layout so only one ad layout is attached at a time.
            removeAllViews();
            Context context = getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);

            View root;
            // Medium-rectangle ads get a fixed 300x250 dp layout; every other type fills the width
            // at 100 dp tall.
            if (mAdType == AdType.BANNER_MRECT) {
                root = layoutInflater.inflate(R.layout.pangle_native_ad_mrect, null);
                addView(root, new LayoutParams(
                        (int) DeviceUtil.pxFromDP(context, 300),
                        (int) DeviceUtil.pxFromDP(context, 250))
                );
            } else {
                root = layoutInflater.inflate(R.layout.pangle_native_ad, null);
                addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, (int) DeviceUtil.pxFromDP(context, 100)));
            }

            TextView title = (TextView) root.findViewById(R.id.na_title);
            title.setText(ad.getTitle());
            // Selecting the title lets it scroll when the layout gives it marquee ellipsizing.
            title.setSelected(true);
            TextView descriptionTextView = (TextView) root.findViewById(R.id.na_desc);
            descriptionTextView.setText(ad.getDescription());
            ImageView dislikeImageView = (ImageView) root.findViewById(R.id.native_privacy_information_icon_image);
            bindDislikeAction(ad, dislikeImageView);

            // Only the first image of the ad is loaded, and only if Pangle marks it valid;
            // otherwise the image view keeps its inflated state.
            if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                TTImage image = ad.getImageList().get(0);
                if (image != null && image.isValid()) {
                    ImageView imageView = (ImageView) root.findViewById(R.id.na_image);
                    Glide.with(getContext())
                            .load(image.getImageUrl())
                            .into(imageView);
                }
            }

            TTImage icon = ad.getIcon();
            if (icon != null && icon.isValid()) {
                ImageView iconView = (ImageView) root.findViewById(R.id.na_icon);
                Glide.with(getContext())
                        .load(icon.getImageUrl())
                        .into(iconView);
            }

            TextView button = (TextView) root.findViewById(R.id.install);
            // The button label follows the ad's interaction type; any other type hides the button,
            // while the root remains clickable.
            int type = ad.getInteractionType();
            switch (type) {
                case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                    button.setVisibility(View.VISIBLE);

                    button.setText(context.getString(R.string.str_download));
                    break;
                case TTAdConstant.INTERACTION_TYPE_DIAL:
                    button.setVisibility(View.VISIBLE);
                    button.setText("Call");
                    break;
                case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                case TTAdConstant.INTERACTION_TYPE_BROWSER:
                    button.setVisibility(View.VISIBLE);
                    button.setText(context.getString(R.string.str_view));
                    break;
                default:
                    button.setVisibility(View.GONE);
            }

            // The root is registered as the normal click area and the button as the creative area,
            // matching onAdClicked and onAdCreativeClick in load's listener. The dislike icon is
            // passed as the ad's dislike view.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(root);
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(button);
                ad.registerViewForInteraction((ViewGroup) root, clickViewList, creativeViewList, dislikeImageView, listener);
            return true;
        }
    }
}

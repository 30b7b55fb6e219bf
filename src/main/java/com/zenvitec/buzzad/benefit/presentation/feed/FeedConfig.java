/*
 * Describes one feed unit as an immutable, serializable value made through Builder. It keeps a
 * class, not an instance, for each customisable part. Each build* call makes a fresh object by
 * reflection through newInstance, so screens never share an adapter or holder. Builder starts from
 * defaults: the default header, toolbar, error view, reward notice and button classes,
 * auto-loading on, and 10 ads and 5 articles per page. Builder(FeedConfig) copies a config so that
 * a changed one can be built from it.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.error.DefaultFeedErrorViewHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.DefaultOptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.BaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.reward.DefaultBaseRewardNotificationAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.io.Serializable;

/**
 * The setup of a feed unit: its id, the classes that make its rows, header, toolbar, error view,
 * reward notice and floating button (each made anew by build*, none where its class is null), the
 * launcher its pages open with, its colours, and how many ads and articles a page asks for.
 */
public class FeedConfig implements UnitConfig, Serializable {
    /**
     * Set once; Builder(FeedConfig) copies it as well, so a derived config keeps the same unit.
     */
    private final String unitId;
    /**
     * Typed Class<?> because its builder setter takes any class. A class that is not a
     * FeedHeaderViewAdapter fails with ClassCastException only when buildHeaderViewAdapter runs.
     */
    private final Class<?> feedHeaderViewAdapterClass;
    private final Class<?> adsAdapterClass;
    /**
     * Kept apart from adsAdapterClass, so CPS ads can have their own adapter; both default to
     * AdsAdapter.
     */
    private final Class<?> cpsAdsAdapterClass;
    private final Class<?> articlesAdapterClass;
    private final Class<?> feedToolbarHolderClass;
    private final Class<?> feedErrorViewHolderClass;
    private final Class<?> baseRewardNotificationAdapterClass;
    private final Class<?> optInAndShowPopButtonHandlerClass;
    /**
     * Never null once built, since the constructor fills in a default when the builder has none.
     */
    private final Launcher launcher;
    private final boolean profileBannerEnabled;
    private final boolean autoLoadingEnabled;
    /**
     * Colour overrides; null means none was given.
     */
    private final Integer tabSelectedColor;
    private final Integer filterTextSelectedColor;
    private final Integer filterTextDefaultColor;
    private final Integer filterBackgroundSelectedColor;
    private final Integer filterBackgroundDefaultColor;
    /**
     * How many ads and articles one page asks for; the defaults are 10 and 5.
     */
    private final int adsCount;
    private final int articleCount;

    /**
     * Copies every builder field, so later changes to the builder do not reach this config.
     */
    private FeedConfig(Builder builder) {
        this.unitId = builder.unitId;
        this.feedHeaderViewAdapterClass = builder.feedHeaderViewAdapterClass;
        this.adsAdapterClass = builder.adsAdapterClass;
        this.cpsAdsAdapterClass = builder.cpsAdsAdapterClass;
        this.articlesAdapterClass = builder.articlesAdapterClass;
        this.feedToolbarHolderClass = builder.feedToolbarHolderClass;
        this.feedErrorViewHolderClass = builder.feedErrorViewHolderClass;
        this.baseRewardNotificationAdapterClass = builder.baseRewardNotificationAdapterClass;
        this.optInAndShowPopButtonHandlerClass = builder.optInAndShowPopButtonHandlerClass;
        // Action ads open in the feed's bottom sheet (the bridge page with its banner); other pages in the browser.
        this.launcher = builder.launcher != null ? builder.launcher : new FeedBottomSheetAdLauncher(new DefaultLauncher(), builder.unitId);
        this.profileBannerEnabled = builder.profileBannerEnabled;
        this.autoLoadingEnabled = builder.autoLoadingEnabled;
        this.tabSelectedColor = builder.tabSelectedColor;
        this.filterTextSelectedColor = builder.filterTextSelectedColor;
        this.filterTextDefaultColor = builder.filterTextDefaultColor;
        this.filterBackgroundSelectedColor = builder.filterBackgroundSelectedColor;
        this.filterBackgroundDefaultColor = builder.filterBackgroundDefaultColor;
        this.adsCount = builder.adsCount;
        this.articleCount = builder.articleCount;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public Class<?> getFeedHeaderViewAdapterClass() {
        return feedHeaderViewAdapterClass;
    }

    @Override
    public void onInitialized(Context context) {
    }

    @Nullable
    public Launcher getLauncher() {
        return launcher;
    }

    public boolean isProfileBannerEnabled() {
        return profileBannerEnabled;
    }

    public boolean isAutoLoadingEnabled() {
        return autoLoadingEnabled;
    }

    @Nullable
    public Integer getTabSelectedColor() {
        return tabSelectedColor;
    }

    @Nullable
    public Integer getFilterTextSelectedColor() {
        return filterTextSelectedColor;
    }

    @Nullable
    public Integer getFilterTextDefaultColor() {
        return filterTextDefaultColor;
    }

    @Nullable
    public Integer getFilterBackgroundSelectedColor() {
        return filterBackgroundSelectedColor;
    }

    @Nullable
    public Integer getFilterBackgroundDefaultColor() {
        return filterBackgroundDefaultColor;
    }

    public int getAdsCount() {
        return adsCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    /**
     * A new header adapter on each call, or null if the header class was set to null.
     */
    @Nullable
    public FeedHeaderViewAdapter buildHeaderViewAdapter() {
        return newInstance(feedHeaderViewAdapterClass);
    }

    @SuppressWarnings("unchecked")
    public AdsAdapter<AdsAdapter.NativeAdViewHolder> buildAdsAdapter() {
        return newInstance(adsAdapterClass);
    }

    @SuppressWarnings("unchecked")
    public AdsAdapter<AdsAdapter.NativeAdViewHolder> buildCpsAdsAdapter() {
        return newInstance(cpsAdsAdapterClass);
    }

    /**
     * Each call returns a new adapter, so a caller that needs one shared instance must keep it
     * itself.
     */
    public ArticlesAdapter<?> buildArticlesAdapter() {
        return newInstance(articlesAdapterClass);
    }

    @Nullable
    public FeedToolbarHolder buildFeedToolbarHolder() {
        return newInstance(feedToolbarHolderClass);
    }

    @Nullable
    public FeedErrorViewHolder buildFeedErrorViewHolder() {
        return newInstance(feedErrorViewHolderClass);
    }

    public BaseRewardNotificationAdapter buildBaseRewardNotificationAdapter() {
        return newInstance(baseRewardNotificationAdapterClass);
    }

    @Nullable
    public OptInAndShowPopButtonHandler buildOptInAndShowPopButtonHandler() {
        return newInstance(optInAndShowPopButtonHandlerClass);
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<?> type) {
        if (type == null) {
            return null;
        }
        try {
            return (T) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + type.getName(), e);
        }
    }

    /**
     * Collects the settings for build() to turn into an immutable FeedConfig. One builder can
     * build more than once, each time producing a new config.
     */
    public static class Builder {
        private final String unitId;
        private Class<?> feedHeaderViewAdapterClass = DefaultFeedHeaderViewAdapter.class;
        private Class<?> adsAdapterClass = AdsAdapter.class;
        private Class<?> cpsAdsAdapterClass = AdsAdapter.class;
        private Class<?> articlesAdapterClass = ArticlesAdapter.class;
        private Class<?> feedToolbarHolderClass = DefaultFeedToolbarHolder.class;
        private Class<?> feedErrorViewHolderClass = DefaultFeedErrorViewHolder.class;
        private Class<?> baseRewardNotificationAdapterClass = DefaultBaseRewardNotificationAdapter.class;
        private Class<?> optInAndShowPopButtonHandlerClass = DefaultOptInAndShowPopButtonHandler.class;
        /**
         * Null by default; FeedConfig's constructor then supplies the bottom-sheet launcher.
         */
        private Launcher launcher;
        private boolean profileBannerEnabled;
        /**
         * Auto-loading is on and the profile banner is off unless changed.
         */
        private boolean autoLoadingEnabled = true;
        private Integer tabSelectedColor;
        private Integer filterTextSelectedColor;
        private Integer filterTextDefaultColor;
        private Integer filterBackgroundSelectedColor;
        private Integer filterBackgroundDefaultColor;
        private int adsCount = 10;
        private int articleCount = 5;

        public Builder(String unitId) {
            this.unitId = unitId;
        }

        /** A builder holding everything the config holds, to change some of it. */
        public Builder(FeedConfig config) {
            // Reads the config's private fields directly, which a nested class may do. The
            // launcher copied is the one the config already resolved, so it is never null here.
            this.unitId = config.unitId;
            this.feedHeaderViewAdapterClass = config.feedHeaderViewAdapterClass;
            this.adsAdapterClass = config.adsAdapterClass;
            this.cpsAdsAdapterClass = config.cpsAdsAdapterClass;
            this.articlesAdapterClass = config.articlesAdapterClass;
            this.feedToolbarHolderClass = config.feedToolbarHolderClass;
            this.feedErrorViewHolderClass = config.feedErrorViewHolderClass;
            this.baseRewardNotificationAdapterClass = config.baseRewardNotificationAdapterClass;
            this.optInAndShowPopButtonHandlerClass = config.optInAndShowPopButtonHandlerClass;
            this.launcher = config.launcher;
            this.profileBannerEnabled = config.profileBannerEnabled;
            this.autoLoadingEnabled = config.autoLoadingEnabled;
            this.tabSelectedColor = config.tabSelectedColor;
            this.filterTextSelectedColor = config.filterTextSelectedColor;
            this.filterTextDefaultColor = config.filterTextDefaultColor;
            this.filterBackgroundSelectedColor = config.filterBackgroundSelectedColor;
            this.filterBackgroundDefaultColor = config.filterBackgroundDefaultColor;
            this.adsCount = config.adsCount;
            this.articleCount = config.articleCount;
        }

        /**
         * Takes any class without a check. Null leaves the feed without a header, since
         * buildHeaderViewAdapter then returns null.
         */
        public Builder feedHeaderViewAdapterClass(Class<?> feedHeaderViewAdapterClass) {
            this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass;
            return this;
        }

        /**
         * Bounded to FeedToolbarHolder, so a wrong class fails at compile time; null makes
         * buildFeedToolbarHolder return null.
         */
        public Builder feedToolbarHolderClass(Class<? extends FeedToolbarHolder> feedToolbarHolderClass) {
            this.feedToolbarHolderClass = feedToolbarHolderClass;
            return this;
        }

        /**
         * Each call makes a new config, and with no launcher set, each one gets its own default
         * launcher.
         */
        public FeedConfig build() {
            return new FeedConfig(this);
        }
    }
}

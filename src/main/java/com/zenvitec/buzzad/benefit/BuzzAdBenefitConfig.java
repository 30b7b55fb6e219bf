/*
 * The Builder collects the app id and unit configs. build() hands them to the base config together
 * with a new feature map holding a default AdConfig and ExtauthProviderConfig, and the base config
 * copies both the list and the map entries.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.config.UnitConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdConfig;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** What the app hands to BuzzAdBenefit.init: its app id and the feed that opens by default. */
public class BuzzAdBenefitConfig extends BuzzAdBenefitBaseConfig {
    private BuzzAdBenefitConfig(String appId, List<UnitConfig> unitConfigs) {
        // No outside account by default: the feed's login check passes at once.
        super(appId, unitConfigs, defaultFeatureConfigs());
    }

    private static Map<ConfigurableFeature, Object> defaultFeatureConfigs() {
        Map<ConfigurableFeature, Object> featureConfigs = new EnumMap<>(ConfigurableFeature.class);
        featureConfigs.put(ConfigurableFeature.AD, new AdConfig());
        featureConfigs.put(ConfigurableFeature.EXTAUTH_PROVIDER, new ExtauthProviderConfig());
        return featureConfigs;
    }

    public FeedConfig getDefaultFeedConfig() {
        // Returns the first FeedConfig in the list, which is the one setDefaultFeedConfig put at
        // the front. A FeedConfig added through addUnitConfig also counts, and the result is null
        // when there is none.
        return getUnitConfig(FeedConfig.class);
    }

    public static class Builder {
        private final Context context;
        private String appId;
        private final List<UnitConfig> unitConfigs = new ArrayList<>();

        public Builder(Context context) {
            // Only the application context is kept, so the builder holds no activity.
            this.context = context.getApplicationContext();
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDefaultFeedConfig(FeedConfig feedConfig) {
            // Inserted at the front so lookups find it first. Called twice, the later config comes
            // first and both stay in the list.
            unitConfigs.add(0, feedConfig);
            return this;
        }

        /** A unit the app uses besides the default feed (a pop, push): it starts once the component is up. */
        public Builder addUnitConfig(UnitConfig unitConfig) {
            // Appended, so units start in the order they were added, after any default feed.
            unitConfigs.add(unitConfig);
            return this;
        }

        public BuzzAdBenefitConfig build() {
            // appId is not checked; if setAppId was never called, it is null.
            return new BuzzAdBenefitConfig(appId, unitConfigs);
        }
    }
}

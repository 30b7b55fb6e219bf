/*
 * Keeps the app id, a read-only copy of the unit list and a map of feature configs. Unit lookups
 * scan the list in order. The two-argument constructor leaves the feature map empty, so every
 * feature lookup then gives null.
 */
package com.zenvitec.buzzad.benefit.config;

import com.zenvitec.buzzad.benefit.presentation.notification.PushConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The component's setup: the app id and the units the app uses. */
public class BuzzAdBenefitBaseConfig {
    private final String appId;
    private final List<UnitConfig> unitConfigs;
    private final Map<ConfigurableFeature, Object> featureConfigs = new EnumMap<>(ConfigurableFeature.class);

    protected BuzzAdBenefitBaseConfig(String appId, List<UnitConfig> unitConfigs) {
        this.appId = appId;
        // The list is copied and then wrapped: later changes to the caller's list don't show here,
        // and callers of getUnitConfigs can't modify it.
        this.unitConfigs = Collections.unmodifiableList(new ArrayList<>(unitConfigs));
    }

    protected BuzzAdBenefitBaseConfig(String appId, List<UnitConfig> unitConfigs, Map<ConfigurableFeature, Object> featureConfigs) {
        this(appId, unitConfigs);
        // putAll copies the entries, so later changes to the passed map have no effect here.
        this.featureConfigs.putAll(featureConfigs);
    }

    public String getAppId() {
        return appId;
    }

    public List<UnitConfig> getUnitConfigs() {
        return unitConfigs;
    }

    /** The first unit config of that class, or null where the app set none. */
    public <T extends UnitConfig> T getUnitConfig(Class<T> type) {
        for (UnitConfig unitConfig : unitConfigs) {
            // isInstance also matches subclasses, and the first match in list order wins.
            if (type.isInstance(unitConfig)) {
                return type.cast(unitConfig);
            }
        }
        return null;
    }

    /** The unit config of that class for a unit id, or null where the app set none. */
    public <T extends UnitConfig> T getUnitConfig(String unitId, Class<T> type) {
        for (UnitConfig unitConfig : unitConfigs) {
            // Both the class and the unit id must match. If two configs share an id, the first in
            // list order wins.
            if (type.isInstance(unitConfig) && unitConfig.getUnitId().equals(unitId)) {
                return type.cast(unitConfig);
            }
        }
        return null;
    }

    /** The push unit's config, or null where the app set none. */
    public UnitConfig getPushConfig() {
        return getUnitConfig(PushConfig.class);
    }

    /** The config of a feature, or null where it is not set up or is of another class. */
    public <T> T getFeatureConfig(ConfigurableFeature feature, Class<T> type) {
        Object featureConfig = featureConfigs.get(feature);
        return type.isInstance(featureConfig) ? type.cast(featureConfig) : null;
    }
}

/*
 * Keeps a process-wide map from slot id to that slot's config. Configs are filled through
 * ConfigBuilder and set, and AdManagerAdView reads them on every attempt. Access to the map is
 * synchronized; the tracker flag is a plain static field.
 */
package com.zensatia.ads.mediation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds each slot's config (set under the slot id) and the mediation tracker switch that network
 * adapters turn on or off in their onInit.
 */
public class AdManager {

    /** Slot config key listing the networks to try, comma separated, in order. */
    public static final String KEY_NETWORKS = "networks";

    /**
     * Keys are slot ids; a later set for the same id replaces the earlier config.
     */
    private static final Map<String, Extras> configs = new HashMap<>();
    private static boolean mediationTracker;

    public static void enableMediationTracker(boolean enable) {
        mediationTracker = enable;
    }

    public static boolean isMediationTrackerEnabled() {
        return mediationTracker;
    }

    public static ConfigBuilder newConfigBuilder() {
        return new ConfigBuilder();
    }

    public static synchronized void set(String key, Extras extras) {
        configs.put(key, extras);
    }

    /**
     * An unknown slot gets a new empty config rather than null, so callers can chain get(key)
     * without a null check; the empty config is not stored.
     */
    public static synchronized Extras get(String key) {
        Extras extras = configs.get(key);
        return extras != null ? extras : new Extras(new HashMap<String, String>());
    }

    /** A slot's config: plain string keys and values. */
    public static class Extras {
        private final Map<String, String> values;

        Extras(Map<String, String> values) {
            this.values = values;
        }

        public String get(String key) {
            return values.get(key);
        }

        public Map<String, String> asMap() {
            // Returns a copy, so changes the caller makes never reach the slot's config.
            return new HashMap<>(values);
        }
    }

    public static class ConfigBuilder {
        /**
         * Keeps insertion order; adding a key twice keeps its first position but the last value.
         */
        private final Map<String, String> values = new LinkedHashMap<>();

        public ConfigBuilder add(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Extras build() {
            // Copied, so later add calls on this builder do not change an Extras that was already
            // built.
            return new Extras(new LinkedHashMap<>(values));
        }
    }
}

/*
 * Resolves config values for one network attempt of a slot. It stores the network name, the ad
 * type, the slot's extras and whether the view was resumed when the attempt began. AdManagerAdView
 * builds a new one for each attempt and passes it to the adapter's onInit, onCreated and tryLoad.
 */
package com.zensatia.ads.mediation;

/**
 * What one network of a slot sees of the slot's config. A key is looked up as
 * "network.adtype.key", then "network.key", then "key" (network and ad type in lower case), so
 * "coupang.banner.cta_bgcolor" reaches the Coupang banner as "cta_bgcolor" and
 * "coupang.app.id" reaches every Coupang slot as "app.id".
 */
public class AdContext {

    private final String network;
    private final AdType adType;
    private final AdManager.Extras extras;
    /**
     * Captured once at construction; it does not follow later pause or resume calls on the owning
     * view.
     */
    private final boolean activeActionState;

    public AdContext(String network, AdType adType, AdManager.Extras extras, boolean activeActionState) {
        this.network = network;
        this.adType = adType;
        this.extras = extras;
        this.activeActionState = activeActionState;
    }

    public String getNetwork() {
        return network;
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * Example: network "Foo", type BANNER and key "id" try "foo.banner.id", then "foo.id", then
     * "id", and the first non-null value wins. Null extras give null.
     */
    public String getExtraValue(String key) {
        if (extras == null) return null;
        String prefix = network.toLowerCase() + ".";
        String value = extras.get(prefix + adType.key() + "." + key);
        if (value == null) value = extras.get(prefix + key);
        if (value == null) value = extras.get(key);
        return value;
    }

    /** True while the ad view that owns this context is resumed (shown to the user). */
    public boolean isInActiveActionState() {
        return activeActionState;
    }
}

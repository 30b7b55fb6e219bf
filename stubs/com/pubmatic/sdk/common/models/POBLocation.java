// Stand-in for the PubMatic OpenWrap SDK: called members only; serves no real ads.
package com.pubmatic.sdk.common.models;

import android.location.Location;

public class POBLocation {
    public POBLocation(Location location) {
    }
}

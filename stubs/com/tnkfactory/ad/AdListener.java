// Stand-in for the TNK ad SDK: called members only; serves no real ads.
package com.tnkfactory.ad;

public abstract class AdListener {
    public void onLoad(AdItem item) {}
    public void onError(AdItem item, AdError error) {}
    public void onClick(AdItem item) {}
    public void onShow(AdItem item) {}
    public void onClose(AdItem item, int reason) {}
}

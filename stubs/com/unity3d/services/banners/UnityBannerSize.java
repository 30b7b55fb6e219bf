// Stand-in for the Unity Ads SDK: called members only; serves no real ads.
package com.unity3d.services.banners;

public class UnityBannerSize {
    /**
     * Width and height are dropped here; Unity Ads keeps them.
     */
    public UnityBannerSize(int width, int height) {
    }
}

// Stand-in for the Unity Ads SDK: called members only; serves no real ads.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorCode;
    public String errorMessage;

    public BannerErrorInfo(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

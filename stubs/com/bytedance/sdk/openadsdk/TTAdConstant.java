// Stand-in for the Pangle (TikTok/ByteDance) ad SDK: called members only; serves no real ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int INTERACTION_TYPE_DIAL = 5;
}

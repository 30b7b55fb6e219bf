// Stand-in for the Pangle (TikTok/ByteDance) ad SDK: called members only; serves no real ads.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd extends TTNativeAd {
}

// Stand-in for the Unity Ads SDK: called members only; serves no real ads.
package com.unity3d.ads;

/**
 * Holds no options here, unlike Unity Ads.
 */
public class UnityAdsShowOptions {
}

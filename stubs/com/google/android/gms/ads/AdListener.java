// Stand-in for the Google Mobile Ads SDK's AdListener (the SDK is not rebuilt here): the base
// class NewsAdManager extends; it calls none of its members.
package com.google.android.gms.ads;

/**
 * Declares no callbacks, unlike the SDK's AdListener, which has empty onAdLoaded, onAdFailedToLoad
 * and similar methods.
 */
public abstract class AdListener {
}

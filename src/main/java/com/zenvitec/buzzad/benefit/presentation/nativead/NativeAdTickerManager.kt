/*
 * Chooses a native ad's ticker text from its flags: the participated string, else the reward
 * string formatted with the reward, else null for no ticker.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.feed.R
import java.util.Locale

/** The line a ticker shows under a native ad: the reward still to earn, or that the user took part. */
class NativeAdTickerManager {
    fun getTickerText(context: Context, nativeAd: NativeAd): String? = when {
        nativeAd.isParticipated -> context.getString(R.string.bz_ticker_participated)
        // Locale.ROOT keeps the number formatting the same on every device locale; the string
        // resource holds the format.
        nativeAd.ad.reward > 0 -> String.format(Locale.ROOT, context.getString(R.string.bz_ticker_reward), nativeAd.ad.reward)
        else -> null
    }
}

/*
 * The outcomes a reward request can have. The companion maps a RewardError to one of them by
 * reading the result that the error already carries.
 */
package com.zenvitec.buzzad.benefit.presentation.reward

import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError

/** How a reward request ended. */
enum class RewardResult {
    SUCCESS,
    ALREADY_PARTICIPATED,
    NETWORK_TIMEOUT,
    SERVER_ERROR,
    UNKNOWN_ERROR,
    ;

    companion object {
        @JvmStatic
        fun getNativeAdRewardResultFromException(rewardError: RewardError): RewardResult = rewardError.rewardResult
    }
}

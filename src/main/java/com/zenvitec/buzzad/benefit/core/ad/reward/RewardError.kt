package com.zenvitec.buzzad.benefit.core.ad.reward

import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/** A reward call that failed, with the result RewardErrorFactory gives its cause. */
class RewardError(val rewardResult: RewardResult, cause: Throwable?) : Exception(rewardResult.name, cause)

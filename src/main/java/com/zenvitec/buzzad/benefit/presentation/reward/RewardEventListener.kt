/*
 * Only onFailure carries data, a RewardResult saying why; the other callbacks take none.
 */
package com.zenvitec.buzzad.benefit.presentation.reward

/** What happens to the reward of a campaign the user clicked: asked for, then given or refused. */
interface RewardEventListener {
    fun onClicked()

    fun onRequested()

    fun onSuccess()

    fun onFailure(rewardResult: RewardResult)
}

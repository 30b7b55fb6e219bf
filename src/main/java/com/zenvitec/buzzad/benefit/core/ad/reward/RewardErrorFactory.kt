/*
 * Maps a failed reward call's throwable to a RewardResult. The checks run in order: not an
 * ApiException, then HTTP 409, then connection timeout, then anything else.
 */
package com.zenvitec.buzzad.benefit.core.ad.reward

import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult

/** Maps a failed reward call to the result the listeners get. */
class RewardErrorFactory {
    fun create(throwable: Throwable): RewardResult =
        when {
            throwable !is ApiException -> RewardResult.UNKNOWN_ERROR
            // Tested before the timeout type, so an ApiException with code 409 reads as
            // ALREADY_PARTICIPATED whatever its errorType.
            throwable.code == HTTP_CONFLICT -> RewardResult.ALREADY_PARTICIPATED
            throwable.errorType == ApiException.ErrorType.CONNECTION_TIMEOUT -> RewardResult.NETWORK_TIMEOUT
            else -> RewardResult.SERVER_ERROR
        }

    private companion object {
        const val HTTP_CONFLICT = 409
    }
}

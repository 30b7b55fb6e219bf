/*
 * Consent and the consent-UI state both live in local preferences; the remote config only feeds
 * the UI state, through initPrivacyPolicyUiState, which later getPrivacyPolicyState calls then
 * read.
 */
package com.zenvitec.buzzad.benefit.privacy.data.repository

import com.zenvitec.buzzad.benefit.privacy.data.PrivacyPolicyUiState
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.lib.BuzzLog

class PrivacyPolicyRepositoryImpl internal constructor(
    private val localDataSource: PrivacyPolicyLocalDataSource,
    private val remoteConfigService: BuzzAdBenefitRemoteConfigService,
) : PrivacyPolicyRepository {
    override fun isAccepted() = localDataSource.isAccepted()

    override fun updateAcceptedStatus(accepted: Boolean) = localDataSource.setAccepted(accepted)

    override fun getPrivacyPolicyState() = localDataSource.getUiState()

    override fun initPrivacyPolicyUiState() {
        // The subscription is neither kept nor awaited; a failure is only logged, leaving the
        // stored state as it was, UNKNOWN if never set.
        remoteConfigService.privacyUiEnabled().subscribe(
            { state: PrivacyPolicyUiState -> localDataSource.setUiState(state) },
            { BuzzLog.e("PrivacyPolicyRepository", "Privacy UI state not loaded", it) },
        )
    }
}

/*
 * Exposes the privacy-policy UI state from the repository and lets module code trigger the
 * repository's state initialisation.
 */
package com.zenvitec.buzzad.benefit.privacy.domain.usecase

import com.zenvitec.buzzad.benefit.privacy.data.PrivacyPolicyUiState
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository

class PrivacyPolicyUiUseCase(
    private val privacyPolicyRepository: PrivacyPolicyRepository
) {
    /**
     * There is no caching: each read calls the repository again.
     */
    val privacyPolicyUiState: PrivacyPolicyUiState
        get() = privacyPolicyRepository.getPrivacyPolicyState()

    /**
     * Internal, so only this module can start the initialisation.
     */
    internal fun initPrivacyPolicyRemoteConfigStatus() {
        privacyPolicyRepository.initPrivacyPolicyUiState()
    }
}

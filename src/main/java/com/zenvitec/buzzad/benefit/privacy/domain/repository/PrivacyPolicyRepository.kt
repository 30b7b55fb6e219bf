/*
 * Domain contract for consent and consent-UI state; PrivacyPolicyRepositoryImpl backs it with
 * preferences and the remote config.
 */
package com.zenvitec.buzzad.benefit.privacy.domain.repository

import com.zenvitec.buzzad.benefit.privacy.data.PrivacyPolicyUiState

interface PrivacyPolicyRepository {
    fun isAccepted(): Boolean

    fun updateAcceptedStatus(accepted: Boolean)

    fun getPrivacyPolicyState(): PrivacyPolicyUiState

    fun initPrivacyPolicyUiState()
}

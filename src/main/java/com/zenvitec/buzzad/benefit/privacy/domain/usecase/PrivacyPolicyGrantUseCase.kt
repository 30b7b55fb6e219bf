/*
 * Wraps the privacy-policy repository and event manager for consent status. Reads go straight to
 * the repository, and listener registration passes through to the event manager. Changing the
 * status stores it first and then broadcasts the same flag to registered listeners.
 */
package com.zenvitec.buzzad.benefit.privacy.domain.usecase

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventListener
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository

class PrivacyPolicyGrantUseCase(
    private val privacyPolicyRepository: PrivacyPolicyRepository,
    private val privacyPolicyEventManager: PrivacyPolicyEventManager
) {
    fun isAccepted(): Boolean = privacyPolicyRepository.isAccepted()

    fun registerPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) {
        privacyPolicyEventManager.registerPrivacyPolicyUpdatedEventListener(listener)
    }

    fun unregisterPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) {
        privacyPolicyEventManager.unregisterPrivacyPolicyUpdatedEventListener(listener)
    }

    /**
     * The stored value and the broadcast flag come from one argument, so they cannot diverge
     * within this call.
     */
    fun updateAcceptedStatus(accepted: Boolean) {
        privacyPolicyRepository.updateAcceptedStatus(accepted)

        privacyPolicyEventManager.sendPrivacyPolicyUpdatedEvent(accepted)
    }
}

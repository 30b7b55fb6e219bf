/*
 * Handles privacy-policy consent: the accepted flag is read and written through the repository,
 * and changes are broadcast through the event manager. Registered listeners hear only about
 * changes made through updateAcceptedStatus.
 */
package com.zenvitec.buzzad.benefit.privacy

import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository

class PrivacyPolicyUseCase(
    private val privacyPolicyRepository: PrivacyPolicyRepository,
    private val privacyPolicyEventManager: PrivacyPolicyEventManager
) {
    fun isAccepted(): Boolean {
        return privacyPolicyRepository.isAccepted()
    }

    fun registerPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) {
        privacyPolicyEventManager.registerPrivacyPolicyUpdatedEventListener(listener)
    }

    fun unregisterPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) {
        privacyPolicyEventManager.unregisterPrivacyPolicyUpdatedEventListener(listener)
    }

    /**
     * The flag is stored before the event is sent, so a listener that calls isAccepted while
     * handling the event can read the new value if the repository returns what it stored.
     */
    fun updateAcceptedStatus(accepted: Boolean) {
        privacyPolicyRepository.updateAcceptedStatus(accepted)
        privacyPolicyEventManager.sendPrivacyPolicyUpdatedEvent(accepted)
    }
}

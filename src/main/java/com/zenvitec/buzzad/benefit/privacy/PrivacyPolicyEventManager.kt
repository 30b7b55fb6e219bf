/*
 * Fans each consent change out to every registered listener, in the order they registered.
 */
package com.zenvitec.buzzad.benefit.privacy

/** Told when the user accepts or revokes the privacy policy. */
fun interface PrivacyPolicyEventListener {
    fun onPrivacyPolicyUpdated(accepted: Boolean)
}

/** Hands each privacy-policy update to every registered listener. */
class PrivacyPolicyEventManager {
    /**
     * LinkedHashSet keeps registration order and holds a listener registered twice only once.
     */
    private val listeners = LinkedHashSet<PrivacyPolicyEventListener>()

    fun registerPrivacyPolicyUpdatedEventListener(listener: PrivacyPolicyEventListener) {
        listeners.add(listener)
    }

    fun unregisterPrivacyPolicyUpdatedEventListener(listener: PrivacyPolicyEventListener) {
        listeners.remove(listener)
    }

    fun sendPrivacyPolicyUpdatedEvent(accepted: Boolean) {
        // Loops over a copy, so a listener may unregister itself, or register another, during the
        // callback.
        listeners.toList().forEach { it.onPrivacyPolicyUpdated(accepted) }
    }
}

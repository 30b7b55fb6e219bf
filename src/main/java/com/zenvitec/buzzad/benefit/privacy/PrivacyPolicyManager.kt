package com.zenvitec.buzzad.benefit.privacy

import com.zenvitec.buzzad.benefit.privacy.data.PrivacyPolicyUiState
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase

/**
 * Whether ads may be allocated to the user: where the app's remote config shows the consent UI,
 * only after the user accepted the privacy policy.
 */
class PrivacyPolicyManager(
    private val privacyPolicyGrantUseCase: PrivacyPolicyGrantUseCase,
    private val privacyPolicyUiUseCase: PrivacyPolicyUiUseCase,
) {
    fun isAccepted() = privacyPolicyGrantUseCase.isAccepted()

    fun canAllocateAd() = privacyPolicyUiUseCase.privacyPolicyUiState != PrivacyPolicyUiState.VISIBLE || isAccepted()

    fun grantConsent() = privacyPolicyGrantUseCase.updateAcceptedStatus(true)

    fun revokeConsent() = privacyPolicyGrantUseCase.updateAcceptedStatus(false)

    fun registerPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) =
        privacyPolicyGrantUseCase.registerPrivacyPolicyUpdateListener(listener)

    fun unregisterPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) =
        privacyPolicyGrantUseCase.unregisterPrivacyPolicyUpdateListener(listener)

    /** Loads whether the consent UI shows from the remote config. */
    fun initPrivacyPolicyUiState() = privacyPolicyUiUseCase.initPrivacyPolicyRemoteConfigStatus()

    /** Hears whether the user agreed in the consent UI. */
    fun interface OnConsentResultListener {
        fun onResult(isConsented: Boolean)
    }

    /** Asks the user's consent in a dialog over the activity; agreeing grants it. */
    fun showConsentUI(activity: android.app.Activity, listener: OnConsentResultListener) {
        android.app.AlertDialog.Builder(activity)
            .setMessage(com.zenvitec.buzzad.benefit.base.R.string.bz_privacy_consent_message)
            .setPositiveButton(com.zenvitec.buzzad.benefit.base.R.string.bz_privacy_consent_accept) { _, _ ->
                grantConsent()
                listener.onResult(true)
            }
            .setNegativeButton(com.zenvitec.buzzad.benefit.base.R.string.bz_privacy_consent_decline) { _, _ -> listener.onResult(false) }
            .setOnCancelListener { listener.onResult(false) }
            .show()
    }
}

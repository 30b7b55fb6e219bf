/*
 * Facade over two use cases: consent is read and written through the grant use case, and whether
 * the consent UI shows comes from the UI use case, whose state initPrivacyPolicyUiState refreshes.
 * showConsentUI hands this manager to the sheet, which calls grantConsent when the user agrees.
 */
package com.zenvitec.buzzad.benefit.privacy

import android.content.Context
import com.zenvitec.buzzad.benefit.privacy.data.PrivacyPolicyUiState
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyGrantUseCase
import com.zenvitec.buzzad.benefit.privacy.domain.usecase.PrivacyPolicyUiUseCase
import com.zenvitec.buzzad.benefit.privacy.presentation.PrivacyPolicyConsentDialog

/** Told whether the user agreed to the privacy policy in the consent sheet (false when they declined or closed it). */
fun interface PrivacyPolicyConsentListener {
    fun onConsentResult(consented: Boolean)
}

/**
 * Whether ads may be allocated to the user: where the app's remote config shows the consent UI,
 * only after the user accepted the privacy policy.
 */
class PrivacyPolicyManager(
    private val privacyPolicyGrantUseCase: PrivacyPolicyGrantUseCase,
    private val privacyPolicyUiUseCase: PrivacyPolicyUiUseCase,
) {
    fun isAccepted() = privacyPolicyGrantUseCase.isAccepted()

    /**
     * Any UI state other than VISIBLE, such as UNKNOWN, allows ads whatever the consent; under
     * VISIBLE, ads wait for acceptance.
     */
    fun canAllocateAd() = privacyPolicyUiUseCase.privacyPolicyUiState != PrivacyPolicyUiState.VISIBLE || isAccepted()

    /**
     * Grant and revoke both write through updateAcceptedStatus, the one way consent changes here.
     */
    fun grantConsent() = privacyPolicyGrantUseCase.updateAcceptedStatus(true)

    fun revokeConsent() = privacyPolicyGrantUseCase.updateAcceptedStatus(false)

    /**
     * Listeners are kept by the grant use case, not by this manager.
     */
    fun registerPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) =
        privacyPolicyGrantUseCase.registerPrivacyPolicyUpdateListener(listener)

    fun unregisterPrivacyPolicyUpdateListener(listener: PrivacyPolicyEventListener) =
        privacyPolicyGrantUseCase.unregisterPrivacyPolicyUpdateListener(listener)

    /** Loads whether the consent UI shows from the remote config. */
    fun initPrivacyPolicyUiState() = privacyPolicyUiUseCase.initPrivacyPolicyRemoteConfigStatus()

    /** Shows the consent sheet: agreeing grants consent, and the listener hears the answer. */
    fun showConsentUI(context: Context, listener: PrivacyPolicyConsentListener) {
        PrivacyPolicyConsentDialog(context, this, listener).show()
    }
}

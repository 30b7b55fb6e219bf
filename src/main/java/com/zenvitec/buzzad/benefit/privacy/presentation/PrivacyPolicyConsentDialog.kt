/*
 * A bottom sheet that loads the policy text as HTML into a WebView and turns the agree button, the
 * decline button and any cancel into one answer for the listener.
 */
package com.zenvitec.buzzad.benefit.privacy.presentation

import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.base.databinding.BzViewPrivacyPolicyFragmentBinding
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyConsentListener
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager

/**
 * The consent sheet: the privacy policy, and buttons to agree or decline. Agreeing grants the
 * consent before the listener hears true; declining or closing the sheet gives false.
 */
class PrivacyPolicyConsentDialog(
    context: Context,
    private val privacyPolicyManager: PrivacyPolicyManager,
    private val listener: PrivacyPolicyConsentListener,
) : BottomSheetDialog(context) {
    /**
     * Lets only the first answer through, so a double tap, or a cancel racing a button, can't
     * report twice.
     */
    private var answered = false

    init {
        val binding = BzViewPrivacyPolicyFragmentBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        binding.privacyPolicyWebView.loadDataWithBaseURL(null, context.getString(R.string.bz_privacy_policy_text), "text/html", "utf-8", null)
        binding.privacyAgreeButton.setOnClickListener {
            // Stored before answering, so a listener that reads isAccepted already sees true.
            privacyPolicyManager.grantConsent()
            answer(true)
        }
        // Declining revokes nothing: consent granted earlier stays stored.
        binding.privacyDisagreeButton.setOnClickListener { answer(false) }
        setOnCancelListener { answer(false) }
    }

    private fun answer(consented: Boolean) {
        if (answered) return
        answered = true
        dismiss()
        listener.onConsentResult(consented)
    }
}

/*
 * Two preference keys: the consent flag, default false, and the consent-UI state by enum name.
 */
package com.zenvitec.buzzad.benefit.privacy.data.source

import android.content.SharedPreferences
import com.zenvitec.buzzad.benefit.privacy.data.PrivacyPolicyUiState

/** The user's consent and the last known consent-UI state, in the component's preferences. */
class PrivacyPolicyLocalDataSource(private val preferences: SharedPreferences) {
    fun isAccepted() = preferences.getBoolean(KEY_ACCEPTED, false)

    /**
     * apply updates memory at once and disk later, so an immediate read sees the new value.
     */
    fun setAccepted(accepted: Boolean) = preferences.edit().putBoolean(KEY_ACCEPTED, accepted).apply()

    /**
     * No stored value reads as UNKNOWN; a stored name that matches no enum constant makes valueOf
     * throw.
     */
    fun getUiState() = PrivacyPolicyUiState.valueOf(preferences.getString(KEY_UI_STATE, null) ?: PrivacyPolicyUiState.UNKNOWN.name)

    fun setUiState(state: PrivacyPolicyUiState) = preferences.edit().putString(KEY_UI_STATE, state.name).apply()

    private companion object {
        const val KEY_ACCEPTED = "privacy_policy_accepted"
        const val KEY_UI_STATE = "privacy_policy_ui_state"
    }
}

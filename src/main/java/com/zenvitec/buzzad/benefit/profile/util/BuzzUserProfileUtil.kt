package com.zenvitec.buzzad.benefit.profile.util

import android.text.TextUtils
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository

class BuzzUserProfileUtil(
    private val sessionRepository: BuzzAdSessionRepository = BuzzAdBenefitBase.getInstance().core.authManager
) {

    /**
     * True only when there is a session with a non-empty user id and the profile still lacks a
     * birth year (0) or a gender.
     */
    fun needMoreInformation(): Boolean {
        val userProfile = sessionRepository.getUserProfile()
        return (sessionRepository.hasSession()
                && !TextUtils.isEmpty(userProfile.userId)
                && (userProfile.birthYear == 0 || userProfile.gender == null))
    }
}

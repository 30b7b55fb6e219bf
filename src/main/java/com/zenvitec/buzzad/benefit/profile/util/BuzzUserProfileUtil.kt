package com.zenvitec.buzzad.benefit.profile.util

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.UserProfile

/** What the component knows of the user's profile. */
class BuzzUserProfileUtil {
    /** Whether the user's gender or birth year is still unknown (ads fit a known profile better). */
    fun needMoreInformation(): Boolean {
        val base = BuzzAdBenefitBase.getInstance()
        val profile = if (base.isInitialized) base.core.userProfile else UserProfile.EMPTY
        return profile.gender == null || profile.birthYear <= 0
    }
}

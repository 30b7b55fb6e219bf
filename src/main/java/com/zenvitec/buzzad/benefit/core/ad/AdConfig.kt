/*
 * Holds the ad feature's anonymity check as a replaceable function; JvmOverloads gives Java
 * callers a no-argument constructor that uses the default check.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase

/**
 * The ads' setup (ConfigurableFeature.AD): how to tell a user who has not signed in. By default
 * that is a user whose profile names no user id.
 */
class AdConfig @JvmOverloads constructor(
    @JvmField val isAnonymousUsecase: IsAnonymousUsecase = IsAnonymousUsecase {
        /**
         * This runs on each call, not at construction, so a null profile or an empty id counts as
         * anonymous at that moment.
         */
        BuzzAdBenefitBase.getInstance().core.userProfile?.userId.isNullOrEmpty()
    },
)

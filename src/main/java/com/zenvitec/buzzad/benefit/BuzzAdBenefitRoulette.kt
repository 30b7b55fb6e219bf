/*
 * Declares the roulette's operations for an implementation to provide; nothing here holds state or
 * does work. The three listener interfaces declare no methods, so they only mark which listener a
 * call expects. init takes the same three types that BuzzAdBenefit holds as fields.
 */
package com.zenvitec.buzzad.benefit

import android.app.Activity
import android.content.Context
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationAction
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationServiceConfig
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationStatusListener

/** Told whether the user may play the roulette now. */
interface RouletteAvailabilityListener

/** Told how many roulette tickets the user has. */
interface RouletteAvailableTicketCountListener

/** Told whether the roulette started. */
interface RouletteStartListener

/** The roulette game of the component: its setup, its tickets, starting it and its notifications. */
interface BuzzAdBenefitRoulette {
    /**
     * The feed config may be null; the use case and the remote-config service may not.
     */
    fun init(
        feedConfig: FeedConfig?,
        getExternalProfileUseCase: GetExternalProfileUseCase,
        buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService,
    )

    fun checkRouletteAvailability(context: Context, userProfile: UserProfile, rouletteAvailabilityListener: RouletteAvailabilityListener)

    fun getAvailableRouletteTicketCount(rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener)

    fun startRoulette(activity: Activity, rouletteStartListener: RouletteStartListener)

    /**
     * Answers synchronously, while setting the status answers through a listener.
     */
    fun getRouletteNotificationStatus(): Boolean

    /**
     * The action may be null, unlike the service config.
     */
    fun setRouletteNotificationAction(rouletteNotificationAction: RouletteNotificationAction?)

    fun setRouletteNotificationServiceConfig(rouletteNotificationServiceConfig: RouletteNotificationServiceConfig)

    fun setRouletteNotificationStatus(context: Context, useNotification: Boolean, rouletteNotificationStatusListener: RouletteNotificationStatusListener)
}

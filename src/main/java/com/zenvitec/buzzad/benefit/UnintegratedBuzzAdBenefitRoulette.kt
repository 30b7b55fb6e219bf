/*
 * Implements BuzzAdBenefitRoulette so that init accepts its arguments and returns without effect,
 * while every other operation fails fast with an IllegalStateException saying BuzzRoulette is not
 * integrated. Callers can run init unconditionally. They must not call any other method on this
 * implementation, because each one throws at once rather than reporting through the listener it
 * was given.
 */
package com.zenvitec.buzzad.benefit

import android.app.Activity
import android.content.Context

import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationAction
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationServiceConfig
import com.zenvitec.buzzad.benefit.roulette.RouletteNotificationStatusListener

/**
 * appId is a plain constructor parameter and is not kept as a property, unlike context and
 * buzzRoulette.
 */
class UnintegratedBuzzAdBenefitRoulette(
    private val context: Context,
    appId: String,
    private val buzzRoulette: SdkFeedGame,
) : BuzzAdBenefitRoulette {
    override fun init(
        feedConfig: FeedConfig?,
        getExternalProfileUseCase: GetExternalProfileUseCase,
        buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService,
    ) {
        // nothing to initialize when roulette is not integrated
    }

    override fun checkRouletteAvailability(
        context: Context,
        userProfile: UserProfile,
        rouletteAvailabilityListener: RouletteAvailabilityListener,
    ) {
        // Throws on the caller's thread before rouletteAvailabilityListener is touched, so no
        // callback is ever delivered.
        throw IllegalStateException("BuzzRoulette is not integrated")
    }

    override fun getAvailableRouletteTicketCount(rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener) {
        // The ticket count listener is never invoked; the exception is the only outcome.
        throw IllegalStateException("BuzzRoulette is not integrated")
    }

    override fun startRoulette(
        activity: Activity,
        rouletteStartListener: RouletteStartListener,
    ) {
        throw IllegalStateException("BuzzRoulette is not integrated")
    }

    override fun getRouletteNotificationStatus(): Boolean {
        // No Boolean is ever returned, since this call always throws.
        throw IllegalStateException("BuzzRoulette is not integrated")
    }

    override fun setRouletteNotificationAction(rouletteNotificationAction: RouletteNotificationAction?) {
        // Throws even when the action passed is null.
        throw IllegalStateException("BuzzRoulette is not integrated")
    }

    override fun setRouletteNotificationServiceConfig(rouletteNotificationServiceConfig: RouletteNotificationServiceConfig) {
        throw IllegalStateException("BuzzRoulette is not integrated")
    }

    override fun setRouletteNotificationStatus(
        context: Context,
        useNotification: Boolean,
        rouletteNotificationStatusListener: RouletteNotificationStatusListener,
    ) {
        // Throws whatever useNotification is, and the status listener is never called.
        throw IllegalStateException("BuzzRoulette is not integrated")
    }
}

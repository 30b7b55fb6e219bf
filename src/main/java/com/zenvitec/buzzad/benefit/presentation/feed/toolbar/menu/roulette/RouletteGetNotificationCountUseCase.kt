/*
 * Supplies the menu notification count by taking it from the wrapped SdkFeedGame.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette

import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase.GetNotificationCountUseCase
import io.reactivex.Single

internal class RouletteGetNotificationCountUseCase(
    private val buzzRoulette: SdkFeedGame
) : GetNotificationCountUseCase {
    override fun execute(): Single<Int> {
        // Returns the game's Single as is, adding no scheduler or error handling.
        return buzzRoulette.getNotificationCount()
    }
}

/*
 * Defines a source for a notification count, delivered as one asynchronous integer.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase

import io.reactivex.Single

internal interface GetNotificationCountUseCase {
    fun execute(): Single<Int>
}

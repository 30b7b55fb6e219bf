/*
 * Sends a closing to every watcher, but only when the returned Completable is subscribed.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.profile.data.ProfileRepository
import io.reactivex.Completable

/** Tells the form's watchers that it closed. */
internal class SetProfileViewClosedUsecase(private val repository: ProfileRepository) {
    operator fun invoke(): Completable = repository.setViewClosed()
}

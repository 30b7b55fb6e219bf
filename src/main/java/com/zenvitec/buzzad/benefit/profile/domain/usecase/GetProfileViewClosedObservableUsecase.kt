/*
 * Hands out the process-wide stream of form closings; a subscriber sees only closings sent after
 * it subscribes.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.profile.data.ProfileRepository
import io.reactivex.Observable

/** Each closing of the form from now on. */
internal class GetProfileViewClosedObservableUsecase(private val repository: ProfileRepository) {
    operator fun invoke(): Observable<Unit> = repository.viewClosed()
}

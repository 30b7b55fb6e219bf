/*
 * Checks the form locally first, then submits through ProfileRepository and maps the server's two
 * field refusals onto the same Error values; any other failure stays an error of the Maybe.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase

import com.zenvitec.buzzad.benefit.profile.data.ProfileRepository
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the form: a birth year out of (minBirthYear, maxBirthYear] or a gender other than MALE or
 * FEMALE is refused here, or by the server, as an [Error]; the sent form completes empty. The
 * answer comes on the main thread.
 */
internal class SubmitProfileInformationUsecase(
    private val repository: ProfileRepository,
    private val minBirthYear: Int,
    private val maxBirthYear: Int,
) {
    enum class Error {
        InvalidBirthYear,
        InvalidGender,
    }

    fun execute(profileInformation: ProfileInformation): Maybe<Error> {
        // Lower bound exclusive, upper inclusive: with min 10 and max 20, 10 is refused while 11
        // and 20 pass.
        if (profileInformation.birthYear <= minBirthYear || profileInformation.birthYear > maxBirthYear) {
            return Maybe.just(Error.InvalidBirthYear)
        }
        // Case-sensitive, so "male" is refused.
        if (profileInformation.gender != "MALE" && profileInformation.gender != "FEMALE") {
            return Maybe.just(Error.InvalidGender)
        }
        // Local refusals emit at once on the subscribing thread; only the network path moves to io
        // and back to the main thread.
        return repository.submit(profileInformation)
            .toMaybe<Error>()
            .onErrorResumeNext { e: Throwable ->
                when ((e as? ProfileRepository.InvalidFieldException)?.field) {
                    "invalid_birth_year" -> Maybe.just(Error.InvalidBirthYear)
                    "invalid_gender" -> Maybe.just(Error.InvalidGender)
                    else -> Maybe.error(e)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}

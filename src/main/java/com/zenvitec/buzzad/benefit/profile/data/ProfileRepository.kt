/*
 * submit posts synchronously inside a Completable, so the caller picks the thread; a 400 answer
 * becomes InvalidFieldException and only a successful post rewrites the global user profile.
 * Closings go through one subject in the companion, shared by every instance.
 */
package com.zenvitec.buzzad.benefit.profile.data

import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.network.JsonHttp
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import okhttp3.OkHttpClient

/**
 * The user's profile on the component's server: a submitted form is posted for the unit and the
 * user, and once the server takes it the user's profile here gets its birth year and gender.
 * The form's closings are told to whoever watches them, process-wide.
 */
internal class ProfileRepository(private val unitId: String, private val httpClient: OkHttpClient) {

    /** The server's refusal of one field, from its answer's "error" ("invalid_birth_year", "invalid_gender"). */
    class InvalidFieldException(val field: String) : Exception(field)

    fun submit(profileInformation: ProfileInformation): Completable = Completable.fromAction {
        /**
         * Read before posting, so the saved profile builds on the current one.
         */
        val userProfile = BuzzAdBenefit.getUserProfile()
        try {
            JsonHttp.post(
                httpClient,
                JsonHttp.url("/api/v1/profile"),
                mapOf(
                    "unit_id" to unitId,
                    "user_id" to userProfile?.userId,
                    "birth_year" to profileInformation.birthYear,
                    "gender" to profileInformation.gender,
                ),
            )
        } catch (e: ApiException) {
            if (e.code == 400) {
                // The exception message is taken as the field name, e.g. "invalid_gender"; any
                // other text, even empty, still becomes InvalidFieldException and reaches the use
                // case's fallback as an error.
                throw InvalidFieldException(e.message.orEmpty())
            }
            throw e
        }
        /**
         * Anything but "MALE" is saved as FEMALE; SubmitProfileInformationUsecase checks for MALE
         * or FEMALE first.
         */
        BuzzAdBenefit.setUserProfile(
            UserProfile.Builder(userProfile)
                .birthYear(profileInformation.birthYear)
                .gender(if (profileInformation.gender == "MALE") UserProfile.Gender.MALE else UserProfile.Gender.FEMALE)
                .build(),
        )
    }

    fun setViewClosed(): Completable = Completable.fromAction { viewClosed.onNext(Unit) }

    fun viewClosed(): Observable<Unit> = viewClosed

    private companion object {
        /**
         * A PublishSubject replays nothing, so a closing sent before a watcher subscribes never
         * reaches it.
         */
        val viewClosed: PublishSubject<Unit> = PublishSubject.create()
    }
}

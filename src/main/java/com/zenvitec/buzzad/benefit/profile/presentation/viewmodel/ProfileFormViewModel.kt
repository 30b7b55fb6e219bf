/*
 * Drives a profile form that collects a birth year and a gender, validates them locally, submits
 * them through SubmitProfileInformationUsecase and reports each step to ProfileEventTracker. The
 * view writes birthYear and gender, calls init when the form is shown, then calls submit, skip or
 * onDismiss. It observes three LiveData flags: birth-year error, gender error and close. submit
 * calls the use case only after both fields pass, and the outcome either raises a field error or
 * sets close.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import com.zenvitec.lib.BuzzLog
import io.reactivex.MaybeObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal class ProfileFormViewModel(
    private val submitProfileInformationUsecase: SubmitProfileInformationUsecase,
    private val setProfileViewClosedUsecase: SetProfileViewClosedUsecase,
    minBirthYear: Int,
    maxBirthYear: Int,
    private val eventTracker: ProfileEventTracker,
) : ViewModel() {
    /**
     * Years minBirthYear + 1 through maxBirthYear as strings. For example, min 1950 and max 2005
     * give 55 entries, "1951" to "2005", and equal bounds give an empty list.
     */
    val birthYears: List<String> = IntArray(maxBirthYear - minBirthYear) { minBirthYear + it + 1 }.map { it.toString() }

    var birthYear: String? = null
    var gender: Gender? = null

    private val birthYearInvalid = MutableLiveData(false)
    private val genderInvalid = MutableLiveData(false)
    private val close = MutableLiveData(false)

    private val disposables = CompositeDisposable()

    enum class Gender {
        MALE,
        FEMALE,
    }

    /**
     * Returns null if either field fails. Otherwise the !! operators can't throw, because
     * validateInput has just confirmed that birthYear parses and gender is set.
     */
    private fun createProfileInformation(): ProfileInformation? {
        return if (validateInput()) {
            ProfileInformation(
                birthYear!!.toInt(),
                gender!!.toGenderValue(),
            )
        } else {
            null
        }
    }

    private fun Gender.toGenderValue(): String {
        return when (this) {
            Gender.MALE -> "MALE"
            Gender.FEMALE -> "FEMALE"
        }
    }

    private fun logError(e: Throwable) {
        BuzzLog.e("ProfileFormViewModel", e)
    }

    private fun hideBirthYearError() {
        birthYearInvalid.value = false
    }

    /**
     * Records SUBMIT_FAILED with reason UNKNOWN, logs the error and closes the form, leaving the
     * field flags as they were.
     */
    private fun onSubmitFailed(e: Throwable) {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString() to
                        ProfileEventTracker.EventAttributesReasonValue.UNKNOWN.toString(),
            ),
        )
        logError(e)
        doClose()
    }

    private fun hideGenderError() {
        genderInvalid.value = false
    }

    private fun onSubmitSuccess() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_SUCCESS,
        )
        hideBirthYearError()
        hideGenderError()
        doClose()
    }

    /**
     * Every call tracks one SUBMIT_FAILED event with reason BIRTH_YEAR, whether the error comes
     * from local validation or from the use case.
     */
    private fun showBirthYearError() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString() to
                        ProfileEventTracker.EventAttributesReasonValue.BIRTH_YEAR.toString(),
            ),
        )
        birthYearInvalid.value = true
    }

    private fun showGenderError() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SUBMIT_FAILED,
            attributes = mapOf(
                ProfileEventTracker.EventAttributesKey.REASON.toString() to
                        ProfileEventTracker.EventAttributesReasonValue.GENDER.toString(),
            ),
        )
        genderInvalid.value = true
    }

    /**
     * Checks only that the text parses as an Int, with no range check. A null value or "19a0"
     * fails and "1990" passes; the flag and the tracking follow the result.
     */
    private fun validateBirthYear(): Boolean =
        birthYear?.toIntOrNull().let {
            val isValid = it != null
            if (isValid) {
                hideBirthYearError()
            } else {
                showBirthYearError()
            }

            isValid
        }

    private fun validateGender(): Boolean =
        (gender != null).also { isValid ->
            if (isValid) {
                hideGenderError()
            } else {
                showGenderError()
            }
        }

    /**
     * Both validators run before the &&, so a form missing both fields raises both flags and
     * tracks two events. Chaining the calls with && would skip the gender check after a birth-year
     * failure.
     */
    private fun validateInput(): Boolean {
        val isValidBirthYear = validateBirthYear()
        val isValidGender = validateGender()
        return isValidBirthYear && isValidGender
    }

    private fun doClose() {
        close.value = true
    }

    private fun doNothing() {}

    fun getClose(): LiveData<Boolean> {
        return close
    }

    /**
     * Tracks SHOW and resets all three flags, so a reused ViewModel shows no stale error or
     * pending close.
     */
    fun init() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SHOW,
        )
        birthYearInvalid.value = false
        genderInvalid.value = false
        close.value = false
    }

    fun isBirthYearInvalid(): LiveData<Boolean> {
        return birthYearInvalid
    }

    fun isGenderInvalid(): LiveData<Boolean> {
        return genderInvalid
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Tracks CLOSE and runs the closed use case on the io scheduler. Success is ignored, errors
     * are only logged, and the subscription is disposed in onCleared.
     */
    fun onDismiss() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.CLOSE,
        )
        disposables.add(
            setProfileViewClosedUsecase()
                .subscribeOn(Schedulers.io())
                .subscribe(::doNothing, ::logError),
        )
    }

    fun skip() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.SKIP,
        )
        doClose()
    }

    fun submit() {
        eventTracker.trackEvent(
            eventType = ProfileEventTracker.EventType.PROFILE,
            eventName = ProfileEventTracker.EventName.TRY_SUBMIT,
        )
        createProfileInformation()?.let {
            // An emitted Error means the input was rejected, completion without a value means
            // success, and an error means the request failed.
            submitProfileInformationUsecase.execute(it).subscribe(
                object : MaybeObserver<SubmitProfileInformationUsecase.Error> {
                    override fun onSubscribe(d: Disposable) {
                        // do nothing
                    }

                    // Only InvalidBirthYear and InvalidGender raise a flag. Any other Error leaves
                    // the form open with no flag set and no close.
                    override fun onSuccess(submitError: SubmitProfileInformationUsecase.Error) {
                        when (submitError) {
                            SubmitProfileInformationUsecase.Error.InvalidBirthYear -> showBirthYearError()
                            SubmitProfileInformationUsecase.Error.InvalidGender -> showGenderError()
                            else -> {}
                        }
                    }

                    override fun onError(e: Throwable) {
                        onSubmitFailed(e)
                    }

                    override fun onComplete() {
                        onSubmitSuccess()
                    }
                },
            )
        }
    }
}

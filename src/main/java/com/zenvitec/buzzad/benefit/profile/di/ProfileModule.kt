/*
 * Builds the profile form's parts by hand: one lazily made repository with its own OkHttpClient
 * serves all three use cases, and the birth-year bounds are read from the clock on each call.
 */
package com.zenvitec.buzzad.benefit.profile.di

import android.content.Context
import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.data.ProfileRepository
import com.zenvitec.buzzad.benefit.profile.domain.usecase.GetProfileViewClosedObservableUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import okhttp3.OkHttpClient
import java.util.Calendar

/** What the profile form of a unit is made from. Birth years run over the last hundred years. */
internal class ProfileModule(private val context: Context, private val unitId: String) {
    private val repository by lazy { ProfileRepository(unitId, OkHttpClient()) }

    fun provideMaxBirthYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * With the use case's exclusive lower bound, a current year Y lets Y-99 through Y pass, one
     * hundred years.
     */
    fun provideMinBirthYear(): Int = provideMaxBirthYear() - 100

    fun provideSubmitProfileInformationUsecase() =
        SubmitProfileInformationUsecase(repository, provideMinBirthYear(), provideMaxBirthYear())

    fun provideSetProfileViewClosedUsecase() = SetProfileViewClosedUsecase(repository)

    fun provideGetProfileViewClosedObservableUsecase() = GetProfileViewClosedObservableUsecase(repository)

    fun provideProfileEventTracker() = ProfileEventTracker(unitId)
}

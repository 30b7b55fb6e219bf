/*
 * Builds ProfileFormViewModel for ViewModelProvider, taking every constructor argument from one
 * ProfileModule created per factory for the given unit id. It rejects any other requested class
 * with IllegalArgumentException.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.profile.di.ProfileModule

internal class ProfileFormViewModelFactory(context: Context, unitId: String) : ViewModelProvider.Factory {

    /**
     * Uses the application context rather than the Context passed in, so the module never keeps an
     * Activity given to the factory.
     */
    private val profileModule = ProfileModule(
        context = context.applicationContext,
        unitId = unitId
    )

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // True when modelClass is ProfileFormViewModel or one of its supertypes, such as
            // ViewModel, which is what makes the unchecked cast to T hold.
            modelClass.isAssignableFrom(ProfileFormViewModel::class.java) -> {
                ProfileFormViewModel(
                    submitProfileInformationUsecase = profileModule.provideSubmitProfileInformationUsecase(),
                    setProfileViewClosedUsecase = profileModule.provideSetProfileViewClosedUsecase(),
                    minBirthYear = profileModule.provideMinBirthYear(),
                    maxBirthYear = profileModule.provideMaxBirthYear(),
                    eventTracker = profileModule.provideProfileEventTracker(),
                ) as T
            }

            else -> {
                throw IllegalArgumentException("unknown model class $modelClass")
            }
        }
    }
}

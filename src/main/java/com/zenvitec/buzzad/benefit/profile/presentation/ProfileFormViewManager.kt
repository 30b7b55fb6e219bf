/*
 * Shows a profile form bottom sheet for one unit id and can report when it closes. An
 * AppCompatActivity context gets the fragment directly; any other context starts a host activity,
 * which shows the same fragment through the companion function. The close signal comes from a use
 * case built in the constructor. It is wrapped in a Single that is handed to the caller's callback
 * after the form has been launched.
 */
package com.zenvitec.buzzad.benefit.profile.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.profile.di.ProfileModule
import com.zenvitec.buzzad.benefit.profile.domain.usecase.GetProfileViewClosedObservableUsecase
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormFragment
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal class ProfileFormViewManager(private val context: Context, private val unitId: String) {
    private val profileViewClosedUsecase: GetProfileViewClosedObservableUsecase =
        ProfileModule(context, unitId).provideGetProfileViewClosedObservableUsecase()
    /**
     * Holds the use-case subscription so it can be disposed after the first close event.
     */
    private var disposable: Disposable? = null

    private fun observeProfileClosed(): Single<Boolean> {
        // The use case is not subscribed until the caller subscribes to this Single, and its
        // errors are only logged, not passed to the emitter.
        return Single.create<Boolean> { emitter ->
            disposable = profileViewClosedUsecase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        BuzzLog.d(TAG, "ProfileView is detected closed")
                        emitter.onSuccess(true)
                        // Disposing after the first event makes the stream a one-shot result for
                        // the Single.
                        disposable?.dispose()
                    },
                    {
                        BuzzLog.e(TAG, it)
                    },
                )
        }
    }

    private fun startDummyActivity(context: Context, unitId: String) {
        Intent(context, ProfileFormDummyActivity::class.java).apply {
            putExtra(ProfileFormDummyActivity.KEY_UNIT_ID, unitId)
            // Android requires a new-task flag when an activity is started from a non-Activity
            // context such as the application context.
            if (context !is Activity) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(this)
        }
    }

    private fun isAppCompatActivity(context: Context): Boolean {
        return context is AppCompatActivity
    }

    @JvmOverloads
    fun launchProfileForm(
        observeProfileClosed: ((Single<Boolean>) -> Unit)? = null,
    ) {
        if (isAppCompatActivity(context)) {
            openProfileForm(context, unitId)
        } else {
            // The fragment needs a support fragment manager, so a context without one gets an
            // activity that can host it.
            startDummyActivity(context, unitId)
        }
        observeProfileClosed?.invoke(this.observeProfileClosed())
    }

    companion object {
        private const val TAG = "ProfileFormViewManager"

        /**
         * Does nothing for other context types.
         */
        fun openProfileForm(context: Context, unitId: String) {
            if (context is AppCompatActivity) {
                ProfileFormFragment().apply {
                    setUnitId(unitId)
                }.show(context.supportFragmentManager, "external_auth_fragment")
            }
        }
    }
}

/*
 * Decides whether to prompt for notification permission using a stored flag. The prompt runs when
 * the flag is unset or isRequired is true. Afterwards only an optional request sets the flag, so
 * optional prompts happen at most once.
 */
package com.zenvitec.buzzad.benefit.permission.notification

import android.content.Context
import com.zenvitec.permission.BuzzPermission
import com.zenvitec.permission.GrantStatus
import io.reactivex.Single

class PostNotificationPermissionHelper(
    private val context: Context,
    private val postNotificationPreferenceStore: PostNotificationPreferenceStore,
    private val buzzPermission: BuzzPermission
) {
    fun requestPostNotificationPermissionIfNeeded(isRequired: Boolean): Single<GrantStatus> =
        if (!postNotificationPreferenceStore.getIsRequested() || isRequired) {
            buzzPermission.requestNotificationPermissionIfNeeded(context)
                .doAfterTerminate {
                    setRequestedIfNotGranted(isRequired)
                }
        } else {
            // Skipped requests report GRANTED without querying the real permission state.
            Single.just(GrantStatus.GRANTED)
        }

    fun startAppSettings(): Single<GrantStatus> = buzzPermission.startSettingsActivityForNotification(context)

    private fun setRequestedIfNotGranted(isRequired: Boolean) {
        if (!isRequired) {
            postNotificationPreferenceStore.setIsRequested()
        }
    }
}

/*
 * Stores in SharedPreferences one flag for whether the notification prompt was already requested;
 * it reads false until set, and this class offers no way to clear it.
 */
package com.zenvitec.buzzad.benefit.permission.notification

import android.content.SharedPreferences

class PostNotificationPreferenceStore(private val sharedPreferences: SharedPreferences) {

    fun getIsRequested(): Boolean = sharedPreferences.getBoolean(KEY_POST_NOTIFICATION_REQUESTED, false)

    fun setIsRequested() {
        sharedPreferences.edit()
            .putBoolean(KEY_POST_NOTIFICATION_REQUESTED, true)
            .apply()
    }

    companion object {
        private const val KEY_POST_NOTIFICATION_REQUESTED = "post_notification_requested"
    }
}

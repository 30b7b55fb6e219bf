package com.zenvitec.buzzad.benefit.presentation.notification.domain

import android.graphics.Bitmap
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.core.models.UserProfile

/** What one run of the push worker gathers: for whom, what to say at this hour, and its icon. */
data class NotificationInfo(
    val userProfile: UserProfile,
    var pushRemoteConfigEntry: PushRemoteConfigEntry? = null,
    var iconBitmap: Bitmap? = null,
)

package com.zenvitec.buzzad.benefit.presentation.notification

import com.zenvitec.buzzad.benefit.core.models.Notification
import java.io.Serializable

/** How a reward is told in a notification: its id, small icon and importance. */
data class RewardNotificationConfig(
    val notificationId: Int,
    val iconResourceId: Int,
    val importance: Notification.Importance = Notification.Importance.DEFAULT,
) : Serializable

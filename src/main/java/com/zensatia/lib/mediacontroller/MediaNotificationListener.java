package com.zensatia.lib.mediacontroller;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener the user grants access to; with that access the app may read the
 * active media sessions (MediaSessionManager.getActiveSessions).
 */
public class MediaNotificationListener extends NotificationListenerService {
}

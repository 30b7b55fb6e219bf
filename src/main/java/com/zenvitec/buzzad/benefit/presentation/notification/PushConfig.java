/*
 * Immutable settings of the push unit, made only through Builder, which requires the unit id and
 * gives defaults for the rest. It is seen as a UnitConfig, and its onInitialized passes control to
 * the BuzzAdPush singleton. The notification id is used both to post the push and as the request
 * code of its tap.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.app.Service;
import android.content.Context;

import com.zenvitec.buzzad.benefit.config.UnitConfig;

/**
 * The push unit: which feed unit its pushes preload and open, the id of its notification, its
 * small icon (the app's icon unless set), and the service that keeps a notification of its own
 * (none unless set). Once the component is up, a registered user's pushes are scheduled again.
 */
public class PushConfig implements UnitConfig {
    /**
     * Used when the builder is given no notificationId.
     */
    public static final int DEFAULT_NOTIFICATION_ID = 5000;

    private final String unitId;
    private final int notificationId;
    private final int smallIconResId;
    private final Class<? extends Service> pushServiceClass;

    private PushConfig(Builder builder) {
        unitId = builder.unitId;
        notificationId = builder.notificationId;
        smallIconResId = builder.smallIconResId;
        pushServiceClass = builder.pushServiceClass;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /** 0 where none was set: the app's icon then. */
    public int getSmallIconResId(Context context) {
        // 0 is never a valid resource id, so it marks that no icon was set; applicationInfo.icon
        // is the icon the manifest declares for the app.
        return smallIconResId != 0 ? smallIconResId : context.getApplicationInfo().icon;
    }

    /**
     * This is null where none was set, and PushServiceUseCase then does nothing with it.
     */
    public Class<? extends Service> getPushServiceClass() {
        return pushServiceClass;
    }

    @Override
    public void onInitialized(Context context) {
        // Leaves the check, and any registration, to the BuzzAdPush singleton.
        BuzzAdPush.getInstance().registerWorkerIfNeeded(context);
    }

    public static class Builder {
        private final String unitId;
        private int notificationId = DEFAULT_NOTIFICATION_ID;
        private int smallIconResId;
        private Class<? extends Service> pushServiceClass;

        /**
         * unitId is not checked, so a null is kept as given.
         */
        public Builder(String unitId) {
            this.unitId = unitId;
        }

        public Builder notificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder smallIconResId(int smallIconResId) {
            this.smallIconResId = smallIconResId;
            return this;
        }

        public Builder pushServiceClass(Class<? extends Service> pushServiceClass) {
            this.pushServiceClass = pushServiceClass;
            return this;
        }

        /**
         * Each build makes a new config from the builder's current fields.
         */
        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}

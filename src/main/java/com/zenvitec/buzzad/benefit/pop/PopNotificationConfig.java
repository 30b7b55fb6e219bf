/*
 * An immutable holder for the notification's small icon, made only through its Builder.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;

/**
 * The notification the pop's foreground service shows while the pop runs. Without one in the
 * PopConfig, PopConfig builds a default with the app's icon as the small icon.
 */
public class PopNotificationConfig {
    private final int smallIconResId;

    private PopNotificationConfig(Builder builder) {
        smallIconResId = builder.smallIconResId;
    }

    public int getSmallIconResId() {
        return smallIconResId;
    }

    public static class Builder {
        private int smallIconResId;

        /**
         * The small icon defaults to the application's icon from its ApplicationInfo, so build()
         * with no setter still yields an icon.
         */
        public Builder(Context context) {
            this.smallIconResId = context.getApplicationInfo().icon;
        }

        /**
         * Overrides the default; the value is stored as given, with no check that it names a
         * drawable.
         */
        public Builder smallIconResId(int smallIconResId) {
            this.smallIconResId = smallIconResId;
            return this;
        }

        public PopNotificationConfig build() {
            return new PopNotificationConfig(this);
        }
    }
}

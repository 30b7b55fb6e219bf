/*
 * Holds fixed millisecond defaults: a 30-minute refresh interval, also used as the default
 * interval, and a 3-second timeout.
 */
package app.settings;

import android.content.Context;

/**
 * 각종 설정 데이터와 기본값 저장
 */
public final class DefaultConfig {
    public static final Long refreshIntervalMillis = 30 * 60000L; // 30분
    public static final Long defaultIntervalMillis = refreshIntervalMillis;
    public static final Long timeoutMillis = 3000L;

    public static void init(Context context) {
    }
}

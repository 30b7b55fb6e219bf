package com.zensatia.ads.mediation.util;

import android.content.Context;

/**
 * Age and gender sent to networks for targeting. They are read from the core's preferences
 * ("target_age", "target_gender" = "F"/"M") and fall back to an adult default.
 */
public class TargetEstimator {

    public enum Gender {
        MALE,
        FEMALE
    }

    private static final int DEFAULT_AGE = 30;

    public static int getAge(Context context) {
        int age = Preference.getIntValue(context, "target_age", DEFAULT_AGE);
        return age > 0 ? age : DEFAULT_AGE;
    }

    public static Gender getGender(Context context) {
        return "F".equals(Preference.getStringValue(context, "target_gender", "M")) ? Gender.FEMALE : Gender.MALE;
    }
}

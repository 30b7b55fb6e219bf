/*
 * Models a VAST video ad mapped from snake_case JSON. It carries a minimum watch rule, a final
 * landing beacon, a postback URL and a session id, and travels between components as a Parcelable.
 * The nested MinimumTime turns its type and value into a required watch time in seconds for a
 * video duration given in milliseconds, and the outer getters supply defaults when the rule is
 * absent. The rule is parcelled through Java serialization, so writeToParcel and the Parcel
 * constructor must keep matching order.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VastVideoAd extends VideoAd {
    @SerializedName("minimum_time")
    private MinimumTime minimumTime;

    @SerializedName("final_landing_beacon")
    private String finalLandingBeacon;

    @SerializedName("postback_url")
    private String postbackUrl;

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("visible_final")
    private boolean showLandingPageOnOverlay;

    @Override
    public int getMinimumTimeInSecond(long duration) {
        // With no rule, the ad asks for one second of viewing; otherwise the nested calculation
        // decides.
        return minimumTime == null ? 1 : minimumTime.makeMinimumTimeInSecond(duration);
    }

    @Override
    public int getMinimumTimeValue() {
        // A value of -1 signals that no rule was supplied.
        return minimumTime == null ? -1 : minimumTime.value;
    }

    @Override
    public String getMinimumTimeType() {
        return minimumTime == null ? "" : minimumTime.type;
    }

    public String getFinalLandingBeacon() {
        return finalLandingBeacon;
    }

    @Override
    public Map<String, String> getPostbackParams() {
        Map<String, String> params = new HashMap<>();
        params.put("session_id", sessionId);

        return params;
    }

    @Override
    public String getPostbackUrl() {
        return postbackUrl;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isShowLandingPageOnOverlay() {
        return showLandingPageOnOverlay;
    }

    @Override
    public boolean isValid() {
        return minimumTime != null && finalLandingBeacon != null && postbackUrl != null && sessionId != null;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("minimumTime", minimumTime);
        result.put("finalLandingBeacon", finalLandingBeacon);
        result.put("sessionId", sessionId);
        result.put("showLandingPageOnOverlay", showLandingPageOnOverlay);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The rule is written as a Java object because MinimumTime is Serializable rather than
        // Parcelable.
        dest.writeSerializable(minimumTime);
        dest.writeString(finalLandingBeacon);
        dest.writeString(postbackUrl);
        dest.writeString(sessionId);
        dest.writeInt(showLandingPageOnOverlay ? 1 : 0);
    }

    public static final Creator<VastVideoAd> CREATOR = new Parcelable.Creator<VastVideoAd>() {
        @Override
        public VastVideoAd createFromParcel(Parcel in) {
            return new VastVideoAd(in);
        }

        @Override
        public VastVideoAd[] newArray(int size) {
            return new VastVideoAd[size];
        }
    };

    protected VastVideoAd(Parcel in) {
        minimumTime = (MinimumTime) in.readSerializable();
        finalLandingBeacon = in.readString();
        postbackUrl = in.readString();
        sessionId = in.readString();
        showLandingPageOnOverlay = in.readInt() == 1;
    }

    public static class MinimumTime implements Serializable {
        private static final long serialVersionUID = 3567879956093139766L;

        @SerializedName("type")
        public String type;

        @SerializedName("value")
        public int value;

        private MinimumTime(String type, int value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Converts the duration from milliseconds to whole seconds, truncating, then chooses by
         * type: a percentage of the length, one second for play_start, a fixed count for time, and
         * the full length for play_end or any other type. For example, value 30 with type
         * percentage on a 95,500 ms video gives 95 s, then 30*95/100 = 28 s.
         */
        public int makeMinimumTimeInSecond(long duration) {
            int durationInSecond = (int) (adjustDuration(duration) / 1000);

            int minimumTimeInSecond;
            switch (type) {
                case "percentage":
                    minimumTimeInSecond = value * durationInSecond / 100;
                    break;

                case "play_start":
                    minimumTimeInSecond = 1;
                    break;

                case "time":
                    minimumTimeInSecond = value;
                    break;

                case "play_end":
                default:
                    minimumTimeInSecond = durationInSecond;
                    break;
            }

            // Capped at the video length, but never below one second
            int result = minimumTimeInSecond > durationInSecond ? durationInSecond : minimumTimeInSecond;
            // For example, type time with value 120 on a 90 s video is capped to 90. A duration of
            // 0 ms or a negative one leaves 0 seconds, so the result becomes 1.
            return result > 0 ? result : 1;
        }

        private long adjustDuration(long duration) {
            // Clamps negative durations to zero so the cap on the result never drops below zero.
            return duration < 0 ? 0 : duration;
        }
    }
}

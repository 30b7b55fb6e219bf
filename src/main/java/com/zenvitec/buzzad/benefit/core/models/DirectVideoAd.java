/*
 * Models a direct video ad that Gson maps from camelCase JSON keys and that travels between
 * Android components as a Parcelable. Its getters feed playback and reporting: a fixed minimum
 * watch time in seconds, play-time tracking parameters built from the click, line item and unit
 * ids, and postback parameters built from the video and session ids. isValid requires every string
 * field to be present, and toMap flattens all fields under camelCase keys. writeToParcel and the
 * private Parcel constructor must keep the same field order.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DirectVideoAd extends VideoAd {
    @SerializedName("rawDataClickId")
    private String clickId;

    @SerializedName("lineitemId")
    private String lineItemId;

    @SerializedName("unitId")
    private String unitId;

    @SerializedName("playtimeUrl")
    private String playTimeTrackingUrl;

    @SerializedName("landingUrl")
    private String landingUrl;

    @SerializedName("postbackUrl")
    private String postbackUrl;

    @SerializedName("videoId")
    private String videoId;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("minimumTime")
    private int minimumTime;

    @SerializedName("visible_final")
    private boolean showLandingPageOnOverlay;

    public String getLandingUrl() {
        return landingUrl;
    }

    /**
     * Ignores the duration. The result is the raw minimumTime value and is not capped at the video
     * length, unlike the VAST variant, which clamps to the duration.
     */
    @Override
    public int getMinimumTimeInSecond(long duration) {
        return minimumTime;
    }

    @Override
    public int getMinimumTimeValue() {
        return minimumTime;
    }

    /**
     * Builds a new map on each call with snake_case keys. HashMap accepts null values, so a
     * missing id shows up as a null entry rather than an absent key.
     */
    public Map<String, String> getPlayTimeParams() {
        Map<String, String> params = new HashMap<>();
        params.put("raw_data_click_id", clickId);
        params.put("lineitem_id", lineItemId);
        params.put("unit_id", unitId);

        return params;
    }

    public String getPlayTimeTrackingUrl() {
        return playTimeTrackingUrl;
    }

    @Override
    public Map<String, String> getPostbackParams() {
        Map<String, String> params = new HashMap<>();
        params.put("cpy_video_id", videoId);
        params.put("session_id", sessionId);

        return params;
    }

    @Override
    public String getPostbackUrl() {
        return postbackUrl;
    }

    /**
     * Always reports the time type, which matches the fixed seconds value returned above.
     */
    @Override
    public String getMinimumTimeType() {
        return "time";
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
        // minimumTime and showLandingPageOnOverlay are not checked; when they are absent from the
        // JSON, these primitives default to 0 and false.
        return clickId != null && lineItemId != null && unitId != null && playTimeTrackingUrl != null && landingUrl != null && postbackUrl != null && videoId != null && sessionId != null;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("clickId", clickId);
        result.put("lineitemId", lineItemId);
        result.put("unitId", unitId);
        result.put("playTimeTrackingUrl", playTimeTrackingUrl);
        result.put("landingUrl", landingUrl);
        result.put("postbackUrl", postbackUrl);
        result.put("videoId", videoId);
        result.put("sessionId", sessionId);
        result.put("minimumTime", minimumTime);
        result.put("showLandingPageOnOverlay", showLandingPageOnOverlay);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the private Parcel constructor reads back. The
     * boolean is stored as an int, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clickId);
        dest.writeString(lineItemId);
        dest.writeString(unitId);
        dest.writeString(playTimeTrackingUrl);
        dest.writeString(landingUrl);
        dest.writeString(postbackUrl);
        dest.writeString(videoId);
        dest.writeString(sessionId);
        dest.writeInt(minimumTime);
        dest.writeInt(showLandingPageOnOverlay ? 1 : 0);
    }

    public static final Creator<DirectVideoAd> CREATOR = new Parcelable.Creator<DirectVideoAd>() {
        @Override
        public DirectVideoAd createFromParcel(Parcel in) {
            return new DirectVideoAd(in);
        }

        @Override
        public DirectVideoAd[] newArray(int size) {
            return new DirectVideoAd[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. Reordering either side would shift every
     * later value, and any int other than 1 restores false.
     */
    private DirectVideoAd(Parcel in) {
        clickId = in.readString();
        lineItemId = in.readString();
        unitId = in.readString();
        playTimeTrackingUrl = in.readString();
        landingUrl = in.readString();
        postbackUrl = in.readString();
        videoId = in.readString();
        sessionId = in.readString();
        minimumTime = in.readInt();
        showLandingPageOnOverlay = in.readInt() == 1;
    }
}

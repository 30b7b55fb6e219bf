/*
 * Subclasses supply every value; being Parcelable, an instance can travel in a Bundle or Intent.
 */
package com.zenvitec.buzzad.benefit.core.models;

import android.os.Parcelable;

import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo;

import java.util.Map;

/**
 * A video ad's reward terms as its click answers them: how long it must be watched, and the
 * postback that asks for the reward.
 */
public abstract class VideoAd implements VideoRewardInfo, Parcelable {
    /**
     * Takes the video's duration, so the required watch time can depend on the video's length.
     */
    public abstract int getMinimumTimeInSecond(long duration);

    public abstract int getMinimumTimeValue();

    public abstract String getMinimumTimeType();

    public abstract Map<String, String> getPostbackParams();

    public abstract boolean isShowLandingPageOnOverlay();
}

/*
 * Every class here is an immutable data class except VideoUiConfig, whose one field is a var.
 * BuzzVideoAppState holds BuzzVideoState, which splits into video, thumbnail, campaign, config and
 * UI parts. A change to one value is therefore made by copying each level above it.
 */
package com.zenvitec.buzzvideo.redux

/** The state a video player starts from: its video, thumbnail, campaign, settings and look. */
data class BuzzVideoAppState(val buzzVideoState: BuzzVideoState)

data class BuzzVideoState(
    val video: VideoState,
    val thumbnail: ThumbnailState,
    val campaign: CampaignState,
    val config: ConfigState,
    val ui: UiResourceState,
)

data class VideoState(val volume: Float)

data class ThumbnailState(val thumbnailUrl: String)

/** The VAST tag to play, where a click goes and is tracked, and whether the campaign allows a replay. */
data class CampaignState(
    val vastClickThrough: String,
    val clickTracking: List<String>,
    val vastTagUrl: String,
    val campaignContentUrl: String,
    val templateType: TemplateType,
    val allowReplayServer: Boolean,
)

data class ConfigState(val autoPlayType: AutoPlayType)

data class UiResourceState(val videoUiConfig: VideoUiConfig)

/** Resources the player draws with; 0 keeps the player's own. */
data class VideoUiConfig(var rewardProgressInnerTextResId: Int)

/**
 * Whether playback starts on its own: only on Wi-Fi, always, or never.
 */
enum class AutoPlayType {
    EnabledOnWifi,
    EnabledAlways,
    Disabled,
}

enum class TemplateType {
    Vertical,
    Landscape,
}

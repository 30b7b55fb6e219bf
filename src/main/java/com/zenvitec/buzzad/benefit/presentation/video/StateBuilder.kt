package com.zenvitec.buzzad.benefit.presentation.video

import com.zenvitec.buzzad.benefit.core.models.AutoplayType
import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VideoUiConfigMapper
import com.zenvitec.buzzvideo.redux.AutoPlayType
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignState
import com.zenvitec.buzzvideo.redux.ConfigState
import com.zenvitec.buzzvideo.redux.TemplateType
import com.zenvitec.buzzvideo.redux.ThumbnailState
import com.zenvitec.buzzvideo.redux.UiResourceState
import com.zenvitec.buzzvideo.redux.VideoState

/**
 * Turns a VAST video creative, the optional local UI config, the mute status and the local
 * autoplay setting into the initial BuzzVideoAppState for the video player. buildFromVastCreative
 * fills the campaign, config, video, thumbnail and UI sub-states one after another and then wraps
 * them in a single BuzzVideoState. Creative fields that are missing become empty strings or fixed
 * defaults. The private helpers map the creative's enum values onto the player's own enum types.
 */
object StateBuilder {
  /**
   * Maps each creative autoplay setting one-to-one onto the player's type; for example, ON_WIFI
   * becomes EnabledOnWifi.
   */
  private fun toAutoPlayType(autoplayType: AutoplayType) = when (autoplayType) {
    AutoplayType.ON_WIFI -> AutoPlayType.EnabledOnWifi
    AutoplayType.ENABLED -> AutoPlayType.EnabledAlways
    AutoplayType.DISABLED -> AutoPlayType.Disabled
  }

  // The locally configured autoplay type takes precedence over the creative's one
  private fun resolveAutoPlayType(
    localType: AutoplayType?,
    remoteType: AutoplayType,
  ) = if (localType != null) toAutoPlayType(localType) else toAutoPlayType(remoteType)

  private fun toTemplateType(templateType: CreativeVideo.TemplateType) = when (templateType) {
    CreativeVideo.TemplateType.VERTICAL -> TemplateType.Vertical
    CreativeVideo.TemplateType.LANDSCAPE -> TemplateType.Landscape
  }

  fun buildFromVastCreative(
    creative: CreativeVastVideo,
    videoUIConfig: VideoUIConfig?,
    videoStatus: VideoStatus,
    localAutoplayType: AutoplayType?,
  ): BuzzVideoAppState {
    val campaignContentUrl = creative.clickUrl.orEmpty()
    val vastTagUrl = creative.vastTag.orEmpty()
    val vastClickThrough = creative.vastClickThrough.orEmpty()
    val vastClickTracking = creative.vastClickTrackings.orEmpty()
    // A creative without a template type is laid out as Landscape.
    val templateType =
      toTemplateType(
        creative.templateType ?: CreativeVideo.TemplateType.LANDSCAPE,
      )

    // Replay stays off unless the creative explicitly allows it.
    val buzzAdAllowReplay = creative.allowReplay ?: false

    val campaignState =
      CampaignState(
        vastClickThrough = vastClickThrough,
        clickTracking = vastClickTracking,
        vastTagUrl = vastTagUrl,
        campaignContentUrl = campaignContentUrl,
        templateType = templateType,
        allowReplayServer = buzzAdAllowReplay,
      )

    // creative.autoplay must exactly match an AutoplayType constant name, or valueOf throws
    // IllegalArgumentException; this runs even when a local type would override the result.
    val autoplayType = AutoplayType.valueOf(creative.autoplay)
    // For example, a local DISABLED with a remote ENABLED yields Disabled, while a null local type
    // with a remote ON_WIFI yields EnabledOnWifi.
    val videoAutoPlayType = resolveAutoPlayType(
      localAutoplayType,
      autoplayType,
    )

    val config =
      ConfigState(
        autoPlayType = videoAutoPlayType,
      )

    // A muted status starts the player silent at volume 0; otherwise it starts at full volume 1.
    val volume = if (videoStatus.isMuted()) 0f else 1f

    val videoState =
      VideoState(
        volume = volume,
      )
    val thumbUrl = creative.thumbnailUrl ?: ""
    val thumbnailState =
      ThumbnailState(
        thumbnailUrl = thumbUrl,
      )

    val uiModel = VideoUiConfigMapper.transform(videoUIConfig)
    // This overwrites whatever progress inner-text resource the mapper set, so the state always
    // carries this drawable.
    uiModel.rewardProgressInnerTextResId = R.drawable.bz_bg_video_progress
    val uiResourceState =
      UiResourceState(
        videoUiConfig = uiModel,
      )

    val buzzVideoState =
      BuzzVideoState(
        video = videoState,
        thumbnail = thumbnailState,
        campaign = campaignState,
        config = config,
        ui = uiResourceState,
      )

    return BuzzVideoAppState(buzzVideoState)
  }
}

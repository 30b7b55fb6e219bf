package com.zenvitec.buzzad.benefit.presentation.video.domain.model

import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRewardInfo

/** No reward info is kept for the campaign. */
class CachedVideoRewardInfoNotExistException(campaignId: Int) : Exception("No VideoRewardInfo for campaign $campaignId")

/** The kept reward info can't be used. */
class InvalidCachedVideoRewardInfoException(val videoRewardInfo: VideoRewardInfo) : Exception("Invalid cached VideoRewardInfo")

/** The server's reward info can't be used. */
class InvalidRemoteVideoRewardInfoException(val videoRewardInfo: VideoRewardInfo) : Exception("Invalid remote VideoRewardInfo")

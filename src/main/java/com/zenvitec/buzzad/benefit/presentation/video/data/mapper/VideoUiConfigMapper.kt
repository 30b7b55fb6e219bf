/*
 * Converts the host's optional look into the player's own VideoUiConfig.
 */
package com.zenvitec.buzzad.benefit.presentation.video.data.mapper

import com.zenvitec.buzzad.benefit.presentation.video.VideoUIConfig
import com.zenvitec.buzzvideo.redux.VideoUiConfig

/** The host's player look as the player's state holds it. */
object VideoUiConfigMapper {
    /**
     * A null config and an unset resource id both become 0.
     */
    fun transform(videoUIConfig: VideoUIConfig?): VideoUiConfig =
        VideoUiConfig(rewardProgressInnerTextResId = videoUIConfig?.rewardProgressInnerTextResId ?: 0)
}

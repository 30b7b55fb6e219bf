package com.zenvitec.buzzad.benefit.presentation.video

/** How the host wants the video player drawn; an unset resource keeps the player's own. */
class VideoUIConfig(val rewardProgressInnerTextResId: Int? = null)

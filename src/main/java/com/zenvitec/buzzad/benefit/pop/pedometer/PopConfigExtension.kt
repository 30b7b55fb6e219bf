package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

/** The feed config whose ad rows the pedometer's screens show their ad in: the pop's feed's. */
fun PopConfig.buildFeedConfig(context: Context): FeedConfig = feedConfig

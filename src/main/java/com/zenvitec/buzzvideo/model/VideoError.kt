package com.zenvitec.buzzvideo.model

/** A failed video: where the player failed, and why. */
data class VideoError(val playerError: PlayerError, val cause: Throwable?)

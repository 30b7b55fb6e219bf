/*
 * Named in VideoError and PlayerEvents.Error to tell which side of playback failed.
 */
package com.zenvitec.buzzvideo.model

/** Where the player failed. */
enum class PlayerError {
    SOURCE,
    RENDERER,
    UNEXPECTED,
    REMOTE,
}

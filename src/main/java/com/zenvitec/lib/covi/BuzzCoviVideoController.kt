/*
 * Public playback handle that forwards pause, play, visibility changes and state queries to an
 * internal VideoController. It also runs the persistent-status use case with this ad's key and
 * that controller.
 */
package com.zenvitec.lib.covi

import com.zenvitec.lib.covi.internal.domain.model.VideoController
import com.zenvitec.lib.covi.internal.domain.use_case.ApplyPersistentVideoStatusUseCase

class BuzzCoviVideoController internal constructor(
    private val videoAdKey: String,
    private val videoController: VideoController,
    private val applyPersistentVideoStatusUseCase: ApplyPersistentVideoStatusUseCase,
) {
    fun pause() = videoController.pause()

    fun play() = videoController.play()

    fun onVisibilityChanged(visible: Boolean) = videoController.onVisibilityChanged(visible)

    fun isPlaying(): Boolean = videoController.isPlaying()

    val isVisible: Boolean get() = videoController.isVisible()

    fun applyPersistentVideoStatus() {
        // Both the key and the wrapped controller are passed, so the use case works on this ad's
        // stored status and on this player.
        applyPersistentVideoStatusUseCase.execute(videoAdKey, videoController)
    }
}

/*
 * Restores stored playback state onto a controller by loading the status saved under the ad key
 * and, if it is finished, marking the controller as play-ended.
 */
package com.zenvitec.lib.covi.internal.domain.use_case

import com.zenvitec.lib.covi.internal.domain.model.VideoController
import com.zenvitec.lib.covi.internal.domain.repository.PersistentVideoStatusRepository

internal class ApplyPersistentVideoStatusUseCase(
    private val persistentVideoStatusRepository: PersistentVideoStatusRepository
) {
    fun execute(
        videoAdKey: String,
        videoController: VideoController
    ) {
        val videoStatus =
            persistentVideoStatusRepository.load(videoAdKey)

        // An unfinished status leaves the controller untouched, since nothing here resets it.
        if (videoStatus.isFinished()) {
            videoController.setPlayEnded()
        }
    }
}

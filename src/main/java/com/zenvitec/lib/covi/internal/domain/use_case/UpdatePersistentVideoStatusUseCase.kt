/*
 * Persists whether an ad's video finished as a read-modify-write: it loads the stored status for
 * the key, sets its finished flag and saves the whole status back under the same key.
 */
package com.zenvitec.lib.covi.internal.domain.use_case

import com.zenvitec.lib.covi.internal.domain.model.PersistentVideoStatus
import com.zenvitec.lib.covi.internal.domain.repository.PersistentVideoStatusRepository

internal class UpdatePersistentVideoStatusUseCase(private val persistentVideoStatusRepository: PersistentVideoStatusRepository) {
    fun updateVideoPlayEnded(videoAdKey: String, videoPlayEnded: Boolean) {
        val videoStatus = persistentVideoStatusRepository.load(videoAdKey)
        videoStatus.setFinished(videoPlayEnded)
        persistentVideoStatusRepository.save(videoAdKey, videoStatus)
    }
}

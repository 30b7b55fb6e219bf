/*
 * Keeps a PersistentVideoStatus for each ad key in a HashMap inside a singleton object, so
 * statuses live for the whole process.
 */
package com.zenvitec.lib.covi.internal.covi.repository

import com.zenvitec.lib.covi.internal.domain.model.PersistentVideoStatus
import com.zenvitec.lib.covi.internal.domain.repository.PersistentVideoStatusRepository
import java.util.HashMap

internal object PersistentVideoStatusInMemoryRepository : PersistentVideoStatusRepository {
    private val statuses: MutableMap<String, PersistentVideoStatus> = HashMap()

    override fun load(videoAdKey: String): PersistentVideoStatus {
        // An unknown key yields a new default status, which is not stored until save is called
        // with it.
        return statuses[videoAdKey] ?: PersistentVideoStatus()
    }

    override fun save(videoAdKey: String, videoStatus: PersistentVideoStatus) {
        statuses[videoAdKey] = videoStatus
    }
}

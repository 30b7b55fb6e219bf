/*
 * Static providers for the two in-memory repositories; each returns the Kotlin object itself, so
 * nothing is built per call and anything stored through one caller is seen by every other.
 */
package com.zenvitec.lib.covi.internal.di

import com.zenvitec.lib.covi.internal.covi.repository.PersistentVideoStatusInMemoryRepository
import com.zenvitec.lib.covi.internal.covi.repository.VastAdInMemoryRepository

/**
 * Both repositories are process-wide objects, so every provider hands out the same instance.
 */
internal abstract class BuzzCoviModule {
    companion object {
        fun providesVastAdInMemoryRepository(): VastAdInMemoryRepository = VastAdInMemoryRepository

        fun providesVideoStatusInMemoryRepository(): PersistentVideoStatusInMemoryRepository =
            PersistentVideoStatusInMemoryRepository
    }
}

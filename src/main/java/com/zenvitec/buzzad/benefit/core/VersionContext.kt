/*
 * Reads the version code that the last run stored, then stores the current one, so an upgrade can
 * be told apart from a first run.
 */
package com.zenvitec.buzzad.benefit.core

import com.zenvitec.buzzad.benefit.core.io.DataStore

/** The component's version, and the one that ran before it in this app (0 on a first run). */
class VersionContext(private val dataStore: DataStore) {
    /**
     * Initializers and init blocks run in declaration order, so this read happens before init
     * overwrites the key.
     */
    val previousVersionCode: Int = dataStore.get(KEY_VERSION_CODE, Int::class.java) ?: 0

    init {
        dataStore.set(KEY_VERSION_CODE, VERSION_CODE)
    }

    /**
     * A stored code of 43000 gives true; 0 (first run) or 43105 (same version) gives false.
     */
    val isUpdated get() = previousVersionCode in 1 until VERSION_CODE

    companion object {
        const val VERSION_CODE = 43105
        const val VERSION_NAME = "3.31.2"
        private const val KEY_VERSION_CODE = "sdk_version_code"
    }
}

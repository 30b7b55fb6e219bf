/*
 * A static factory so Java code in the module can make CustomPreviewMessageRepository; each call
 * makes a new one.
 */
package com.zenvitec.buzzad.benefit.pop.preview.domain

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig

/** Makes the preview message's parts. */
object Injection {
    @JvmStatic
    internal fun getCustomPreviewMessageRepository(dataStore: DataStore, popRemoteConfig: PopRemoteConfig) =
        CustomPreviewMessageRepository(dataStore, popRemoteConfig)
}

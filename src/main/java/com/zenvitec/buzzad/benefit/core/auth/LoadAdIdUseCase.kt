/*
 * Reads the advertising id through AdvertisingIdClient, a blocking call that AuthManager runs on
 * an io thread.
 */
package com.zenvitec.buzzad.benefit.core.auth

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.zenvitec.lib.BuzzLog

/** Reads the device's advertising id; null where Play services can't give one or the user opted out. */
class LoadAdIdUseCase {
    operator fun invoke(context: Context): String? =
        try {
            // takeUnless turns the limit-ad-tracking flag into a null result before the id is
            // read.
            AdvertisingIdClient.getAdvertisingIdInfo(context).takeUnless { it.isLimitAdTrackingEnabled }?.id
        } catch (e: Exception) {
            BuzzLog.d("LoadAdIdUseCase", "No advertising id: $e")
            null
        }
}

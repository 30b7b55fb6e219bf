/*
 * Copies the server's lock-screen rewards into LockScreenSettings, whose fields, unlike the
 * answer's, cannot be null.
 */
package com.zenvitec.lib.unit.data.mapper

import com.zenvitec.lib.apiclient.feature.unit.LockScreenSettingsResponse
import com.zenvitec.lib.unit.domain.model.LockScreenSettings

class LockScreenSettingsMapper {

    /** A value the server leaves out counts as 0. */
    fun transform(response: LockScreenSettingsResponse): LockScreenSettings {
        return LockScreenSettings(
            unlockReward = response.unlockReward ?: 0,
            landingReward = response.landingReward ?: 0,
        )
    }
}

/*
 * Copies the server's reward settings into BenefitSettings, whose fields, unlike the answer's,
 * cannot be null; a 0 there cannot be told apart from a 0 the server sent.
 */
package com.zenvitec.lib.unit.data.mapper

import com.zenvitec.lib.apiclient.feature.unit.BenefitSettingsResponse
import com.zenvitec.lib.unit.domain.model.BenefitSettings

class BenefitSettingsMapper {

    /** A value the server leaves out counts as 0. */
    fun transform(response: BenefitSettingsResponse): BenefitSettings {
        return BenefitSettings(
            baseReward = response.baseReward ?: 0,
            dailyRewardLimit = response.dailyRewardLimit ?: 0,
        )
    }
}

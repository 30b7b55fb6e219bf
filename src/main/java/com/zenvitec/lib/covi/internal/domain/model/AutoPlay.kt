/*
 * The same three auto-play modes as BuzzCoviConfig.AutoPlay, in the same order.
 */
package com.zenvitec.lib.covi.internal.domain.model

enum class AutoPlay {
    ENABLED,
    DISABLED,
    ON_WIFI
}

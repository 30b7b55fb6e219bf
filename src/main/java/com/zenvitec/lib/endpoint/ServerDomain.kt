/*
 * Holds no addresses itself; ordinals follow declaration order, from BASE 0 to BUZZSCREEN_BASE 6.
 */
package com.zenvitec.lib.endpoint

/** The servers the component talks to; ServerUrlSettings holds the address of each. */
enum class ServerDomain {
    BASE,
    INQUIRY,
    AUTH,
    LOTTERY,
    OFFERWALL,
    BUZZ_API,
    BUZZSCREEN_BASE,
}

/*
 * Lists ad formats, with a case-insensitive name lookup; for example, "native_incentive" maps to
 * NATIVE_INCENTIVE.
 */
package com.zenvitec.buzzad.benefit.core.ad

/** What an ad is made of, as a feed asks for and lists it. */
enum class AdType {
    NATIVE_INCENTIVE,
    NATIVE_NON_INCENTIVE,
    NATIVE_REWARDED_CONTENT,
    IMAGE,
    VAST,
    HTML,
    SDK,
    SDK_BANNER_LARGE,
    CPS,
    ;

    /**
     * Each lookup scans every value; a null name equals none of them, so it returns null.
     */
    companion object {
        /** The ad type of that name, or null for an empty or unknown name. */
        @JvmStatic
        fun of(name: String?): AdType? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}

/*
 * Lists ad pricing models, with a case-insensitive name lookup and a test for action-priced types.
 */
package com.zenvitec.buzzad.benefit.core.ad

/** How an ad is paid for, as the ad server names it. */
enum class AdRevenueType {
    CPC,
    CPM,
    CPA,
    CPI,
    CPE,
    CPL,
    CPQ,
    CPS,
    ;

    companion object {
        /**
         * CPC, CPM and CPS are left out of this set, so isActionType returns false for them, and
         * also for null.
         */
        private val ACTION_TYPES = setOf(CPA, CPI, CPE, CPL, CPQ)

        /** The revenue type of that name, or null for an empty or unknown name. */
        @JvmStatic
        fun of(name: String?): AdRevenueType? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }

        /** Action ads pay once the user acts on the landing page, not on the click itself. */
        @JvmStatic
        fun isActionType(revenueType: AdRevenueType?) = revenueType in ACTION_TYPES
    }
}

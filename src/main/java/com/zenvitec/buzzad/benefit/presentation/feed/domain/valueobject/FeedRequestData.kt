package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType

/**
 * What one tab with one filter asks the ad server for: the revenue types of its ads (null: any),
 * the ad categories of the filter (null: any), the shopping categories, and whether articles come too.
 */
data class FeedRequestData(
    val revenueTypes: List<AdRevenueType>?,
    val categories: List<String>?,
    val cpsCategories: List<String>?,
    val shouldLoadArticle: Boolean,
)

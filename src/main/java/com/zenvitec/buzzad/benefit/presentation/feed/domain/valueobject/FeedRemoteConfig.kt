/*
 * Turns a feed's remote config JSON into tabs and filters, then answers the feed screen's
 * questions about them by tab index: names, kinds, whether a filter bar shows, and what one tab
 * with one filter asks the server for. Missing keys fall back to defaults. Some input makes the
 * org.json calls throw a JSONException: a string that is not a JSON object, a tab or filter entry
 * that is not an object, or a filter with no name. An index out of range gives an empty or null
 * answer instead of throwing.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.feed.tab.Tab as TabType
import org.json.JSONArray
import org.json.JSONObject

/**
 * A feed unit's tabs and filters as its remote config lays them out (the JSON of
 * "buzzad_feed_ui_config"): each tab's kind (home, ad or shopping), name, ad revenue types, shopping categories and articles, and
 * its filters, each with the ad categories it keeps. Without a config the feed has one tab of every ad.
 */
class FeedRemoteConfig(
    private val tabs: List<Tab>,
    val isTabUiEnabled: Boolean,
    private val autoLoadingEnabled: Boolean,
) {
    class Tab(
        val type: TabType,
        val name: String,
        val isFilterUiEnabled: Boolean,
        val filters: List<Filter>,
        val revenueTypes: List<AdRevenueType>?,
        val cpsCategories: List<String>?,
        val shouldLoadArticle: Boolean,
    )

    class Filter(val name: String, val categories: List<String>?)

    fun getTabs(): List<Tab> = tabs

    fun getTabNames(): List<String> = tabs.map { it.name }

    fun getTabTypes(): List<TabType> = tabs.map { it.type }

    fun getFilterNames(tabIndex: Int): List<String> = tabs.getOrNull(tabIndex)?.filters?.map { it.name } ?: emptyList()

    /**
     * The bar shows only when the tab turns it on and also has at least one filter; an index out
     * of range gives false.
     */
    fun isFilterUiEnabled(tabIndex: Int): Boolean = tabs.getOrNull(tabIndex)?.let { it.isFilterUiEnabled && it.filters.isNotEmpty() } ?: false

    fun isAutoLoadingEnabled() = autoLoadingEnabled

    /** Null for a tab or a filter the config does not have; a null filter name keeps every category. */
    fun getRequestData(tabIndex: Int, filterName: String?): FeedRequestData? {
        val tab = tabs.getOrNull(tabIndex) ?: return null
        // The return inside let leaves the whole method, so a filter name the tab lacks gives null
        // rather than a request for every category. For a tab with filters Games and News, "Games"
        // gives that filter's categories, "Sport" gives null, and a null name gives a request with
        // null categories.
        val filter = filterName?.let { name -> tab.filters.firstOrNull { it.name == name } ?: return null }
        // Revenue types, shopping categories and articles always come from the tab; only the ad
        // categories depend on the filter.
        return FeedRequestData(tab.revenueTypes, filter?.categories, tab.cpsCategories, tab.shouldLoadArticle)
    }

    companion object {
        const val DEFAULT_TAB_NAME = "All"

        @JvmStatic
        fun parse(json: String?): FeedRemoteConfig {
            // A null or blank string is read as an empty object, so it yields the default config
            // below.
            val root = json?.takeIf { it.isNotBlank() }?.let(::JSONObject) ?: JSONObject()
            val tabs = root.optJSONArray("tabs")?.let { array -> (0 until array.length()).map { parseTab(array.getJSONObject(it)) } }
            // A missing or empty tabs array gives the single default ad tab named All, with no
            // filters and no restrictions. When their keys are absent, the tab bar defaults to off
            // and auto loading to on.
            return FeedRemoteConfig(
                tabs?.takeIf { it.isNotEmpty() } ?: listOf(Tab(TabType.AD, DEFAULT_TAB_NAME, false, emptyList(), null, null, false)),
                root.optBoolean("tab_ui_enabled", false),
                root.optBoolean("auto_loading_enabled", true),
            )
        }

        /**
         * A missing or unknown type becomes the ad tab, a missing name becomes All, and missing
         * filters become none. Revenue type names that AdRevenueType.of does not map are dropped,
         * so a list of only unknown names ends up empty rather than null.
         */
        private fun parseTab(json: JSONObject) = Tab(
            TabType.of(json.optString("type")),
            json.optString("name", DEFAULT_TAB_NAME),
            json.optBoolean("filter_ui_enabled", false),
            json.optJSONArray("filters")?.let { array ->
                (0 until array.length()).map { array.getJSONObject(it) }.map { Filter(it.getString("name"), strings(it.optJSONArray("categories"))) }
            } ?: emptyList(),
            strings(json.optJSONArray("revenue_types"))?.mapNotNull { AdRevenueType.of(it) },
            strings(json.optJSONArray("cps_categories")),
            json.optBoolean("article", false),
        )

        /**
         * An absent array and an empty one both give null, which the request reads as no
         * restriction; for example "categories": [] keeps every category.
         */
        private fun strings(array: JSONArray?): List<String>? =
            array?.let { (0 until it.length()).map(it::getString) }?.takeIf { it.isNotEmpty() }
    }
}

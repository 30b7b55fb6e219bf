package com.zenvitec.buzzad.benefit.presentation.feed

/**
 * Manages Feed themes by `unitId`. This class is intended for
 * internal use only and should not be used directly in app code.
 */
internal object FeedThemeManager {
    /**
     * The map is shared process-wide and is not synchronized.
     */
    private val themesByUnitId = mutableMapOf<String, BuzzAdFeedTheme>()

    /**
     * Clear all themes.
     */
    @JvmStatic
    fun clear() {
        themesByUnitId.clear()
    }

    /**
     * Returns the theme for the given `unitId`. If no theme is set, the
     * default theme will be returned.
     *
     * @param unitId The unit ID for which to get the theme.
     * @return The theme for the given `unitId`, or the default theme if
     * no theme is set.
     */
    @JvmStatic
    fun get(unitId: String): BuzzAdFeedTheme =
        themesByUnitId[unitId] ?: BuzzAdFeedTheme.getDefault()

    /**
     * Removes the theme for the given `unitId`.
     *
     * @param unitId The unit ID, for which to remove the theme.
     */
    @JvmStatic
    fun remove(unitId: String) {
        themesByUnitId.remove(unitId)
    }

    /**
     * Sets the `theme` for the given `unitId`.
     *
     * @param unitId The unit ID for which to set the theme.
     * @param theme The theme to set.
     */
    @JvmStatic
    fun set(unitId: String, theme: BuzzAdFeedTheme) {
        themesByUnitId[unitId] = theme
    }
}

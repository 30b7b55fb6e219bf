package io.eldavik.hover

/** The sizes, in pixels, that place a tab at its dock and a preview message beside it. */
class TabDimensions(
    val tabSize: Int,
    val tabPaddingSize: Int,
    val tabMessageViewSidePaddingSize: Int,
    val marginBetweenIconAndPreview: Int
)

package io.eldavik.hover

/**
 * A dock on a screen side: [side] 0 is the left edge and 1 the right, [position] the tab's top as
 * a fraction of the screen height.
 */
class SidePosition(val side: Int, val position: Float)

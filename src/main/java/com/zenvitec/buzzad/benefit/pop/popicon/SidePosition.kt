/*
 * Holds a side and a fraction together, without checking that the fraction stays in range.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

/**
 * Where the pop's icon docks: the screen [side] and its top as a fraction of the screen height
 * ([position], 0 the top edge, 1 the bottom).
 */
class SidePosition(val side: Side, val position: Float) {
    enum class Side {
        LEFT, RIGHT
    }
}

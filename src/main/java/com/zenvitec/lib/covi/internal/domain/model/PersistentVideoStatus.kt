/*
 * A mutable flag per ad; it starts unfinished and changes only through setFinished.
 */
package com.zenvitec.lib.covi.internal.domain.model

/**
 * What is kept of a video ad between its views: whether it was played to the end.
 */
class PersistentVideoStatus {
    private var finished = false

    fun isFinished(): Boolean = finished

    fun setFinished(finished: Boolean) {
        this.finished = finished
    }
}

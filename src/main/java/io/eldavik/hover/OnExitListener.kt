package io.eldavik.hover

/**
 * Notified when the Hover menu wants to exit.
 */
interface OnExitListener {

    /**
     * Takes no arguments, so the reason for exiting is not reported.
     */
    fun onExit()
}

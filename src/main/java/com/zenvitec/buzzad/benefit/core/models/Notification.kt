/*
 * Holds only the importance levels, ordered from LOW to HIGH.
 */
package com.zenvitec.buzzad.benefit.core.models

/** The component's notifications: how strongly each one asks for the user's attention. */
class Notification {
    enum class Importance {
        LOW,
        DEFAULT,
        HIGH,
    }
}

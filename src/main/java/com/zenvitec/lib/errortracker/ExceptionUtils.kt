package com.zenvitec.lib.errortracker

import io.sentry.SentryEvent
import io.sentry.protocol.SentryException

class ExceptionUtils {

    companion object {
        /**
         * A null event, or one without exceptions, yields false. A single matching exception is
         * enough for true.
         */
        fun isZenvitecEvent(event: SentryEvent?): Boolean {
            val exceptions = event?.exceptions
            exceptions?.forEach { exception ->
                if (isZenvitecException(exception)) {
                    return true
                }
            }
            return false
        }

        // True when any stack frame's module contains "com.zenvitec"
        fun isZenvitecException(exception: SentryException): Boolean {
            val frames = exception.stacktrace?.frames
            frames?.forEach { frame ->
                val module = frame.module
                // Frames with a null module, and exceptions without frames, never count as
                // Zenvitec.
                if (module?.contains("com.zenvitec") == true) {
                    return true
                }
            }

            return false
        }
    }
}

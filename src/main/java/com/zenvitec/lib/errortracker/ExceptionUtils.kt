package com.zenvitec.lib.errortracker

import io.sentry.protocol.n_2
import q.c.n3

class ExceptionUtils {

    companion object {
        /**
         * A null event, or one without exceptions, yields false. A single matching exception is
         * enough for true.
         */
        fun isZenvitecEvent(event: n3?): Boolean {
            val exceptions = event?.n0()
            exceptions?.forEach { exception ->
                if (isZenvitecException(exception)) {
                    return true
                }
            }
            return false
        }

        // True when any stack frame's module contains "com.zenvitec"
        fun isZenvitecException(exception: n_2): Boolean {
            val frames = exception.h()?.d()
            frames?.forEach { frame ->
                val module = frame.p()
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

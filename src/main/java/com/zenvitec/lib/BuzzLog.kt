/*
 * Thin wrappers over android.util.Log, made static for Java callers by @JvmStatic; @JvmOverloads
 * also gives Java the w and e forms without a throwable.
 */
package com.zenvitec.lib

import android.util.Log

/**
 * The component's log: every line goes to logcat under the caller's tag.
 */
object BuzzLog {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String, throwable: Throwable?) {
        Log.d(tag, message, throwable)
    }

    @JvmStatic
    fun d(tag: String, throwable: Throwable) {
        // toString stands in when the throwable has no message, so the logged text is never null.
        Log.d(tag, throwable.message ?: throwable.toString(), throwable)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    @JvmStatic
    fun w(tag: String, throwable: Throwable) {
        // Uses Log's own throwable-only form, unlike d and e, which build a message first.
        Log.w(tag, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun e(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message ?: throwable.toString(), throwable)
    }
}

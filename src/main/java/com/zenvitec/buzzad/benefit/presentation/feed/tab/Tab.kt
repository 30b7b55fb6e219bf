/*
 * Maps each tab kind to a new fragment and each config name to a kind, and offers a shared subject
 * through which tabs ask the feed to switch kinds.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import io.reactivex.subjects.PublishSubject

/** The kinds of feed tab a feed's remote config lays out, each shown by its own fragment. */
enum class Tab {
    HOME,
    AD,
    CPS,
    ;

    /**
     * Builds a new fragment instance on every call.
     */
    fun newFragment(): FeedTabFragment = when (this) {
        HOME -> FeedTabHomeFragment()
        AD -> FeedTabAdFragment()
        CPS -> FeedTabCpsFragment()
    }

    /**
     * Name matching ignores case, so "home" and "HOME" both give HOME.
     */
    companion object {
        /** The kind of that name; an unknown or missing name is the ad tab. */
        @JvmStatic
        fun of(name: String?): Tab = values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: AD
    }
}

/** A tab asks the feed to switch to the first tab of a kind (the home tab's "more" button). */
val tabChangeSubject: PublishSubject<Tab> = PublishSubject.create()

/*
 * Defines the start callback and an open game class whose defaults subclasses override. The
 * toolbar checks the enabled flag and isIntegrated before it shows the game's menu, start reports
 * the outcome to its listener, and getNotificationCount supplies the count for the menu badge.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.game

import android.app.Activity
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import io.reactivex.Single

/** Told whether a feed game could start. */
interface FeedGameStartListener {
    fun onSuccess()

    fun onFailure()
}

/**
 * The game a feed's toolbar opens (the roulette). No game SDK is linked into this app, so the game
 * is not integrated: it never starts, counts no tickets and keeps the profile it is given.
 */
open class SdkFeedGame {
    /** Whether the remote config turns the game on for this feed. */
    var isZenvitecEnabled = false

    private var profile: ExternalProfile? = null
    private var adId: String? = null

    open fun isIntegrated() = false

    /**
     * True once setProfile has been called; nothing here clears it again.
     */
    fun isProfileSet() = profile != null

    fun setProfile(externalProfile: ExternalProfile, adId: String?) {
        profile = externalProfile
        this.adId = adId
    }

    open fun start(activity: Activity, listener: FeedGameStartListener?) {
        // Reports failure at once, on the calling thread; a null listener is told nothing.
        listener?.onFailure()
    }

    /**
     * Always a Single of zero in this class.
     */
    open fun getNotificationCount(): Single<Int> = Single.just(0)
}

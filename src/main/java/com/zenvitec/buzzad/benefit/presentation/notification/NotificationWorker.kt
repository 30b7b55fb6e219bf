/*
 * Runs as a WorkManager job that posts, clears or skips a push notification. It waits briefly for
 * a session key, then asks PushRepository which of three cases applies. In the notify case it
 * preloads a feed ad and goes on only if the first native ad passes isValidNativeAd. It then picks
 * the remote config entry for the current hour, loads that entry's icon through one shared
 * Picasso, posts through NotificationUpdater and stores the notify time. NotificationInfo carries
 * the entry and bitmap between these steps, and each path ends the work with Result.success().
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.app.NotificationManagerCompat
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.notification.domain.NotificationInfo
import com.zenvitec.lib.BuzzLog
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Collaborators come in through the primary constructor. The two-argument constructor below is the
 * shape WorkManager's default factory creates by reflection.
 */
class NotificationWorker(
    private val context: Context,
    workerParams: WorkerParameters,
    private val authManager: AuthManager,
    private val notificationUpdater: NotificationUpdater,
    private val pushRepository: PushRepository,
    private val pushConfig: PushConfig
) : RxWorker(
    context,
    workerParams
) {

    /**
     * Turns Picasso's Target callbacks into the two outcomes that loadNotificationIcon maps onto
     * its Single emitter.
     */
    interface ImageLoadListener {
        fun onSuccess(bitmap: Bitmap?)
        fun onError()
    }

    /**
     * Pulls every collaborator from the BuzzAdBenefitBase singleton. If no PushConfig is set,
     * construction throws IllegalStateException and the worker never runs.
     */
    constructor(context: Context, workerParams: WorkerParameters) : this(
            context,
            workerParams,
            authManager = BuzzAdBenefitBase.getInstance().core.authManager,
            notificationUpdater = DefaultNotificationUpdater(),
            pushRepository = PushRepository(PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId), PushHourParser(context)),
            pushConfig = BuzzAdBenefitBase.getInstance().config.pushConfig as PushConfig?
                    ?: throw IllegalStateException("PushConfig is not set")
    )

    private val tag = "NotificationWorker"
    private val picasso = sharedPicasso(context)
    private var iconTarget: Target? = null

    /**
     * Emits true only when the feed's first native ad is valid. Otherwise it errors, which sends
     * createWork to its error branch so that no notification is posted. The emitted value only
     * gates the chain; the ad itself is not passed downstream.
     */
    private fun preloadFeedAd(): Single<Boolean> {
        return Single.create { emitter ->
            BuzzLog.d(tag, "BuzzAdPush preload")
            val feedHandler = FeedHandler(pushConfig.unitId)

            feedHandler.preload(object : FeedHandler.FeedPreloadListener {

                override fun onPreloaded() {
                    val result = isValidNativeAd(feedHandler.firstNativeAd)

                    if (result) {
                        emitter.onSuccess(true)
                    } else {
                        emitter.tryOnError(IllegalStateException("BuzzAdPush onPreloaded Invalid NativeAd"))
                    }
                }

                override fun onError(error: AdError?) {
                    if (emitter.isDisposed.not()) {
                        emitter.tryOnError(IllegalStateException("BuzzAdPush preloadNativeAd onError"))
                    }
                }
            })
        }
    }

    /**
     * A missing or failed icon is not an error here: the Single still emits true and iconBitmap
     * keeps its earlier value, which starts as the NotificationInfo default. Only a missing config
     * entry fails the step.
     */
    private fun loadNotificationIcon(info: NotificationInfo): Single<Boolean> {
        return Single.create { emitter ->
            val config = info.pushRemoteConfigEntry
            if (config != null) {
                loadBitmap(config.icon, object : ImageLoadListener {
                    override fun onError() {
                        BuzzLog.d(tag, "PushRemoteConfigEntry does not have icon.")
                        emitter.onSuccess(true)
                    }

                    override fun onSuccess(bitmap: Bitmap?) {
                        info.iconBitmap = bitmap
                        emitter.onSuccess(true)
                    }
                })
            } else {
                emitter.tryOnError(IllegalStateException("BuzzAdPush fail to load icon bitmap"))
            }
        }
    }

    /**
     * Stores the notify time only after the update call returns, so a throw from the updater
     * leaves the previous timestamp in place.
     */
    private fun showNotification(entry: PushRemoteConfigEntry, bitmap: Bitmap?) {
        notificationUpdater.update(context, entry, bitmap, pushConfig)
        pushRepository.setLastNotifiedAt()
    }

    /**
     * A null url reports onError at once, with no network call. Each call replaces iconTarget, so
     * only the latest load is kept reachable.
     */
    private fun loadBitmap(url: String?, listener: ImageLoadListener) {
        if (url == null) {
            listener.onError()
        } else {
            // Picasso keeps Target weakly, so the Target is also held in iconTarget so that it
            // stays reachable until the load finishes.
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    listener.onSuccess(bitmap)
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    BuzzLog.e(tag, "Failed to fetch bitmap.")
                    listener.onError()
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    // do nothing
                }
            }
            iconTarget = target
            picasso.load(url).into(target)
        }
    }

    /**
     * All four text fields must be non-empty and the reward positive; an ad with every text field
     * set but reward 0 is rejected.
     */
    private fun isValidNativeAd(ad: NativeAd?): Boolean {
        return (ad != null)
                && ad.ad.title.isNullOrEmpty().not()
                && ad.ad.description.isNullOrEmpty().not()
                && ad.ad.creative?.clickUrl.isNullOrEmpty().not()
                && ad.ad.callToAction.isNullOrEmpty().not()
                && ad.ad.reward > 0
    }

    /**
     * The hour comes from the device clock in the 0–23 range, so a run at 14:30 asks the config
     * for its hour-14 entry. A null config or no entry for that hour fails the chain.
     */
    private fun requestPushRemoteConfigEntry(): Single<PushRemoteConfigEntry> {
        return Single.create { emitter ->
            val pushRemoteConfig = loadPushRemoteConfig()
            BuzzLog.d(tag, "BuzzAdPush requestNotification pushRemoteConfig = $pushRemoteConfig")
            if (pushRemoteConfig != null) {
                val pushRemoteConfigEntity = pushRemoteConfig.getPushRemoteConfigEntity(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))

                if (pushRemoteConfigEntity != null) {
                    emitter.onSuccess(pushRemoteConfigEntity)
                } else {
                    emitter.tryOnError(IllegalStateException("BuzzAdPush pushRemoteConfigEntity is empty"))
                }
            } else {
                emitter.tryOnError(IllegalStateException("BuzzAdPush pushRemoteConfig is empty"))
            }
        }
    }

    /**
     * Fails only if the entry was never set. In createWork the previous step always sets it first.
     */
    private fun updateNotification(info: NotificationInfo): Single<Boolean> {
        return Single.create { emitter ->
            val config = info.pushRemoteConfigEntry

            if (config != null) {
                showNotification(config, info.iconBitmap)

                emitter.onSuccess(true)
            } else {
                emitter.tryOnError(IllegalStateException("BuzzAdPush ad is not valid"))
            }
        }
    }

    /**
     * Polls for the user profile's session key every 100 ms, starting 100 ms after subscribe, for
     * at most 20 ticks (2000 / 100), so about 2 seconds. It emits true once when the key is found.
     * If no key appears it completes without emitting, and createWork then finishes through its
     * completion branch.
     */
    private fun waitForSessionKey(): Observable<Boolean> {
        BuzzLog.d(tag, "BuzzAdPush waitSessionKeyProcess")
        // Shared between takeWhile and the inner Observable: once a tick finds the key, the next
        // tick fails takeWhile and the interval ends.
        var result = false
        return Observable.interval(100L, 100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                // Only wait for 2 seconds
                .take(2000L / 100L)
                .takeWhile { !result }
                .flatMap {
                    // Runs on the main thread because of observeOn above. A tick with no key
                    // completes empty, so nothing reaches createWork's flatMap.
                    Observable.create<Boolean> { emitter ->
                        val sessionKey = BuzzAdBenefitBase.getInstance().core.userProfile?.sessionKey

                        if (!sessionKey.isNullOrEmpty()) {
                            result = true
                            BuzzLog.d(tag, "BuzzAdPush waitSessionKeyProcess $it session key found")

                            if (!emitter.isDisposed) {
                                emitter.onNext(result)
                            }
                        }
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                    }
                }
    }

    /**
     * info is one mutable object filled in step by step: the config entry, then the icon bitmap,
     * then read by updateNotification. The whole chain is bounded by a 30-second timeout.
     */
    override fun createWork(): Single<Result> {
        return Single.create { emitter ->
            var info = NotificationInfo(userProfile = authManager.getUserProfile())

            waitForSessionKey()
                    .flatMap {
                        // needToNotify is checked before needToClearNotification, so when both
                        // hold, the notification is posted rather than cleared.
                        when {
                            pushRepository.needToNotify() -> {
                                preloadFeedAd().toObservable()
                            }
                            pushRepository.needToClearNotification() -> {
                                BuzzLog.d(tag, "BuzzAdPush createWork clearNotification")
                                // Cancels by the configured notification id, then ends the chain
                                // empty, which reaches the completion branch.
                                NotificationManagerCompat.from(context).cancel(pushConfig.notificationId)
                                Observable.empty()
                            }
                            else -> {
                                Observable.empty()
                            }
                        }
                    }
                    .flatMapSingle {
                        // The Boolean from preloadFeedAd is ignored; reaching this step is enough.
                        requestPushRemoteConfigEntry()
                    }
                    .flatMapSingle {
                        info.pushRemoteConfigEntry = it
                        loadNotificationIcon(info)
                    }
                    .flatMapSingle {
                        BuzzLog.d(tag, "BuzzAdPush createWork updateNotification")
                        updateNotification(info)
                    }
                    .timeout(30, TimeUnit.SECONDS)
                    .subscribe(
                            { result: Boolean ->
                                BuzzLog.d(tag, "BuzzAdPush createWork onSuccess result $result")
                                // The first emission ends the work. Later signals to the
                                // already-completed Single emitter are ignored by RxJava.
                                emitter.onSuccess(Result.success())
                            },
                            {
                                // Every error, including the 30-second timeout, is logged and
                                // reported as success, so WorkManager does not retry the run.
                                BuzzLog.d(tag, "${it.message}")
                                emitter.onSuccess(Result.success())
                            },
                            {
                                BuzzLog.d(tag, "BuzzAdPush createWork onCompleted")
                                // Reached when no notification was needed or no session key
                                // appeared within the polling window.
                                emitter.onSuccess(Result.success())
                            }
                    )
        }
    }

    /**
     * Public read of whatever config PushRepository currently holds; it may be null.
     */
    fun loadPushRemoteConfig(): PushRemoteConfig? {
        return pushRepository.pushRemoteConfig
    }

    companion object {
        private var sharedInstance: Picasso? = null

        /**
         * One image loader for all runs, so each run does not start threads of its own. Built here
         * rather than with Picasso.get(), which needs Picasso's content provider from the library
         * manifest.
         */
        @Synchronized
        private fun sharedPicasso(context: Context): Picasso =
            sharedInstance ?: Picasso.Builder(context.applicationContext).build().also { sharedInstance = it }
    }

}

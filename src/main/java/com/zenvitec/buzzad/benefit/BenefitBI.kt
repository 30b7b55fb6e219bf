/*
 * Builds the BI pipeline once. It creates an AppInfoHolder, one EventFilter shared by the local
 * and remote data sources, a Volley queue, the URL, header and param builders, and an
 * EventsDataRepository, then publishes the repository in a volatile field. init is synchronized so
 * two concurrent first calls cannot both build, while trackEvent reads the field without locking.
 * The event guid is stored in shared preferences, so it stays the same across launches.
 */
package com.zenvitec.buzzad.benefit

import android.content.Context
import com.android.volley.toolbox.Volley
import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.model.AppInfo
import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.data.repository.event.EventsDataRepository
import com.zenvitec.bi.data.repository.event.local.BIDatabase
import com.zenvitec.bi.data.repository.event.local.EventsLocalDataSource
import com.zenvitec.bi.data.repository.event.remote.EventsRemoteDataSource
import com.zenvitec.bi.data.repository.event.remote.HeadersBuilder
import com.zenvitec.bi.data.repository.event.remote.ParamsBuilder
import com.zenvitec.bi.data.repository.event.remote.UrlBuilder
import com.zenvitec.bi.domain.EventsRepository
import com.zenvitec.bi.entity.Event
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.VersionContext
import com.zenvitec.lib.BuzzLog
import java.util.UUID

/**
 * The component's BI: trackers hand their events here; they are kept in the database
 * bi-database_benefit and sent in batches to the BI path of the component's base server. Events
 * tracked before init are dropped.
 */
object BenefitBI {
    private const val TAG = "BenefitBI"
    private const val INSTANCE_NAME = "benefit"
    private const val EVENTS_PATH = "/api/v1/bi/events"
    private const val SDK_TYPE = "BuzzAdBenefit"
    /** How often kept events are sent, in seconds: the shortest period the repository takes. */
    private const val UPLOAD_PERIOD_SECONDS = 10 * 60
    private const val PREFS_NAME = "com.zenvitec.buzzad.benefit.bi"
    private const val KEY_EVENT_GUID = "event_guid"

    @Volatile
    private var eventsRepository: EventsRepository? = null

    /** Sets up the BI of the app; later calls change nothing. */
    @JvmStatic
    @Synchronized
    fun init(context: Context, appId: String) {
        // The check runs under the lock, and the field is assigned last, so a thread that sees it
        // non-null sees a fully built repository.
        if (eventsRepository != null) {
            return
        }
        // Only the application context reaches the database, queue and builders, so none of them
        // holds an activity.
        val appContext = context.applicationContext
        val appInfoHolder = AppInfoHolder()
        appInfoHolder.appInfo = AppInfo(appId, loadEventGuid(appContext), UPLOAD_PERIOD_SECONDS)
        // One instance goes to both sources, so a filter update made through one is seen by the
        // other.
        val eventFilter = EventFilter()
        val localDataSource = EventsLocalDataSource(
            BIDatabase.createInstance(appContext, INSTANCE_NAME).eventDao(),
            eventFilter,
        )
        val remoteDataSource = EventsRemoteDataSource(
            Volley.newRequestQueue(appContext),
            UrlBuilder({ BuzzAdBenefitCore.getBaseUrl() }, EVENTS_PATH),
            HeadersBuilder(appContext, SDK_TYPE, VersionContext.VERSION_NAME, VersionContext.VERSION_CODE),
            ParamsBuilder(VersionContext.VERSION_NAME) { userParams() },
            appInfoHolder,
            eventFilter,
        )
        eventsRepository = EventsDataRepository(
            localDataSource,
            remoteDataSource,
            EventDataEntityMapper(),
            appInfoHolder,
            INSTANCE_NAME,
        )
    }

    /** Keeps the event to be sent; an empty or non-numeric unit id means an app-wide event. */
    @JvmStatic
    fun trackEvent(unitId: String, eventType: String, eventName: String, attributes: Map<String, Any?>?) {
        // The volatile field is read once into a local, so the null check and the call use the
        // same value.
        val repository = eventsRepository
        if (repository == null) {
            BuzzLog.d(TAG, "BI is not initialized; dropped $eventType/$eventName")
            return
        }
        // toLongOrNull turns "" or "abc" into null and "123" into 123L.
        repository.saveEvent(Event(unitId.toLongOrNull(), eventType, eventName, attributes))
    }

    /** The publisher's user id, when the app has set one. */
    private fun userParams(): Map<String, Any> {
        val base = BuzzAdBenefitBase.getInstance()
        // Before the component is up there is no core to read, so no user_id is sent.
        val userId = if (base.isInitialized) base.core.userProfile.userId else null
        return if (userId != null) mapOf("user_id" to userId) else emptyMap()
    }

    private fun loadEventGuid(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // On first launch a random UUID is written with apply(), which saves asynchronously; later
        // launches read it back.
        return prefs.getString(KEY_EVENT_GUID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_EVENT_GUID, it).apply()
        }
    }
}

/*
 * Sends events to a remote endpoint as one JSON POST through a Volley request queue; saving is the
 * only operation it supports. Saving filters the events, builds a body from the mapped events, a
 * version, a UTC timestamp, app identity and extra parameters, then queues the request. The Volley
 * callbacks complete the RxJava Single, and a successful response also refreshes the shared
 * EventFilter's word list, which affects later saves.
 */
package com.zenvitec.bi.data.repository.event.remote

import com.android.volley.RequestQueue
import com.android.volley.Response
import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.model.mapper.EventDataJsonMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.data.repository.event.EventsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

internal class EventsRemoteDataSource(private val requestQueue: RequestQueue,
                                      private val urlBuilder: UrlBuilder,
                                      private val headersBuilder: HeadersBuilder,
                                      private val paramsBuilder: ParamsBuilder,
                                      private val appInfoHolder: AppInfoHolder,
                                      private val mapper: EventDataJsonMapper,
                                      private val eventFilter: EventFilter
) : EventsDataSource {

    /**
     * Supplies a default EventDataJsonMapper so callers need not provide one.
     */
    constructor(requestQueue: RequestQueue,
                urlBuilder: UrlBuilder,
                headersBuilder: HeadersBuilder,
                paramsBuilder: ParamsBuilder,
                appInfoHolder: AppInfoHolder,
                eventFilter: EventFilter) : this(requestQueue, urlBuilder, headersBuilder, paramsBuilder, appInfoHolder, EventDataJsonMapper(), eventFilter)

    /**
     * No per-call cap applies on the remote side.
     */
    override val eventQueryLimit: Int get() {
        return Integer.MAX_VALUE
    }
    /**
     * This getter and the other unsupported members throw as soon as they are accessed or called,
     * rather than returning a failing Single or Completable.
     */
    override val eventsCount: Single<Int> get() = throw RuntimeException("Fetching events count is not implemented.")

    override fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>> {
        // Nothing is built or sent until the Single is subscribed.
        return Single.create { emitter ->
            val filteredEvents = eventFilter.filterOut(events)
            val requestBody: JSONObject? = buildSaveRequestBody(filteredEvents)
            if (requestBody != null) {
                // The unfiltered events are passed on, so the emptiness check and the success
                // value use the original collection while the body holds only filtered ones.
                sendSaveRequest(events, requestBody, object : EventsDataSource.OnEventsSavedListener {
                    override fun onEventsSaved(events: Collection<EventData>) {
                        emitter.onSuccess(events)
                    }

                    override fun onFailure(throwable: Throwable) {
                        // tryOnError avoids routing the error to the global RxJava handler when
                        // the subscriber has already disposed.
                        emitter.tryOnError(throwable)
                    }
                })
            } else {
                emitter.tryOnError(IllegalStateException("Building request body is failure"))
            }
        }
    }

    override val events: Single<List<EventData>> get() = throw RuntimeException("Fetching events is not implemented.")

    override val staleEventsCount: Single<Int> get() = throw RuntimeException("Fetching stale events is not implemented.")

    override fun deleteEvents(events: Collection<EventData>): Completable
            = throw RuntimeException("Deleting events is not implemented.")

    override fun deleteStaleEvents(): Completable
            = throw RuntimeException("Deleting events is not implemented.")

    /**
     * Keys from paramsBuilder are put last, so any that share a name with "events", "version",
     * "timestamp", "app_id" or "guid" replace the earlier value.
     */
    private fun buildSaveRequestBody(events: Collection<EventData>): JSONObject? {
        val appInfo = appInfoHolder.getAppInfo()
        val body = JSONObject()
        try {
            body.put("events", mapper.transform(events))
            body.put("version", paramsBuilder.version)
            body.put("timestamp", formatTimestamp())
            // Without app info, the body carries no app_id or guid.
            if (appInfo != null) {
                body.put("app_id", appInfo.appId)
                body.put("guid", appInfo.eventGuid)
            }
            val params: Map<String, Any> = paramsBuilder.build()
            for (key in params.keys) {
                body.put(key, params[key])
            }
            return body
        } catch (e: JSONException) {
            return null
        }
    }

    private fun sendSaveRequest(events: Collection<EventData>, requestBody: JSONObject, listener: EventsDataSource.OnEventsSavedListener) {
        // With an empty collection no request is queued and the listener is not called.
        if (events.isEmpty()) {
            return
        }
        val request: EventsPostRequest = EventsPostRequest(
                urlBuilder.url,
                headersBuilder.getHeaders(appInfoHolder.getAppInfo()),
                requestBody,
                Response.Listener<JSONObject> { response ->
                    eventFilter.updateFilteringWords(response.optJSONArray("event_type_filter"))

                    listener.onEventsSaved(events)
                },
                Response.ErrorListener { error ->
                    listener.onFailure(error)
                }
        )
        requestQueue.add(request)
    }

    private fun formatTimestamp(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // trailing Z is a literal, made accurate by forcing UTC.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        format.setTimeZone(TimeZone.getTimeZone("UTC"))
        return format.format(Date())
    }
}

/*
 * Collects query parameters through chained setters that each return the builder, and appends them
 * to the raw URL only when build() is called.
 */
package com.zenvitec.buzzad.benefit.core.ad

import android.net.Uri

/**
 * A campaign's click URL with what the server needs to know of the click: the campaign's extra
 * and payload, the app's package, and the user's token and device. Unset or empty values are left
 * out.
 */
class ClickUrlBuilder(private val rawClickUrl: String) {
    /**
     * Insertion order is kept, so parameters appear in the order they were first set; setting one
     * again replaces its value in place.
     */
    private val params = LinkedHashMap<String, String?>()

    fun campaignExtra(extra: String?) = apply { params["extra"] = extra }

    fun campaignPayload(payload: String?) = apply { params["payload"] = payload }

    fun packageName(packageName: String?) = apply { params["package_name"] = packageName }

    fun unitDeviceToken(unitDeviceToken: String?) = apply { params["unit_device_token"] = unitDeviceToken }

    /**
     * An Int never becomes empty, so once this is set, device_id is always sent, even when it is
     * 0.
     */
    fun deviceId(deviceId: Int) = apply { params["device_id"] = deviceId.toString() }

    fun build(): String {
        val builder = Uri.parse(rawClickUrl).buildUpon()
        // A raw URL ending in ?a=1, with extra set to "e" and an empty payload, becomes one ending
        // in ?a=1&extra=e.
        params.forEach { (key, value) -> if (!value.isNullOrEmpty()) builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}

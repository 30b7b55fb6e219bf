/*
 * Gson fills each field from its snake_case JSON name and leaves null whatever the answer lacks.
 */
package com.zenvitec.lib.apiclient.feature.session

import com.google.gson.annotations.SerializedName

data class SessionResponse(
    @SerializedName("device_id") val deviceId: Long?,
    @SerializedName("session_key") val sessionKey: String?,
)

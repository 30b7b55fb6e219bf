/*
 * A stateless mapping from a session answer to a Session; its only failure is a missing session
 * key.
 */
package com.zenvitec.lib.session.data.mapper

import com.zenvitec.lib.apiclient.feature.session.SessionResponse
import com.zenvitec.lib.session.domain.model.Session

class SessionMapper {

    /**
     * The server answers with the device and key only; the user is the one the session was asked
     * for. An answer without a session key fails the request.
     */
    fun transform(userId: String, response: SessionResponse): Session {
        // checkNotNull throws an IllegalStateException with the quoted message; a missing device
        // id becomes 0, as SessionSharedPreferenceCache.get also reads an absent device entry.
        return Session(
            userId = userId,
            sessionKey = checkNotNull(response.sessionKey) { "The session answer has no session_key" },
            deviceId = response.deviceId ?: 0L,
        )
    }
}

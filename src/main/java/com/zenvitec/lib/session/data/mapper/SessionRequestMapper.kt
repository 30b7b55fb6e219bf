/*
 * Builds one map per request; values pass through unconverted, nulls included.
 */
package com.zenvitec.lib.session.data.mapper

import com.zenvitec.lib.session.domain.model.SessionRequest

/**
 * Names each field of a session request as the server reads it.
 */
class SessionRequestMapper {

    fun transform(request: SessionRequest): Map<String, Any?> {
        // linkedMapOf fixes the key order as app_id, publisher_user_id, ifa, gender, birth_year;
        // its Map<String, Any?> is the type ParamsBuilder.build takes.
        return linkedMapOf(
            "app_id" to request.appId,
            "publisher_user_id" to request.userId,
            "ifa" to request.adId,
            "gender" to request.gender,
            "birth_year" to request.birthYear,
        )
    }
}

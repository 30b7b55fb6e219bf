/*
 * Sends the unit id as unit_id and maps the reply's user_id, gender and birth_year into an
 * ExternalProfile; the opt getters give defaults for absent fields instead of failing.
 */
package com.zenvitec.buzzad.benefit.externalprofile.data.source.remote

import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import io.reactivex.Single

class ExternalProfileDataSourceRetrofit(private val api: ExternalProfileServiceApi) {
    fun fetch(unitId: String): Single<ExternalProfile> =
        api.fetchProfile(mapOf("unit_id" to unitId)).map { ExternalProfile(it.optString("user_id"), it.optString("gender"), it.optInt("birth_year")) }
}

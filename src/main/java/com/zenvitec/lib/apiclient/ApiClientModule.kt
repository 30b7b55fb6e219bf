/*
 * Each method wraps whatever OkHttpClient it is handed in a new API object; the two Factory
 * classes call these methods.
 */
package com.zenvitec.lib.apiclient

import com.zenvitec.lib.apiclient.feature.session.SessionServiceApi
import com.zenvitec.lib.apiclient.feature.unit.UnitServiceApi
import okhttp3.OkHttpClient

/**
 * Builds the HTTP clients of the session and unit features on the component's OkHttpClient.
 */
class ApiClientModule {

    fun provideSessionServiceApi(httpClient: OkHttpClient): SessionServiceApi {
        return SessionServiceApi(httpClient)
    }

    fun provideUnitServiceApi(httpClient: OkHttpClient): UnitServiceApi {
        return UnitServiceApi(httpClient)
    }
}

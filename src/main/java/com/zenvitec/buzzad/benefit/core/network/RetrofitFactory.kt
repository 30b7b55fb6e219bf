/*
 * Builds a Retrofit whose OkHttp client adds the component's headers through an interceptor. The
 * interceptor reads the core's auth token when each request is sent, not when the client is built,
 * so a Retrofit made before sign-in sends the token once one exists.
 */
package com.zenvitec.buzzad.benefit.core.network

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * A Retrofit for one of the component's servers: each request carries the component's headers,
 * with the user's session token where there is one.
 */
object RetrofitFactory {
    @JvmStatic
    fun create(context: Context, baseUrl: String): Retrofit {
        // The interceptor lives as long as the client, so only the application context is
        // captured, never an Activity passed in.
        val appContext = context.applicationContext
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val core = BuzzAdBenefitBase.getInstance().core
                val token = core.authManager.authToken
                val headers = if (token != null) {
                    core.headerBuilder.buildHeadersWithAuthToken(appContext, token)
                } else {
                    core.headerBuilder.buildDefaultHeaders(appContext)
                }
                val request = chain.request().newBuilder()
                // header() replaces a same-named header already on the request instead of adding a
                // second one.
                headers.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .build()
    }
}

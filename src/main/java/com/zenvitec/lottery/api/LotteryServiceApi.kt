/*
 * Retrofit declarations of the two endpoints; their bodies come back raw, and
 * LotteryRemoteDataSource parses them.
 */
package com.zenvitec.lottery.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The lottery server's calls; each answers the ticket as JSON. */
interface LotteryServiceApi {
    @GET("api/v1/lottery")
    fun getLotteryTicket(): Call<ResponseBody>

    /**
     * The slot fills the path segment.
     */
    @POST("api/v1/lottery/{slot}/draw")
    fun draw(@Path("slot") slot: Long): Call<ResponseBody>
}

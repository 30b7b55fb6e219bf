/*
 * Fetches a unit's CPS category names with a blocking Retrofit call wrapped in
 * Single.fromCallable. The request runs on whatever scheduler the subscriber picks, and the
 * category strings are read out of the JSON body.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import com.zenvitec.buzzad.benefit.core.ad.data.source.CpsCategoryDataSource
import io.reactivex.Single
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import java.io.IOException

/** Asks the ad server for a unit's shopping categories (GET api/v1/cps_categories). */
class CpsCategoryRemoteDataSourceRetrofit(retrofit: Retrofit) : CpsCategoryDataSource {
    private interface CpsCategoryServiceApi {
        @GET("api/v1/cps_categories")
        fun getCpsCategories(@Query("unit_id") unitId: String): Call<ResponseBody>
    }

    private val api = retrofit.create(CpsCategoryServiceApi::class.java)

    /**
     * execute() blocks, so subscribe off the main thread. Nothing runs until subscription.
     */
    override fun fetchCpsCategories(unitId: String): Single<List<String>> = Single.fromCallable {
        val response = api.getCpsCategories(unitId).execute()
        // Any non-2xx status fails the Single with an IOException carrying the code, e.g. "CPS
        // categories: HTTP 500".
        if (!response.isSuccessful) throw IOException("CPS categories: HTTP ${response.code()}")
        val categories = JSONObject(response.body()?.string().orEmpty()).optJSONArray("categories")
        // A body without a "categories" array yields an empty list rather than an error.
        if (categories == null) emptyList() else (0 until categories.length()).map(categories::getString)
    }
}

/*
 * Each call runs its Retrofit call synchronously inside Single.fromCallable, so nothing is sent
 * until subscription, and the request runs on whatever scheduler subscribes, which LotteryUseCase
 * sets to IO. A successful body is parsed into a LotteryTicket by one Gson that all instances
 * share.
 */
package com.zenvitec.lottery.data

import com.google.gson.Gson
import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.api.LotteryServiceApi
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import java.io.IOException

/** The ticket from the lottery server; a refused call fails with the server's answer. */
internal class LotteryRemoteDataSource(private val api: LotteryServiceApi) : LotteryDataSource {
    override fun getLotteryTicket(): Single<LotteryTicket> = Single.fromCallable { execute(api.getLotteryTicket()) }

    override fun draw(slot: Long): Single<LotteryTicket> = Single.fromCallable { execute(api.draw(slot)) }

    private fun execute(call: Call<ResponseBody>): LotteryTicket {
        val response = call.execute()
        if (!response.isSuccessful) {
            throw IOException("lottery server answered ${response.code()}: ${response.errorBody()?.string()}")
        }
        return gson.fromJson(response.body()!!.charStream(), LotteryTicket::class.java)
    }

    private companion object {
        val gson = Gson()
    }
}

/*
 * Requests a VAST ad over HTTP and reports the result through a callback. requestAd builds the URL
 * from the AdConfig with buildUrl and sends it asynchronously on a shared OkHttp client. On a
 * successful response it parses the body into a new VastAd and hands it to VastListener.onSuccess.
 * Network failures and non-2xx responses reach VastListener.onError instead.
 */
package vast.client

import covi.vast.ConfigException
import covi.vast.AdConfig
import covi.vast.VastParser
import vast.model.VastAd
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class VastClient(private val coviConfig: AdConfig){

    /**
     * One client per VastClient is reused by every requestAd call; connecting may take up to 5
     * seconds, and each read or write up to 3.
     */
    private val httpClient = OkHttpClient.Builder().apply {
        connectTimeout (5, TimeUnit.SECONDS)
        readTimeout (3, TimeUnit.SECONDS)
        writeTimeout (3, TimeUnit.SECONDS)
    }.build()

    /**
     * The base URL depends on getType: only "prod" and "dev" are accepted, and anything else
     * throws ConfigException. Optional parameters are appended only when set, so age 0 and an
     * empty gender or adid are left out, while age 25 adds "&age=25".
     */
    @Throws(ConfigException::class)
    private fun buildUrl(): String {
        var url = when(coviConfig.getType()){
                "prod" -> "https://vast.adserver.example/vast/request"
                "dev"  -> "https://vast-beta.adserver.example/vast/request"
                else -> throw ConfigException("type에 정의되지 않은 값을 설정했습니다.")
        }
        // The setting "vast.server" (a system property such as http://127.0.0.1:8080) sends the
        // request to that server instead, with the same path and query.
        System.getProperty("vast.server")?.let { url = "$it/vast/request" }
        url += "?type=${coviConfig.getType()}&pcode=${coviConfig.getPcode()}&category=${coviConfig.getCategory()}&dty=${coviConfig.getDty()}&browser=${coviConfig.getBrowser()}"
        if(coviConfig.getAge() > 0) url += "&age=${coviConfig.getAge()}"
        if(coviConfig.getGender().isNotEmpty()) url += "&gender=${coviConfig.getGender()}"
        if(coviConfig.getAdid().isNotEmpty()) url += "&adid=${coviConfig.getAdid()}"

        return url
    }

    /**
     * The URL is built on the caller's thread, so a bad type throws ConfigException here before
     * any request is sent. The listener is called later, from OkHttp's callback thread.
     */
    @Throws(ConfigException::class)
    fun requestAd(parsingListener: VastListener) {

        val request = Request.Builder()
            .url(buildUrl())
            .build()

        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                parsingListener.onError(e)
            }
            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // use closes the response on every path out of this block.
                    if (!response.isSuccessful) {
                        parsingListener.onError(IOException("Unexpected code $response"))
                        return
                    }
                    // A new VastAd starts with the default tracking map, including the "start"
                    // entry used below.
                    val vastAd = VastAd()
                    VastParser(response.body()!!.string(), vastAd).parse()
                    // In click-to-play mode the start event is reported to the CTP URL
                    if(coviConfig.getPlaytype() == "ctp") vastAd.run { creative.trackEvents["start"]!!.url = playTypeCtpUrl }
                    parsingListener.onSuccess(vastAd)
                }
            }
        })
    }

    interface VastListener{
        fun onSuccess (vastAd : VastAd)
        fun onError(e: IOException)
    }
}

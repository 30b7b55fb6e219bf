/*
 * Starts an ad request for an AdConfig and relays the outcome to a LoadListener on the Android
 * main thread. load hands a FetchCallback to VastClient, and the callback posts each result to the
 * main looper. There an ad whose error code is E000 is reported as success. Any other code, or a
 * network IOException wrapped as code E999, is reported as failure.
 */
package covi.vast

import android.os.Handler
import android.os.Looper
import java.io.IOException
import vast.client.VastClient
import vast.model.VastAd
import vast.model.VastAdError

class VastLoader(private val coviConfig: AdConfig) {

    @Throws(ConfigException::class)
    fun load(loadListener: LoadListener) {
        VastClient(coviConfig).requestAd(FetchCallback(loadListener))
    }

    interface LoadListener {
        fun onLoadSuccess(vastAd: VastAd)
        fun onLoadFailure(error: VastAdError)
    }

    class FetchCallback internal constructor(private val loadListener: LoadListener) : VastClient.VastListener {

        override fun onSuccess(vastAd: VastAd) {
            Handler(Looper.getMainLooper()).post {
                dispatch(vastAd, loadListener)
            }
        }

        /**
         * Failures are posted to the main looper before the listener sees them.
         */
        override fun onError(e: IOException) {
            val error = VastAdError("E999", "기타 오류 : $e")
            Handler(Looper.getMainLooper()).post {
                loadListener.onLoadFailure(error)
            }
        }

        private fun dispatch(vastAd: VastAd, loadListener: LoadListener) {
            if (vastAd.error.errorCode == "E000") {
                loadListener.onLoadSuccess(vastAd)
            } else {
                loadListener.onLoadFailure(vastAd.error)
            }
        }

    }

}

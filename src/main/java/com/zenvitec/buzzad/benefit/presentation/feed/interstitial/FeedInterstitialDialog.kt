/*
 * Loads one ad of the unit named in the intent when the screen is first created, hands it to the
 * shared view model and opens the matching bottom sheet, which reads the ad back from that view
 * model. Ads of type SDK first go through a renderer loaded off the main thread; the others are
 * shown directly. Dismissing the sheet finishes this screen, and every failure path finishes it
 * too.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.adnadloader.SdkRendererFactory
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedNativeAdBottomSheetDialog
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet.FeedSdkAdBottomSheetDialog
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A see-through screen that loads one ad of a unit and shows it in a bottom sheet: an ad an ad
 * network fills in the SDK sheet, any other in the native sheet. Closing the sheet finishes the
 * screen, with RESULT_OK for an exit ad (the user chose to leave); no ad finishes it at once.
 */
class FeedInterstitialDialog : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the restore check, so a screen recreated from saved state still reports
        // RESULT_OK for an exit ad.
        if (intent.getBooleanExtra(KEY_IS_EXIT_AD, false)) setResult(Activity.RESULT_OK)
        // On recreation nothing is loaded again: the fragment manager restores the open sheet, and
        // on a configuration change the view model it reads still holds the ad.
        if (savedInstanceState != null) return
        // Without a unit id there is nothing to load, so the screen closes at once.
        val unitId = intent.getStringExtra(KEY_UNIT_ID) ?: return finish()
        // Copied onto the loaded ad; a missing extra leaves it null.
        val launcher = intent.getSerializableExtra(KEY_LAUNCHER) as Launcher?
        BuzzAdNative(unitId).loadAd(NativeAdRequest.Builder().build(), object : BuzzAdNative.AdLoadListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                nativeAd.launcher = launcher
                if (nativeAd.ad.adType == AdType.SDK) showSdkAd(nativeAd) else showNativeAd(nativeAd)
            }

            override fun onLoadFailed(adError: AdError) {
                BuzzLog.d(TAG, "No interstitial ad: $adError")
                finish()
            }
        })
    }

    private fun showNativeAd(nativeAd: NativeAd) {
        // The load can finish after the screen has started closing; opening a dialog then is
        // skipped.
        if (isFinishing) return
        ViewModelProvider(this).get(FeedInterstitialViewModel::class.java).interstitialNativeAd.value = nativeAd
        FeedNativeAdBottomSheetDialog().show(supportFragmentManager, TAG)
    }

    @SuppressLint("CheckResult")
    private fun showSdkAd(nativeAd: NativeAd) {
        // The renderer is loaded on the io scheduler and delivered on the main thread; a load
        // error finishes the screen.
        SdkRendererFactory(this).load(nativeAd.ad)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ renderer ->
                if (isFinishing) return@subscribe
                // The renderer and ad are stored before the sheet opens, so the sheet finds them
                // in the view model.
                ViewModelProvider(this).get(FeedInterstitialViewModel::class.java).interstitialSdkAd.value = renderer to nativeAd.ad
                FeedSdkAdBottomSheetDialog().show(supportFragmentManager, TAG)
            }, { finish() })
    }

    companion object {
        const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.interstitial.KEY_UNIT_ID"
        const val KEY_LAUNCHER = "com.zenvitec.buzzad.benefit.presentation.feed.interstitial.KEY_LAUNCHER"
        const val KEY_IS_EXIT_AD = "com.zenvitec.buzzad.benefit.presentation.feed.interstitial.KEY_IS_EXIT_AD"
        private const val TAG = "FeedInterstitialDialog"
    }
}

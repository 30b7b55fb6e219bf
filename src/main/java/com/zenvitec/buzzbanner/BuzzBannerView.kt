/*
 * Hosts a banner ad inside a ConstraintLayout, set up from XML attributes or a BuzzBannerConfig,
 * and forwards click, failure and load events to one BuzzBannerViewListener. Each constructor
 * inflates the binding before it reads attributes, because the setters write straight into the
 * inner bannerAdView. There are two load paths: onResume() resumes the inflated bannerAdView,
 * while onResume(activity) asks a BuzzBannerAdLoader for a fresh view and swaps it in. Both paths,
 * and onPause and onDestroy, need placementId to be set first.
 */
package com.zenvitec.buzzbanner

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenrovel.cashblock.unit.adcash.BannerAdSize
import com.zenrovel.cashblock.unit.adcash.view.BannerAdView
import com.zenvitec.buzzbanner.BuzzBanner.BannerSize
import com.zenvitec.buzzbanner.databinding.BuzzBannerViewLayoutBinding
import com.zenvitec.lib.BuzzLog
import org.json.JSONException

@Suppress("unused")
class BuzzBannerView : ConstraintLayout {

    private lateinit var binding: BuzzBannerViewLayoutBinding
    private var placementId: String? = null
    private var bannerSize: BannerSize = BannerSize.W320XH50
    /**
     * Starts as no-op callbacks so events can be forwarded before a caller registers its own
     * listener.
     */
    private var listener: BuzzBannerViewListener = object : BuzzBannerViewListener {
        override fun onClicked() {
        }

        override fun onFailed(adError: AdError) {
        }

        override fun onLoaded() {
        }
    }

    constructor(context: Context) : super(context) {
        inflateBinding()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateBinding()
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateBinding()
        readAttributes(attrs)
    }

    private fun inflateBinding() {
        binding = BuzzBannerViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        // Connects the inner bannerAdView to the listener field right after inflation, so its
        // events are forwarded even if a caller never registers a listener.
        setBuzzBannerViewListener(listener)
    }

    @Throws(JSONException::class)
    private fun loadAd(activity: Activity) {
        // Copies the field into a non-null local; with no placement id the listener gets an
        // AdError and no request is made.
        val placementId = placementId ?: let {
            listener.onFailed(AdError("PlacementId is not set."))
            return
        }
        val bannerSize = bannerSize
        val adLoaderListener = object : BuzzBannerAdLoader.BuzzBannerListener {
            override fun onClicked() {
                listener.onClicked()
            }

            override fun onFailed(error: AdError) {
                listener.onFailed(error)
            }

            override fun onLoaded(adView: View, size: BannerSize) {
                listener.onLoaded()
                // Clears every child, including the inflated binding layout, so the loaded view
                // becomes the only content.
                removeAllViews()
                addView(adView)
            }
        }
        BuzzBannerAdLoader(
            activity,
            placementId,
            bannerSize,
            adLoaderListener
        ).requestAd()
    }

    private fun readAttributes(attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.BuzzBannerView, 0, 0
        ).apply {
            try {
                // The attribute is an index into BannerSize.values() and defaults to 0 (W320XH50);
                // a value past the last constant throws.
                bannerSize = getInteger(R.styleable.BuzzBannerView_bz_banner_size, 0).let {
                    BannerSize.values()[it]
                }
                placementId = getString(R.styleable.BuzzBannerView_bz_placement_id)
                // The size reaches bannerAdView only when a placement id is present; otherwise
                // only the fields change.
                placementId?.let {
                    setPlacementId(it)
                    setBannerAdSize(bannerSize)
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if the size lookup
                // throws.
                recycle()
            }
        }
    }

    private fun setBannerAdSize(bannerSize: BannerSize) {
        val bannerAdSize = when (bannerSize) {
            BannerSize.W320XH50 -> BannerAdSize.W320XH50
            BannerSize.W320XH100 -> BannerAdSize.W320XH100
        }
        this.bannerSize = bannerSize
        binding.bannerAdView.setBannerAdSize(bannerAdSize)
    }

    private fun setPlacementId(placementId: String) {
        this.placementId = placementId
        binding.bannerAdView.setPlacementId(placementId)
    }

    fun onDestroy() {
        // Like onPause, this does nothing when no placement id was ever set.
        placementId?.let {
            binding.bannerAdView.onDestroy()
        }
    }

    fun onPause() {
        placementId?.let {
            binding.bannerAdView.onPause()
        }
    }

    fun onResume() {
        // Unlike onPause and onDestroy, a missing placement id is reported to the listener as a
        // failure.
        placementId ?: let {
            listener.onFailed(AdError("PlacementId is not set."))
            return
        }
        binding.bannerAdView.onResume()
    }


    @Throws(JSONException::class)
    fun onResume(activity: Activity) {
        loadAd(activity)
    }

    fun setBuzzBannerConfig(buzzBannerConfig: BuzzBannerConfig) {
        setBannerAdSize(buzzBannerConfig.bannerSize)
        setPlacementId(buzzBannerConfig.placementId)
        invalidate()
        requestLayout()
    }

    fun setBuzzBannerViewListener(listener: BuzzBannerViewListener) {
        this.listener = listener
        // The wrapper captures the listener parameter, converts the ad library's AdError to this
        // package's AdError by its message, hides bannerAdView on failure and shows it on load.
        binding.bannerAdView.setListener(object : BannerAdView.Listener {
            override fun onClicked() {
                listener.onClicked()
                BuzzLog.d("BuzzBannerView", "onClicked")
            }

            override fun onFailed(adError: com.zenrovel.cashblock.unit.adcash.AdError) {
                listener.onFailed(com.zenvitec.buzzbanner.AdError(adError.errorMessage))
                binding.bannerAdView.visibility = GONE
                BuzzLog.d("BuzzBannerView", "onFailed: ${adError.errorMessage}")
            }

            override fun onLoaded() {
                listener.onLoaded()
                binding.bannerAdView.visibility = VISIBLE
                BuzzLog.d("BuzzBannerView", "onLoaded")
            }
        })
    }

    companion object
}

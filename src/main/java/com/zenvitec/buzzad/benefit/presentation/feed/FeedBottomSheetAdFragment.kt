/*
 * Shows an in-app browser page with a banner above it in a bottom sheet. The URL can arrive before
 * or after the view exists: both setUrl and onViewCreated call loadUrlFragment, which commits only
 * once the fragment is added. onViewCreated then builds the event tracker from the unit id, reads
 * the feed session id, and loads the banner from the stored placement. Banner click, show and
 * no-ad results are tracked only when both a tracker and a session id exist. The banner view
 * receives pause, resume and destroy along with the fragment's view lifecycle.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFragmentBottomSheetBinding
import com.zenvitec.buzzad.browser.BuzzAdBrowser
import com.zenvitec.buzzbanner.AdError
import com.zenvitec.buzzbanner.BuzzBannerViewListener

internal class FeedBottomSheetAdFragment : Fragment() {
    private var unitId: String? = null
    private var url: String? = null

    private var feedSessionId: String? = null
    private var _binding: BzFragmentBottomSheetBinding? = null
    private lateinit var feedBannerConfigRepository: FeedBannerConfigRepository
    private var eventTracker: FeedEventTracker? = null

    /**
     * Must be set before onViewCreated, where initEventTracker reads it once; a null unit id
     * leaves tracking off.
     */
    fun setUnitId(unitId: String?) {
        this.unitId = unitId
    }

    fun setUrl(url: String?) {
        this.url = url
        // Before the fragment is added this does nothing, and the call in onViewCreated commits
        // the page later.
        loadUrlFragment()
    }

    private fun loadFeedSessionId() {
        val feedSessionIdRepository = FeedSessionIdRepository(requireContext())
        val feedSessionId = feedSessionIdRepository.getFeedSessionId()
        // An empty stored id leaves feedSessionId null, which makes every trackBannerEvent call
        // return without sending.
        if (feedSessionId.isNotEmpty()) {
            this.feedSessionId = feedSessionId
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding: BzFragmentBottomSheetBinding get() = _binding!!

    private fun trackBannerEvent(
        eventType: FeedEventTracker.EventType,
        eventName: FeedEventTracker.EventName,
        bannerPlacementId: String,
    ) {
        val feedSessionId = feedSessionId ?: return
        eventTracker?.trackEvent(
            eventType,
            eventName,
            hashMapOf<String, Any>(
                FeedEventTracker.EventAttributeKey.BANNER_PLACEMENT_ID.toString() to bannerPlacementId,
            ).apply {
                // Only no-ad events carry the bridge-page flag; for example a no-ad failure sends
                // {BANNER_PLACEMENT_ID: id, IS_BRIDGE_PAGE: true}, while click and show send only
                // the placement id.
                if (eventType == FeedEventTracker.EventType.NO_AD) {
                    put(FeedEventTracker.EventAttributeKey.IS_BRIDGE_PAGE.toString(), true)
                }
            },
            feedSessionId,
        )
    }

    private fun initBannerConfigRepository() {
        feedBannerConfigRepository = FeedBannerConfigRepository(requireContext())
    }

    private fun initEventTracker() {
        val unitId = unitId ?: return
        eventTracker = FeedEventTracker(unitId)
    }

    private fun loadBanner() {
        // With no stored placement this returns before any config or listener is set, so the
        // banner view keeps its layout state.
        val buzzBannerConfig = feedBannerConfigRepository.getBannerConfig() ?: return
        val bannerPlacementId = feedBannerConfigRepository.getBannerPlacementId()
        if (bannerPlacementId.isEmpty()) return
        binding.buzzBannerView.setBuzzBannerConfig(buzzBannerConfig)
        binding.buzzBannerView.setBuzzBannerViewListener(object : BuzzBannerViewListener {
            override fun onClicked() {
                trackBannerEvent(
                    FeedEventTracker.EventType.BRIDGE_PAGE_CLICK,
                    FeedEventTracker.EventName.BANNER,
                    bannerPlacementId,
                )
            }

            override fun onFailed(adError: AdError) {
                // Every failure hides the banner, but only a no-ad error is tracked.
                binding.buzzBannerView.visibility = View.GONE
                if (adError.isNoAdError()) {
                    trackBannerEvent(
                        FeedEventTracker.EventType.NO_AD,
                        FeedEventTracker.EventName.BANNER,
                        bannerPlacementId,
                    )
                }
            }

            override fun onLoaded() {
                binding.buzzBannerView.visibility = View.VISIBLE
                trackBannerEvent(
                    FeedEventTracker.EventType.BRIDGE_PAGE_SHOW,
                    FeedEventTracker.EventName.BANNER,
                    bannerPlacementId,
                )
            }
        })
    }

    private fun loadUrlFragment() {
        val url = url
        // isAdded guards childFragmentManager use before attach; each call replaces whatever page
        // is already in fragmentContainer instead of adding another.
        if (isAdded && url != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.fragmentContainer, BuzzAdBrowser.getInstance(context).getFragment(url))
            transaction.commit()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BzFragmentBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The banner is destroyed before the binding is cleared, while the view is still
        // reachable.
        binding.buzzBannerView.onDestroy()
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        binding.buzzBannerView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.buzzBannerView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadUrlFragment()
        initEventTracker()
        loadFeedSessionId()
        // The repository must exist before loadBanner reads it; the tracker and session id are
        // read only when banner callbacks fire.
        initBannerConfigRepository()
        loadBanner()
    }
}

/*
 * Prepares ad creatives before they are used. Covi SDK video creatives are filled by loading an ad
 * through BuzzCoviAgent, VAST and direct video creatives are rejected, and all others pass through
 * unchanged. update picks the branch and returns a Single. For Covi, it builds a config from the
 * creative and a profile from the session user, then copies the loaded title, description, icon
 * and call-to-action onto that same creative object. A timeout sets isCoviRestricted, which makes
 * later Covi loads fail at once until init clears it.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.service

import com.zenvitec.buzzad.benefit.core.ad.domain.service.CreativeSupplementService
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.AutoplayType
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeDirectVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.video.BuzzCoviAgent
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.covi.BuzzCovi
import com.zenvitec.lib.covi.BuzzCoviConfig
import com.zenvitec.lib.covi.BuzzCoviProfile
import com.zenvitec.lib.covi.BuzzCoviVideoAd
import com.zenvitec.lib.covi.BuzzCoviVideoAdError

import java.util.Calendar

import io.reactivex.Single
import io.reactivex.SingleEmitter

class CreativeSupplementServiceImpl(
	private val buzzCoviAgent: BuzzCoviAgent,
	private val buzzAdSessionRepository: BuzzAdSessionRepository,
) : CreativeSupplementService {
	/**
	 * Set only by a Covi timeout and cleared only by init. While it is true, loadCoviAd returns an
	 * error without calling the SDK.
	 */
	var isCoviRestricted = false

	private fun toCoviAutoPlay(autoPlayType: AutoplayType) =
		when (autoPlayType) {
			AutoplayType.ENABLED -> BuzzCoviConfig.AutoPlay.ENABLED
			AutoplayType.DISABLED -> BuzzCoviConfig.AutoPlay.DISABLED
			AutoplayType.ON_WIFI -> BuzzCoviConfig.AutoPlay.ON_WIFI
		}

	private fun toCoviProfile(userProfile: UserProfile): BuzzCoviProfile {
		return BuzzCoviProfile(
			userProfile.adId,
			when (userProfile.gender) {
				"M" -> BuzzCoviProfile.Gender.MALE
				"F" -> BuzzCoviProfile.Gender.FEMALE
				else -> BuzzCoviProfile.Gender.FEMALE
			},
			Calendar.getInstance().get(Calendar.YEAR) - userProfile.birthYear,
		)
	}

	private fun loadCoviAd(
		coviVideoAdKey: String,
		coviAd: CreativeVideoSdkCovi,
	): Single<Creative> =
		if (!buzzCoviAgent.isIntegrated) {
			Single.error(Exception("BuzzCovi is not integrated."))
		} else {
			if (isCoviRestricted) {
				Single.error(Exception("Covi lineitem is restricted."))
			} else {
				Single.create { emitter ->
					startCoviLoad(
						coviVideoAdKey,
						coviAd,
						emitter,
					)
				}
			}
		}

	private fun startCoviLoad(
		coviVideoAdKey: String,
		coviAd: CreativeVideoSdkCovi,
		emitter: SingleEmitter<Creative>,
	) {
		buzzCoviAgent.get().loadAd(
			coviVideoAdKey,
			BuzzCoviConfig(
				toCoviAutoPlay(AutoplayType.valueOf(coviAd.autoplay)),
				coviAd.pcode,
				coviAd.category,
			),
			toCoviProfile(buzzAdSessionRepository.getUserProfile()),
			object : BuzzCovi.BuzzCoviAdLoadListener {
				// Mutates the creative passed in and emits that same instance, not a copy.
				override fun onLoaded(videoAd: BuzzCoviVideoAd) {
					coviAd.title = videoAd.title
					coviAd.description = videoAd.description
					coviAd.iconUrl = videoAd.iconUrl
					coviAd.callToAction = videoAd.cta

					emitter.onSuccess(coviAd)
				}

				override fun onError(videoAdError: BuzzCoviVideoAdError) {
					// Only timeouts restrict later Covi loads; any other error fails just this one
					// load.
					if (videoAdError.type == BuzzCoviVideoAdError.ErrorType.TIMEOUT) {
						BuzzLog.e(
							"CreativeSupplementServiceImpl",
							"Covi SDK is timed out. Rest Covi lineitems are not requested",
						)
						isCoviRestricted = true
					}
					emitter.onError(Exception("An Error occurred while loading Covi ad: ${videoAdError.type} - ${videoAdError.message}"))
				}
			},
		)
	}

	/**
	 * A creative matches if either its type tag or its class indicates VAST or direct video.
	 */
	private fun isDeprecatedCreative(creative: Creative) =
		Creative.Type.VAST == creative.type ||
			creative is CreativeVastVideo ||
			Creative.Type.VIDEO == creative.type ||
			creative is CreativeDirectVideo

	private fun isVideoSdkCovi(creative: Creative) =
		Creative.Type.VIDEO_SDK_COVI == creative.type && creative is CreativeVideoSdkCovi

	override fun init() {
		// Lets Covi loads run again after an earlier timeout; call this before a new round of
		// updates.
		isCoviRestricted = false
	}

	override fun update(
		nativeAdId: String,
		creative: Creative,
	): Single<Creative> =
		if (isVideoSdkCovi(creative)) {
			loadCoviAd(nativeAdId, creative as CreativeVideoSdkCovi)
		} else if (isDeprecatedCreative(creative)) {
			Single.error(Exception("Creative is deprecated: type: ${creative.type}"))
		} else {
			Single.just(creative)
		}

	companion object
}

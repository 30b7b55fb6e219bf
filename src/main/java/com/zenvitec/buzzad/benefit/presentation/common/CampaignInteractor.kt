/*
 * Routes a campaign's user actions: beacon URL lists go to the CampaignEventDispatcher, and pages
 * open through the given Launcher, or a new DefaultLauncher when none is given. Ad clicks fire
 * beacons before opening the landing page, article clicks go through the extauth login check, and
 * open() only launches a URL, without beacons.
 */
package com.zenvitec.buzzad.benefit.presentation.common

import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.login.CheckLoginActionFactory
import com.zenvitec.buzzad.benefit.presentation.login.OnLoggedInListener
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface
import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * What a campaign reports: its impression and click beacons, and the landing page it opens
 * through the launcher (the default one where none is given). For a view that shows a NativeAd,
 * click(campaign, onClicked) gives the ad its click, then runs the view's own reaction.
 */
class CampaignInteractor(
    private val context: Context,
    private val campaignEventDispatcher: CampaignEventDispatcher,
    private val launcher: Launcher?,
) {
    /**
     * Uses the SDK core's dispatcher and no launcher, so pages open with DefaultLauncher.
     */
    constructor(context: Context) : this(context, BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher, null)

    /** A feed screen's interactor; the screen's session id is not needed to open a page. */
    constructor(context: Context, sessionId: String?, campaignEventDispatcher: CampaignEventDispatcher, launcher: Launcher?) :
        this(context, campaignEventDispatcher, launcher)

    /**
     * Both impress and callClickBeacons simply dispatch a URL list; the names only tell which
     * beacons are sent.
     */
    fun impress(impressionUrls: List<String>) = campaignEventDispatcher.dispatchEventUrls(impressionUrls)

    fun callClickBeacons(clickBeacons: List<String>) = campaignEventDispatcher.dispatchEventUrls(clickBeacons)

    fun click(ad: Ad) {
        // Beacons go out before the landing page opens, and an ad without a landing URL still gets
        // its click beacons.
        callClickBeacons(ad.clickBeacons)
        val landingUrl = ad.creative.landingUrl ?: return
        (launcher ?: DefaultLauncher()).launch(context, LaunchInfo(Uri.parse(landingUrl), ad))
    }

    /** An article's click: the unit's login check runs first (it passes at once where no login is needed). */
    fun click(nativeArticle: NativeArticle, onLoggedInListener: OnLoggedInListener) {
        // The extauth feature config may supply its own action factory; without one,
        // CheckLoginActionFactory is used.
        val config = BuzzAdBenefitBase.getInstance().config.getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
        (config?.feedOpenActionFactory ?: CheckLoginActionFactory()).with(context, nativeArticle.unitId)
            .getCheckLoginAction(onLoggedInListener).execute()
    }

    /**
     * No beacons are sent and LaunchInfo carries no ad; the listener and the interface classes are
     * passed on to the launcher.
     */
    fun open(url: String, nativeArticle: NativeArticle?, listener: Launcher.LauncherEventListener?,
             javaScriptInterfaceClasses: List<Class<out BuzzAdJavascriptInterface>>?) {
        (launcher ?: DefaultLauncher()).launch(context, LaunchInfo(Uri.parse(url)), listener, javaScriptInterfaceClasses)
    }

    /**
     * A null campaign, or one that isn't a NativeAd, skips the ad's click, but onClicked runs in
     * every case and always afterwards.
     */
    fun click(nativeCampaign: NativeCampaign?, onClicked: () -> Unit) {
        (nativeCampaign as? NativeAd)?.onClicked(context)
        onClicked()
    }
}

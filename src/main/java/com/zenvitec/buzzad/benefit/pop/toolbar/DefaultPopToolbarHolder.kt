/*
 * Builds the pop feed's toolbar view and keeps its menu buttons in a map keyed by PopMenuItemType,
 * so later badge calls can find them. The roulette and potto setters must run before getView,
 * because getView decides on those menus while building. The feed config, event tracker and event
 * session are read only when a menu is tapped, so they may arrive later. getView also stores the
 * inflated view, which onTotalRewardUpdated uses to write the reward text.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import java.util.Locale

/**
 * The pop's own toolbar over its feed: the pop's name, the points still to earn, and its menus
 * (the roulette where it is on, and the settings), each with its badge.
 */
class DefaultPopToolbarHolder : PopToolbarHolder() {
    private var feedConfig: FeedConfig? = null
    private var shouldShowPotto = false
    private var roulette: SdkFeedGame? = null
    private var popEventTracker: PopEventTracker? = null
    private var popEventSession: PopEventSession? = null
    private var view: View? = null
    /**
     * mutableMapOf keeps insertion order. The buttons therefore appear in the layout as roulette,
     * potto, pedometer, settings, skipping any that are off.
     */
    private val menus = mutableMapOf<PopMenuItemType, PopMenuImageView>()

    fun setFeedConfig(feedConfig: FeedConfig) {
        this.feedConfig = feedConfig
    }

    fun setShouldShowPotto(shouldShowPotto: Boolean) {
        this.shouldShowPotto = shouldShowPotto
    }

    fun setRoulette(roulette: SdkFeedGame) {
        this.roulette = roulette
    }

    fun setPopEventTracker(popEventTracker: PopEventTracker) {
        this.popEventTracker = popEventTracker
    }

    fun setPopEventSession(popEventSession: PopEventSession?) {
        this.popEventSession = popEventSession
    }

    override fun getView(activity: Activity, unitId: String): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.bz_view_feed_toolbar, null, false)
        // Back is passed on to the host activity's own back handling.
        view.findViewById<View>(R.id.toolbarBackButton).setOnClickListener { activity.onBackPressed() }
        val menuLayout = view.findViewById<ViewGroup>(R.id.toolbarMenuLayout)
        // Each call starts from an empty map, so badge calls reach only the buttons of the latest
        // view.
        menus.clear()
        // Both flags must be true. With no roulette set, the menu is left out.
        if (roulette?.isZenvitecEnabled == true && roulette?.isIntegrated() == true) {
            menus[PopMenuItemType.Roulette] = PopMenuImageView(activity, R.drawable.bz_ic_menu_roulette, PopMenuImageView.RESOURCE_ID_NOT_SET).apply {
                setOnClickListener {
                    roulette?.start(activity, null)
                    popEventTracker?.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.ROULETTE)
                }
            }
        }
        if (shouldShowPotto) {
            menus[PopMenuItemType.Potto] = PopMenuImageView(activity, R.drawable.bz_ic_menu_potto, PopMenuImageView.RESOURCE_ID_NOT_SET).apply {
                // Precondition: the activity must be a FragmentActivity, or the tap throws
                // ClassCastException. The pedometer and settings menus cast the same way.
                setOnClickListener { PopNavigator().launchPotto(activity as FragmentActivity, unitId, popEventSession) }
            }
        }
        // The pedometer menu appears only when the unit's PopConfig has a pedometer config; a unit
        // without a PopConfig gets none.
        if (BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, PopConfig::class.java)?.pedometerConfig != null) {
            menus[PopMenuItemType.Pedometer] = PopMenuImageView(activity, R.drawable.bz_ic_menu_pedometer, PopMenuImageView.RESOURCE_ID_NOT_SET).apply {
                setOnClickListener { PopNavigator().launchPedometer(activity as FragmentActivity, popEventSession) }
            }
        }
        menus[PopMenuItemType.Settings] = PopMenuImageView(activity, R.drawable.bz_ic_menu_settings, PopMenuImageView.RESOURCE_ID_NOT_SET).apply {
            setOnClickListener {
                // Until setFeedConfig has been called, a tap on settings does nothing.
                val config = feedConfig ?: return@setOnClickListener
                PopNavigator().launchSettings(activity as FragmentActivity, unitId, config)
            }
        }
        menus.values.forEach { menuLayout.addView(it) }
        this.view = view
        return view
    }

    override fun onTotalRewardUpdated(totalReward: Int) {
        // Before getView there is no view, and the update is dropped.
        val rewardText = view?.findViewById<TextView>(R.id.toolbarRewardText) ?: return
        // Locale.ROOT keeps the number's formatting independent of the device language.
        rewardText.text = String.format(Locale.ROOT, rewardText.context.getString(R.string.bz_feed_toolbar_total_reward), totalReward)
    }

    override fun setNotificationBadgeVisibility(type: PopMenuItemType, visible: Boolean) {
        val menu = menus[type] ?: return
        // Types with no button in the current view are ignored.
        if (visible) menu.showNotificationBadge() else menu.hideNotificationBadge()
    }

    override fun setCountNotificationBadgeVisibility(type: PopMenuItemType, count: Int) {
        val menu = menus[type] ?: return
        // A count of zero or below hides the count badge; a count of 3, for example, shows the
        // badge with 3.
        if (count > 0) menu.showCountNotificationBadge(count) else menu.hideCountNotificationBadge()
    }
}

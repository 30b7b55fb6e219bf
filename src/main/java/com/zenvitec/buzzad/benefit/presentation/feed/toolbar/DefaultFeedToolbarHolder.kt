/*
 * Builds the default toolbar view and keeps it so later calls can update it. getView inflates it,
 * colours the reward text and adds the menus; onTotalRewardUpdated writes the reward; onFeedInit
 * rebuilds the menus; updateNotificationBadges counts the roulette badge. The theme and roulette
 * must be set before getView, since each is read only when the view or menus are built. Calls that
 * come before getView find no view and do nothing.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale

/**
 * The feed's own toolbar: back, the title, the points still to earn, and the inquiry and settings
 * menus, with the roulette menu where the roulette is on.
 */
class DefaultFeedToolbarHolder : BuzzToolbarHolder() {
    private var theme: BuzzAdFeedTheme? = null
    private var roulette: SdkFeedGame? = null
    private var view: View? = null

    fun setTheme(theme: BuzzAdFeedTheme) {
        this.theme = theme
    }

    fun setRoulette(roulette: SdkFeedGame) {
        this.roulette = roulette
    }

    override fun getView(activity: Activity, unitId: String): View {
        // Inflated without a parent, so the caller's container decides its layout parameters.
        val view = LayoutInflater.from(activity).inflate(R.layout.bz_view_feed_toolbar, null, false)
        // Back goes through the activity's own back handling.
        view.findViewById<View>(R.id.toolbarBackButton).setOnClickListener { activity.onBackPressed() }
        theme?.let { view.findViewById<TextView>(R.id.toolbarRewardText).setTextColor(it.colorPrimary(activity)) }
        this.view = view
        addMenus(activity)
        return view
    }

    override fun onTotalRewardUpdated(totalReward: Int) {
        // Before getView there is no view to update, so the reward is dropped. The format string
        // takes the total as its argument, and Locale.ROOT keeps the number in plain digits.
        val rewardText = view?.findViewById<TextView>(R.id.toolbarRewardText) ?: return
        rewardText.text = String.format(Locale.ROOT, rewardText.context.getString(R.string.bz_feed_toolbar_total_reward), totalReward)
    }

    override fun onFeedInit(activity: Activity) {
        // Rebuilt here as well as in getView, so a factory or roulette set after the view was made
        // still shows; removeAllViews keeps a rebuild from doubling the buttons.
        addMenus(activity)
    }

    @SuppressLint("CheckResult")
    override fun updateNotificationBadges() {
        // Without a roulette, or without a roulette button in the view, there is no badge to
        // count.
        val roulette = roulette ?: return
        // Finds the button by the MenuType tag the factory puts on each menu view.
        val menuView = view?.findViewWithTag<View>(MenuType.ROULETTE) ?: return
        // The count is applied on the main thread because it touches the badge view; an error is
        // only logged.
        RouletteGetNotificationCountUseCase(roulette).execute()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ toolbarMenuFactory?.setBadgeCount(menuView, it) }, { BuzzLog.e(TAG, "Roulette badge not counted", it) })
    }

    private fun addMenus(activity: Activity) {
        val factory = toolbarMenuFactory ?: return
        val menus = view?.findViewById<ViewGroup>(R.id.toolbarMenuLayout) ?: return
        menus.removeAllViews()
        // Roulette comes first, and only when the game is both turned on and integrated; inquiry
        // and settings always follow. The base SdkFeedGame reports isIntegrated as false, so with
        // it only two buttons appear.
        val types = listOfNotNull(MenuType.ROULETTE.takeIf { roulette?.isZenvitecEnabled == true && roulette?.isIntegrated() == true }, MenuType.INQUIRY, MenuType.SETTINGS)
        types.forEach { type ->
            menus.addView(factory.createMenuView(activity, menus, type).apply { setOnClickListener { menuClickListener?.onClick(type) } })
        }
        // Counts the roulette badge as soon as the buttons exist.
        updateNotificationBadges()
    }

    private companion object {
        const val TAG = "DefaultFeedToolbarHolder"
    }
}

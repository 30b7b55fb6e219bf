/*
 * Overlay view that takes a native ad and injects a view model for that ad's unit. Each time its
 * window gains focus and the view model allows it, the view model fetches a base reward amount.
 * When that amount arrives, the view sets reward-dependent texts and a badge, then fades in.
 * Losing focus or failing the check clears the view model and fades the view out. Tapping the
 * ripple area tracks a click and opens the navigator with an entry point chosen by native type.
 * Nothing happens on focus changes until updateNativeAd has received a non-null ad.
 */
package com.zenvitec.buzzad.benefit.presentation.overlay.presentation

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.nativead.domain.NativeType
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider
import com.zenvitec.buzzad.benefit.presentation.di.NativeUnitId
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class NativeToFeedOverlayView : ConstraintLayout {

    /**
     * Holds the single base-reward subscription. It is cleared before each new subscription, so
     * only one is active.
     */
    private val disposables = CompositeDisposable()

    private var nativeType: NativeType = NativeType.STANDARD
    private var nativeAd: NativeAd? = null

    private var buzzAdTheme = BuzzAdTheme.globalTheme

    private val container: View
    /**
     * Set only through injectNativeComponent. Focus can change before any ad arrives, which is why
     * onWindowFocusChanged checks isInitialized.
     */
    internal lateinit var viewModel: NativeToFeedOverlayViewModel

    private val rippleView: View
    private val popIconLayout: FrameLayout
    private val assistiveText: TextView
    private val emphasizedText: TextView

    private val notificationBadge: FrameLayout
    private val notificationBadgeText: TextView

    @NativeUnitId
    internal lateinit var nativeUnitId: String

    internal var buzzAdNavigator: BuzzAdNavigator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Because this view is passed as root, inflate attaches the layout and returns this view.
        // The findViewById calls below therefore search its children.
        container = inflate(context, R.layout.bzv_view_native_to_feed_overlay, this)

        rippleView = container.findViewById(R.id.nativeToFeedOverlayRippleView)
        popIconLayout = container.findViewById(R.id.nativeToFeedOverlayPopIconLayout)
        assistiveText = container.findViewById(R.id.nativeToFeedOverlayAssistiveText)
        emphasizedText = container.findViewById(R.id.nativeToFeedOverlayEmphasizedText)
        notificationBadge = container.findViewById(R.id.nativeToFeedOverlayNotificationBadge)
        notificationBadgeText = container.findViewById(R.id.nativeToFeedOverlayNotificationBadgeText)

        applyThemeColor()
        // Starts hidden and only becomes visible when a base reward is delivered.
        visibility = View.GONE
    }

    private fun createBackground(color: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    private fun applyThemeColor() {
        val themeColor = buzzAdTheme.colorPrimary(context)
        popIconLayout.background = createBackground(themeColor)
    }

    private fun injectNativeComponent(unitId: String) {
        // Looks up the provider registered as "BuzzAdBenefit" and injects the component for this
        // unit into the view.
        val buzzAdProvider = Injection.providerMap["BuzzAdBenefit"] as NativeComponentProvider
        buzzAdProvider.getNativeComponent(unitId).inject(this)
    }

    private fun subscribeBaseRewardAmount() {
        // Clearing first drops the subscription made for an earlier unit.
        disposables.clear()
        disposables.add(
            viewModel.baseRewardAmount
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        showWithBaseReward(it)
                        // The timestamp is saved only after the overlay has actually been shown.
                        viewModel.updateLastShownTimestamp()
                    },
                    { e -> BuzzLog.d(TAG, e) })
        )
    }

    private fun showWithBaseReward(baseReward: Int) {
        updateAssistiveText(baseReward)
        updateEmphasizedText(baseReward)
        updateNotificationBadge(baseReward)

        // Raises the overlay above its sibling views before it fades in.
        bringToFront()
        visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.zenvitec_fade_in_medium)
        startAnimation(animation)

        // Runs after updateNotificationBadge, so the tracked badge state matches what is on
        // screen.
        viewModel.trackShowEvent(isNotificationBadgeVisibleWithText(), nativeType)
    }

    private fun hide() {
        // The fade-out plays only if the view was visible; otherwise the view is simply set to
        // GONE again.
        if (visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.zenvitec_fade_out_medium)
            startAnimation(animation)
        }
        visibility = View.GONE
    }

    private fun updateAssistiveText(baseReward: Int) {
        val stringId = if (baseReward > 0) R.string.bzv_native_to_feed_overlay_with_base_reward_assistive_text
            else R.string.bzv_native_to_feed_overlay_assistive_text
        assistiveText.text = resources.getString(stringId)
    }

    private fun setupClickListener() {
        // Subscribing here means each change of unit restarts the reward stream and reinstalls the
        // click handler.
        subscribeBaseRewardAmount()

        rippleView.setOnClickListener {
            viewModel.trackClickEvent(isNotificationBadgeVisibleWithText(), nativeType)
            openNavigator()
        }
    }

    private fun updateEmphasizedText(baseReward: Int) {
        val text = if (baseReward > 0) {
            String.format(
                Locale.ROOT,
                resources.getString(R.string.bzv_native_to_feed_overlay_with_base_reward_emphasized_text),
                baseReward
            )
        } else {
            resources.getString(R.string.bzv_native_to_feed_overlay_emphasized_text)
        }
        emphasizedText.text = text
    }

    private fun updateNotificationBadge(baseReward: Int) {
        notificationBadge.visibility = if (baseReward > 0) View.VISIBLE else View.GONE
        // Rewards above 9 use the max template formatted with 9, keeping the badge to one digit.
        // For example, 15 shows the capped text, while 7 shows "7". For 0 or less the text is
        // still set, but the badge is hidden.
        val badgeText = if (baseReward > MAX_BASE_REWARD_DIGIT) {
            String.format(
                Locale.ROOT,
                context.resources.getString(R.string.bzv_native_to_feed_overlay_notification_badge_max_text),
                MAX_BASE_REWARD_DIGIT
            )
        } else {
            baseReward.toString()
        }
        notificationBadgeText.text = badgeText
    }

    private fun isNotificationBadgeVisibleWithText(): Boolean {
        // The badge is visible only for a positive reward, so this tells whether a reward number
        // was shown.
        return notificationBadge.visibility == View.VISIBLE && !notificationBadgeText.text.isBlank()
    }

    private fun openNavigator() {
        // Without a navigator from setFeedLink, a tap is tracked but opens nothing.
        val navigator = buzzAdNavigator ?: return
        // Each NativeType maps to its own entry point type, paired with the injected unit id.
        navigator.entryPoint = when (nativeType) {
            NativeType.STANDARD -> EntryPoint(EntryPoint.Type.NATIVE_TO_FEED_OVERLAY, nativeUnitId)
            NativeType.NATIVE2 -> EntryPoint(EntryPoint.Type.NATIVE2_TO_FEED_OVERLAY, nativeUnitId)
        }
        navigator.open(context)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)

        if (!this::viewModel.isInitialized) return
        // Eligibility is checked again on every focus gain; an eligible view asks the view model
        // for a fresh base reward amount.
        if (hasWindowFocus && viewModel.canUseNativeToFeedOverlay(nativeAd)) {
            viewModel.updateBaseRewardAmount()
        } else {
            // Any focus loss or failed check clears the view model and hides the overlay.
            viewModel.clear()
            hide()
        }
    }

    fun setBuzzAdTheme(buzzAdTheme: BuzzAdTheme) {
        this.buzzAdTheme = buzzAdTheme
        // Recolors the icon background now, since the constructor applied the global theme.
        applyThemeColor()
    }

    fun setFeedLink(buzzAdNavigator: BuzzAdNavigator) {
        this.buzzAdNavigator = buzzAdNavigator
    }

    fun setNativeType(nativeType: NativeType) {
        this.nativeType = nativeType
    }

    fun updateNativeAd(nativeAd: NativeAd?) {
        // Injection runs only for a non-null ad whose unit id differs from the stored one. A null
        // ad keeps the current component, but it replaces the stored ad, and that null is what the
        // next eligibility check receives.
        if (nativeAd != null && nativeAd.unitId != this.nativeAd?.unitId) {
            injectNativeComponent(nativeAd.unitId)
            setupClickListener()
        }
        this.nativeAd = nativeAd
    }

    companion object {
        private const val TAG = "NativeToFeedOverlayView"
        /**
         * The largest reward the badge shows as a plain number.
         */
        private const val MAX_BASE_REWARD_DIGIT = 9
    }
}

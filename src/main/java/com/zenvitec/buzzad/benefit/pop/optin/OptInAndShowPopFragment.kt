/*
 * Renders the opt-in bottom-sheet content: it themes the icon, switch and confirm button from the
 * feed's theme and shows a permission section only when the overlay permission is still missing.
 * Clicks are not handled here; they go to the activity-scoped view model, which the hosting
 * activity observes. The view binding exists only between onCreateView and onDestroyView.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.databinding.BzFragmentOptInAndShowPopBinding
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme
import androidx.core.text.HtmlCompat

class OptInAndShowPopFragment : Fragment() {
    /**
     * Cleared in onDestroyView so the fragment holds no view after it is destroyed; that is why
     * every access uses ?.
     */
    private var binding: BzFragmentOptInAndShowPopBinding? = null
    private lateinit var viewModel: OptInAndShowPopViewModel

    /**
     * This literal must match OptInAndShowPopActivity.KEY_FEED_UNIT_ID; null when no arguments or
     * no id are present.
     */
    private val feedUnitId: String?
        get() = arguments?.getString("com.zenvitec.buzzad.benefit.pop.optin.KEY_FEED_UNIT_ID")

    companion object {
        fun newInstance(): OptInAndShowPopFragment {
            return OptInAndShowPopFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BzFragmentOptInAndShowPopBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, not the fragment, so the signals reach the observers registered
        // in the activity.
        viewModel = ViewModelProvider(requireActivity()).get(OptInAndShowPopViewModel::class.java)

        binding?.confirmButton?.setOnClickListener { onConfirmClick(it) }
        binding?.cancelButton?.setOnClickListener { onCancelClick(it) }

        applyTheme()

        binding?.run {
            // Checked once, when the view is created; it is not updated if the permission changes
            // while the sheet is open.
            permissionLayout.visibility = if (needsPermission()) View.VISIBLE else View.GONE
            permissionLayoutDescription.text =
                HtmlCompat.fromHtml(getString(R.string.bz_pop_opt_in_pop_permission_layout_description), 0)
        }
    }

    private fun onConfirmClick(view: View) = viewModel.executeConfirmation()

    private fun onCancelClick(view: View) = viewModel.executeCancellation()

    private fun needsPermission(): Boolean {
        return !BuzzAdPop.hasPermission(requireContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    private fun applyTheme() {
        // Falls back to the global theme when there is no feed unit id or when the lookup yields
        // null.
        val zenvitecTheme: ZenvitecTheme<*> = feedUnitId?.run {
            FeedThemeManager.get(this)
        } ?: BuzzAdTheme.getGlobalTheme()

        // The icon circle, switch tint and confirm text all take this one primary color.
        val iconPrimaryColor = zenvitecTheme.colorPrimary(requireContext())

        binding?.popIconImage?.setImageResource(zenvitecTheme.rewardIcon)
        binding?.popIconLayout?.background = createCircleBackground(iconPrimaryColor)

        binding?.permissionSwitch?.let {
            CompoundButtonCompat.setButtonTintList(it, ColorStateList.valueOf(iconPrimaryColor))
        }

        binding?.confirmButton?.setTextColor(iconPrimaryColor)
    }

    /**
     * A filled oval drawable that gives the reward icon its round colored backdrop.
     */
    private fun createCircleBackground(color: Int): Drawable {
        val background = GradientDrawable()
        background.shape = GradientDrawable.OVAL
        background.setColor(color)

        return background
    }
}

/*
 * Shows the feed settings screen with a back button and an inquiry entry. An external auth section
 * and a point history entry appear only when the external auth user is logged in. onCreateView
 * reads the unit id and feed config from the arguments, fetches the extauth provider config,
 * injects dependencies and inflates the binding; injection must follow the argument reads because
 * it resolves its component from the feed config or unit id. onViewCreated then checks the login
 * state, wires the clicks to the injected navigator and tints the chevrons with the theme's
 * primary color.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFragmentSettingsBinding
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator
import com.zenvitec.dagger.base.Injection
import javax.inject.Inject

class SettingsFragment : Fragment() {

    @Inject
    lateinit var feedNavigator: FeedNavigator

    private var extauthProviderConfig: ExtauthProviderConfig? = null

    private var feedConfig: FeedConfig? = null

    /**
     * Stays empty when no unit id argument is passed; resolveUnitId prefers the feed config's unit
     * id over this value.
     */
    private var unitId: String = ""
    private var _binding: BzFragmentSettingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        unitId = arguments?.getString(EXTRA_UNIT_ID) ?: ""
        feedConfig = (arguments?.getSerializable(EXTRA_FEED_CONFIG)) as FeedConfig?
        extauthProviderConfig = BuzzAdBenefitBase.getInstance().config
            .getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
        injectDependencies()
        _binding = BzFragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference drops the destroyed view hierarchy while the fragment instance
        // itself lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any missing link in the chain, such as no extauth config or no provider manager, counts
        // as logged out.
        val isLogin = extauthProviderConfig?.extauthProviderManagerFactory
            ?.getProviderManager(requireContext(), lifecycle)
            ?.isLoggedIn() ?: false
        if (isLogin) {
            binding.layoutExtAuth.visibility = View.VISIBLE
            binding.layoutPointHistory.visibility = View.VISIBLE
        } else {
            binding.layoutExtAuth.visibility = View.GONE
            binding.layoutPointHistory.visibility = View.GONE
        }
        binding.backButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        binding.layoutInquiry.setOnClickListener {
            feedNavigator.showInquiryPage(requireContext(), resolveUnitId())
        }
        binding.layoutPointHistory.setOnClickListener {
            feedNavigator.openNaverpayPointHistoryPage(requireContext())
        }
        tintIcons()
    }

    private fun tintIcons() {
        val theme = FeedThemeManager.get(resolveUnitId())
        ImageViewCompat.setImageTintList(
            binding.iconChevronInquiry,
            ColorStateList.valueOf(theme.colorPrimary(requireContext()))
        )
        ImageViewCompat.setImageTintList(
            binding.iconChevronPointHistory,
            ColorStateList.valueOf(theme.colorPrimary(requireContext()))
        )
    }

    /**
     * For example, a feed config with unit id "A" and an argument of "B" resolve to "A"; with no
     * feed config the result is "B".
     */
    private fun resolveUnitId(): String {
        return feedConfig?.unitId ?: unitId
    }

    private fun injectDependencies() {
        // Throws when no provider is registered under this key, which means BuzzAdBenefit was not
        // initialized.
        val provider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        // The component is looked up by the feed config when one was passed, otherwise by the
        // resolved unit id; inject fills feedNavigator, which the click listeners need.
        val component = feedConfig?.let { provider.getFeedComponent(it) }
            ?: provider.getFeedComponent(resolveUnitId())
        component.inject(this)
    }

    companion object {
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_UNIT_ID"
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_FEED_CONFIG"

        /**
         * Returns a fragment without arguments, so the unit id stays empty and the feed config
         * null unless arguments are set afterwards.
         */
        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }
}

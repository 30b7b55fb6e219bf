/*
 * Wraps another Launcher and decides for each launch where the landing page opens. All three
 * launch overloads funnel into the four-argument one, passing null for a missing listener or
 * interface list. Action-type ads open a ZenvitecBottomSheet activity whose fragment
 * FeedBottomSheetFragmentProvider builds from the URL and feed unit id in the bundle; every other
 * launch goes to the wrapped launcher unchanged.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider
import java.io.Serializable

/**
 * Launcher that opens action-type ads in a bottom sheet when the wrapped launcher is a [DefaultLauncher],
 * and hands everything else to the wrapped launcher.
 */
class FeedBottomSheetAdLauncher(private val defaultLauncher: Launcher, private val feedUnitId: String?) : Launcher, Serializable {
    override fun launch(context: Context, launchInfo: LaunchInfo) {
        launch(context, launchInfo, listener = null)
    }

    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?) {
        launch(context, launchInfo, listener, null)
    }

    override fun launch(
        context: Context,
        launchInfo: LaunchInfo,
        listener: Launcher.LauncherEventListener?,
        userInjectableJavaScriptInterfaceClasses: List<Class<out BuzzAdJavascriptInterface>>?,
    ) {
        // The bottom sheet is used only when the wrapped launcher is a DefaultLauncher; any other
        // launcher also receives action-type ads. On the bottom sheet path the listener and
        // interface classes are not passed on.
        if (launchInfo.ad != null && AdRevenueType.isActionType(launchInfo.ad!!.revenueType) && defaultLauncher is DefaultLauncher) {
            ZenvitecBottomSheet.startActivity(
                context,
                FeedBottomSheetFragmentProvider::class.java,
                Bundle().apply {
                    putString(FeedBottomSheetFragmentProvider.KEY_URL, launchInfo.uri.toString())
                    putString(FeedBottomSheetFragmentProvider.KEY_UNIT_ID, feedUnitId)
                },
            )
        } else {
            defaultLauncher.launch(context, launchInfo, listener, userInjectableJavaScriptInterfaceClasses)
        }
    }

    class FeedBottomSheetFragmentProvider : ZenvitecBottomSheetFragmentProvider {
        override fun getFragment(context: Context, args: Bundle?): Fragment {
            return FeedBottomSheetAdFragment().apply {
                // With a null bundle the fragment is returned without unit id or URL, so it loads
                // no page and tracks nothing.
                args?.let {
                    setUnitId(args.getString(KEY_UNIT_ID))
                    // Setting the unit id first keeps it available for onViewCreated; the load
                    // triggered by setUrl does nothing yet because the fragment is not added, so
                    // the page is committed in onViewCreated.
                    setUrl(args.getString(KEY_URL))
                }
            }
        }

        companion object {
            const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_UNIT_ID"
            const val KEY_URL = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_URL"
        }
    }
}

/*
 * Base for both interstitial sheets. It inflates the shared sheet layout, wires its close button
 * to dismiss, and finishes the host screen whenever the sheet is dismissed; subclasses read the ad
 * from the view model.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.interstitial.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialViewModel

/** A bottom sheet that shows the screen's interstitial ad; closing it finishes the screen. */
abstract class FeedInterstitialAdBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * Scoped to the host activity rather than the fragment, so it is the instance the screen
     * filled before opening the sheet. It is lazy because the activity is only reachable once the
     * fragment is attached.
     */
    protected val viewModel: FeedInterstitialViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FeedInterstitialViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bz_dialog_feed_interstitial_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.interstitialCloseButton).setOnClickListener { dismiss() }
    }

    /**
     * Runs for every dismissal, whatever closes the sheet, so the see-through screen does not stay
     * open without it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.finish()
    }
}

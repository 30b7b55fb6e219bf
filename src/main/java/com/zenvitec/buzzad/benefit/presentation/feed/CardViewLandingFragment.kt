/*
 * Shows one URL in a plain WebView that makes up the fragment's whole view. The URL comes only
 * from the arguments set by newInstance, and nothing loads without them. The WebView is held only
 * from onCreateView to onDestroyView, so a destroyed view is not kept past the fragment's view
 * lifecycle.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** A landing page shown as a card over the feed; back goes back in the page first. */
class CardViewLandingFragment : Fragment() {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(inflater.context)
        webView.setBackgroundColor(Color.WHITE)
        webView.settings.javaScriptEnabled = true
        // A bare WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.webViewClient = WebViewClient()
        arguments?.getString(KEY_URL)?.let { webView.loadUrl(it) }
        this.webView = webView
        return webView
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }

    /** True when the page went back a step; false when the card itself is to close. */
    fun onBackPressed(): Boolean {
        // Before the view exists or after it is gone, back closes the card.
        val webView = webView ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    companion object {
        const val TAG = "CardViewFragment"
        private const val KEY_URL = "com.zenvitec.buzzad.benefit.presentation.feed.CardViewLandingFragment.KEY_URL"

        fun newInstance(url: String) = CardViewLandingFragment().apply {
            arguments = Bundle().apply { putString(KEY_URL, url) }
        }
    }
}

/*
 * One process-wide instance hands out fragments that show a URL in a JavaScript-enabled WebView;
 * the URL rides in the fragment's arguments, so a recreated fragment loads it again.
 */
package com.zenvitec.buzzad.browser

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** The component's in-app browser: a page shown in a fragment, links followed in the same view. */
class BuzzAdBrowser private constructor() {
    fun getFragment(url: String): Fragment = BrowserFragment().apply { arguments = Bundle().apply { putString(KEY_URL, url) } }

    class BrowserFragment : Fragment() {
        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebView(inflater.context).apply {
                settings.javaScriptEnabled = true
                // A plain WebViewClient keeps followed links in this WebView rather than handing
                // them to another app.
                webViewClient = WebViewClient()
                // No URL leaves the view blank.
                arguments?.getString(KEY_URL)?.let(::loadUrl)
            }
    }

    companion object {
        private const val KEY_URL = "com.zenvitec.buzzad.browser.KEY_URL"
        private val instance = BuzzAdBrowser()

        @JvmStatic
        fun getInstance(context: Context?): BuzzAdBrowser = instance
    }
}

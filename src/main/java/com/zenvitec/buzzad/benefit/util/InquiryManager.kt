/*
 * Opens an inquiry web page for an ad unit. The page URL is built from the shared
 * BuzzAdBenefitBase core's app id and user profile, then launched through an ACTION_VIEW intent.
 */
package com.zenvitec.buzzad.benefit.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.InquiryUrlBuilder

class InquiryManager {
    companion object {
        private const val TAG = "InquiryManager"

        @SuppressLint("AndroidLogIssue")
        @JvmStatic
        fun showInquiryPage(context: Context, unitId: String) {
            val appId = BuzzAdBenefitBase.getInstance().core.appId
            val userProfile = BuzzAdBenefitBase.getInstance().core.userProfile
            // When buildPageUrl returns null, no activity starts and only an error is logged,
            // blaming an unset user profile.
            InquiryUrlBuilder.buildPageUrl(context, unitId, appId, userProfile)?.let { url ->
                val inquiryIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    // NEW_TASK lets startActivity be called from a non-Activity context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(inquiryIntent)
            } ?: Log.e(TAG, "User Profile must be set before using Inquiry Page")
        }
    }
}

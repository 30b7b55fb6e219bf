/*
 * Inflates the privacy policy line into itself and, when tapped, opens the policy address from the
 * string resources with a view intent; the theme setter recolours the line.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.privacy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

/** The last row of a feed list: the line that opens the privacy policy, in the theme's colour. */
class FeedPrivacyPolicyBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.bz_view_feed_privacy_policy, this, true)
        textView = findViewById(R.id.privacyPolicyText)
        textView.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.bz_privacy_policy_url)))
            // Starting an activity from a context that is not an Activity needs the new-task flag,
            // or Android throws; an Activity context opens the viewer in its current task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    fun setBuzzAdTheme(theme: ZenvitecTheme<*>) {
        // Only the text colour changes; the line is already inflated by then.
        textView.setTextColor(theme.colorPrimary(context))
    }
}

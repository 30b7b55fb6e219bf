/*
 * Builds the feed's error screen from a layout and rewrites its title and description according to
 * the ad error type. getErrorView must run first: it inflates the view, keeps the Activity as the
 * context, and caches the image, title and description views that updateErrorView later writes to.
 * The image is set only at creation. Updates change only the text, using per-type string resources
 * or falling back to the default title and description.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.error

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.R

class DefaultFeedErrorViewHolder : FeedErrorViewHolder() {
    /**
     * Holds the Activity passed to getErrorView and is used later to resolve strings during
     * updates.
     */
    lateinit var context: Context
    lateinit var view: View
    lateinit var imageView: ImageView
    lateinit var descriptionView: TextView
    lateinit var titleView: TextView

    override fun getErrorView(activity: Activity): View {
        context = activity
        // Inflated with no parent and attachToRoot false, so the caller receives a detached root
        // and must add it to a container itself.
        view = activity.layoutInflater.inflate(R.layout.bz_view_feed_error, null, false)
        // Finds views to fill with data
        imageView = view.findViewById(R.id.feedErrorImageView)
        titleView = view.findViewById(R.id.feedErrorTitle)
        descriptionView = view.findViewById(R.id.feedErrorDescription)

        // Updates the image, title, description with default values
        imageView.setImageResource(getDefaultErrorImageResourceId())
        titleView.text = getDefaultErrorTitleText(activity)
        descriptionView.text = getDefaultErrorDescriptionText(activity)
        return view
    }

    /**
     * Depends on the context and views cached by getErrorView, so calling this first throws
     * UninitializedPropertyAccessException.
     */
    override fun updateErrorView(adErrorType: AdError.AdErrorType) {
        when (adErrorType) {
            // The privacy and age policy cases keep the default title and replace only the
            // description.
            AdError.AdErrorType.PRIVACY_POLICY_NOT_ALLOWED -> {
                titleView.text = getDefaultErrorTitleText(context)
                descriptionView.text =
                    getStringResource(R.string.bz_feed_error_privacy_policy_description)
            }
            AdError.AdErrorType.GOOGLE_AGE_POLICY -> {
                titleView.text = getDefaultErrorTitleText(context)
                descriptionView.text =
                    getStringResource(R.string.bz_feed_error_google_age_policy_description)
            }
            // Both network-side failures share one server title and description, while every other
            // case keeps the default title.
            AdError.AdErrorType.SERVER_ERROR,
            AdError.AdErrorType.CONNECTION_TIMEOUT,
            -> {
                titleView.text = getStringResource(R.string.bz_feed_error_server_title)
                descriptionView.text = getStringResource(R.string.bz_feed_error_server_description)
            }
            // Restores the same defaults as any unlisted type, which overwrites text set by an
            // earlier update.
            AdError.AdErrorType.EMPTY_RESPONSE -> {
                titleView.text = getDefaultErrorTitleText(context)
                descriptionView.text = getDefaultErrorDescriptionText(context)
            }
            else -> {
                titleView.text = getDefaultErrorTitleText(context)
                descriptionView.text = getDefaultErrorDescriptionText(context)
            }
        }
    }

    @DrawableRes
    open fun getDefaultErrorImageResourceId(): Int {
        return R.drawable.bz_ic_feed_empty_image
    }

    open fun getDefaultErrorTitleText(context: Context): String {
        return context.getString(R.string.bz_feed_error_view_title)
    }

    open fun getDefaultErrorDescriptionText(context: Context): String {
        return context.getString(R.string.bz_feed_error_view_description)
    }

    /**
     * Resolves against the context stored by getErrorView, so it has the same call-order
     * requirement.
     */
    private fun getStringResource(@StringRes resource: Int): String {
        return context.getString(resource)
    }
}

/*
 * Supplies a default placeholder view: getView inflates an image-and-description layout and keeps
 * its context and child views, and updateView later restyles them for a PottoPlaceHolder.State.
 * getView must run first, since updateView returns silently while no context is stored.
 */
package com.zenvitec.buzzad.benefit.pop.potto.customization

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzresource.setImageViewSaturation

class DefaultPottoPlaceHolder : PottoPlaceHolder {
    private var imageView: ImageView? = null
    private var descriptionView: TextView? = null
    private var context: Context? = null

    override fun getView(context: Context): View {
        this.context = context
        val layoutId = R.layout.benefit_pop_potto_placeholder_image_description
        // With a null parent, the root's layout_* attributes are not applied until the caller adds
        // the view to a container.
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        imageView = view.findViewById(R.id.placeholderImage)
        descriptionView = view.findViewById(R.id.placeholderDescription)
        return view
    }

    override fun updateView(state: PottoPlaceHolder.State) {
        // The context captured by getView resolves the strings; a later getView call replaces the
        // stored views, so only the newest view is updated.
        val internalContext = context ?: return
        when (state) {
            PottoPlaceHolder.State.DRAWABLE -> {
                // Saturation is 1f for DRAWABLE, LAST_DAY and NEVER_PARTICIPATED, and 0f for
                // ALREADY_DRAWN and FAILED.
                imageView?.setImageViewSaturation(1f)
                descriptionView?.text = internalContext.getString(R.string.pop_potto_description_drawable)
            }

            PottoPlaceHolder.State.ALREADY_DRAWN -> {
                imageView?.setImageViewSaturation(0f)
                descriptionView?.text =
                    internalContext.getString(R.string.pop_potto_description_already_drew)
            }

            PottoPlaceHolder.State.LAST_DAY -> {
                imageView?.setImageViewSaturation(1f)
                descriptionView?.text =
                    internalContext.getString(R.string.pop_potto_description_succeeded)
            }

            PottoPlaceHolder.State.FAILED -> {
                imageView?.setImageViewSaturation(0f)
                descriptionView?.text = internalContext.getString(R.string.pop_potto_description_failed)
            }

            PottoPlaceHolder.State.NEVER_PARTICIPATED -> {
                imageView?.setImageViewSaturation(1f)
                descriptionView?.text =
                    internalContext.getString(R.string.pop_potto_description_unqualified)
            }

            else -> {}
        }
    }
}

package com.zenvitec.buzzad.benefit.presentation.feed.navigation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

/** Beside a native ad: a tap opens the app's default feed, entered from that native unit. */
class NativeToFeedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var nativeUnitId: String? = null

    init {
        setOnClickListener { openFeed() }
    }

    fun setNativeUnitId(nativeUnitId: String?) {
        this.nativeUnitId = nativeUnitId
    }

    private fun openFeed() {
        val base = BuzzAdBenefitBase.getInstance()
        if (!base.isInitialized) return
        val navigator = base.benefitBaseComponent.feedLink() ?: return
        navigator.entryPoint = EntryPoint(EntryPoint.Type.NATIVE_TO_FEED_OVERLAY, nativeUnitId)
        navigator.open(context)
    }
}

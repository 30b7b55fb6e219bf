/*
 * Builds one intent for PopContentActivity and starts it from any context.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import io.eldavik.hover.state.HoverViewStateType

/**
 * Opens the pop's content screen from its bubble: for the unit, at [url] when one is given, with
 * the unit's utility area, the session and the entry point. A tap on an article's preview lands
 * on that article.
 */
class PopActionIntentUseCase {
    fun open(
        context: Context,
        stateType: HoverViewStateType,
        unitId: String,
        url: String?,
        viewClass: Class<out PopMessageView?>?,
        nativeArticle: NativeArticle?,
        popEventSession: PopEventSession?,
        entryPoint: EntryPoint?
    ) {
        // Landing is true only when the bubble is tapped in its preview state with an article
        // message showing. Tapping the collapsed icon, or an ad preview, gives false even when an
        // article is loaded.
        val showLanding = stateType is HoverViewStateType.Preview && nativeArticle != null &&
            viewClass != null && PopArticleMessageView::class.java.isAssignableFrom(viewClass)
        // NEW_TASK lets a non-activity context, such as a service, start the screen. CLEAR_TOP
        // brings an already open content screen forward and removes what is above it.
        val intent = Intent(context, PopContentActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(PopContentActivity.EXTRA_UNIT_ID, unitId)
            .putExtra(PopContentActivity.EXTRA_SHOW_LANDING, showLanding)
            .putExtra(PopContentActivity.EXTRA_BUNDLE, Bundle().apply {
                // The session and the entry point travel in a nested bundle under EXTRA_BUNDLE,
                // not as top-level extras.
                putParcelable(PopContentActivity.EXTRA_POP_EVENT_SESSION, popEventSession)
                putParcelable(PopContentActivity.EXTRA_POP_ENTRY_POINT, entryPoint)
            })
        // The utility handler class is added only when the unit's config is a PopConfig; otherwise
        // this extra is absent.
        BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, PopConfig::class.java)?.let {
            intent.putExtra(PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS, it.popUtilityLayoutHandlerClass)
        }
        // A null or empty url leaves the intent without data.
        url?.takeIf { it.isNotEmpty() }?.let { intent.data = Uri.parse(it) }
        context.startActivity(intent)
    }
}

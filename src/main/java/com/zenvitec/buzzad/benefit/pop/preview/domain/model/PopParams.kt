package com.zenvitec.buzzad.benefit.pop.preview.domain.model

import android.net.Uri
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint

/**
 * One showing of the pop: its event session and entry point, the unit it was shown for, the
 * reward its landing gives, whether a preview message (and a custom one) shows beside the icon,
 * and whether the content screen opens at once (at [uri]).
 */
data class PopParams(
    val popEventSession: PopEventSession?,
    val entryPoint: EntryPoint?,
    val purposeUnitId: String? = null,
    val uri: Uri? = null,
    val totalReward: Int = 0,
    val showPreview: Boolean = false,
    val showCustomPreviewMessage: Boolean = false,
    val openFeed: Boolean = false,
)

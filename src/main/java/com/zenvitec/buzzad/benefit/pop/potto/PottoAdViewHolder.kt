package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopNativeAdViewHolder

/** The ad of the potto's screen: a click on it draws today's number (PottoFragment). */
class PottoAdViewHolder(context: Context) : DefaultPopNativeAdViewHolder(context)

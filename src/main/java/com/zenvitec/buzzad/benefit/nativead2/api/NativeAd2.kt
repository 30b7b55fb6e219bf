package com.zenvitec.buzzad.benefit.nativead2.api

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/** One ad shown by a native ad 2.0 view; a refresh replaces it with a new one. */
class NativeAd2(val nativeAd: NativeAd)

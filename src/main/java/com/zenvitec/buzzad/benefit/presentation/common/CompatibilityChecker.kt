package com.zenvitec.buzzad.benefit.presentation.common

import android.os.Build

/** What this device can show. */
class CompatibilityChecker {
    /** Video ads play from Android 5.0 (the player's surface and codecs). */
    fun isVideoAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

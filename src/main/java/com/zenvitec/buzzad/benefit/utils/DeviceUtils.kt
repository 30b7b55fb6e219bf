/*
 * Reports whether the resources' current orientation is portrait; landscape and undefined
 * orientations return false.
 */
package com.zenvitec.buzzad.benefit.utils

import android.content.res.Configuration
import android.content.res.Resources

object DeviceUtils {
    @JvmStatic
    fun isScreenOrientationPortrait(resources: Resources): Boolean =
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

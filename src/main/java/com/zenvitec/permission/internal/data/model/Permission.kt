/*
 * Base of the permissions the library asks for: a subclass names its manifest permission and
 * inherits a granted check through ContextCompat, which it may override.
 */
package com.zenvitec.permission.internal.data.model

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

internal abstract class Permission {
    abstract val manifestPermission: String

    /**
     * True while the permission is not granted, so it still has to be asked for.
     */
    open fun isNeedToRequestPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, manifestPermission) != PackageManager.PERMISSION_GRANTED
}

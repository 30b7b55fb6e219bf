/*
 * Maps manifest permission strings to Permission objects. POST_NOTIFICATIONS gets its own
 * PostNotificationPermission type, and any other string becomes a generic RuntimePermission. The
 * list form maps each element in order.
 */
package com.zenvitec.permission.internal

import android.Manifest
import com.zenvitec.permission.internal.data.model.Permission
import com.zenvitec.permission.internal.data.model.PostNotificationPermission
import com.zenvitec.permission.internal.data.model.RuntimePermission

internal class PermissionMapper {

    fun map(permission: String): Permission =
        when (permission) {
            Manifest.permission.POST_NOTIFICATIONS -> PostNotificationPermission()
            else -> RuntimePermission(permission)
        }

    fun map(permissionList: List<String>): List<Permission> =
        permissionList.map { map(it) }
}

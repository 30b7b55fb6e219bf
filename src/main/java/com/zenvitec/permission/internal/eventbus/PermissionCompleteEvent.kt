package com.zenvitec.permission.internal.eventbus

import com.zenvitec.permission.PermissionResult

/**
 * Published on RxBus when a permission screen closes, with one result per asked permission.
 */
internal data class PermissionCompleteEvent(val permissionResultList: List<PermissionResult>)

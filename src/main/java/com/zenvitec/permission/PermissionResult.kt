/*
 * Pairs a manifest permission string with the grant status reported for it.
 */
package com.zenvitec.permission

data class PermissionResult(
    val permission: String,
    val grantStatus: GrantStatus
)

/*
 * Asks for the notification permission and reports its GrantStatus as a Single. Each path maps the
 * manifest string to a Permission object. When that object says no request is needed, the path
 * answers GRANTED at once. Otherwise it starts a helper activity and waits on RxBus for the first
 * PermissionCompleteEvent. That activity is either the permission dialog or a settings screen. The
 * activity is started when the method is called, not when the returned Single is subscribed.
 */
package com.zenvitec.permission

import android.Manifest
import android.content.Context
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.permission.internal.PermissionActivity
import com.zenvitec.permission.internal.PermissionForwardSettingsActivity
import com.zenvitec.permission.internal.PermissionMapper
import com.zenvitec.permission.internal.data.model.Permission
import com.zenvitec.permission.internal.eventbus.PermissionCompleteEvent
import io.reactivex.Single

class BuzzPermission() {
    private val permissionMapper = PermissionMapper()

    fun requestNotificationPermissionIfNeeded(context: Context): Single<GrantStatus> {
        return requestPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            .flatMap { result -> Single.just(result.grantStatus) }
    }

    fun startSettingsActivityForNotification(context: Context): Single<GrantStatus> {
        return startSettingActivityForPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            .flatMap { result -> Single.just(result.grantStatus) }
    }

    private fun startSettingActivityForPermission(context: Context, permission: String): Single<PermissionResult> {
        val permissionClass = permissionMapper.map(permission)

        // No settings screen is opened when the permission is already in place.
        return if (!permissionClass.isNeedToRequestPermission(context)) {
            Single.just(PermissionResult(permission, GrantStatus.GRANTED))
        } else {
            context.startActivity(PermissionForwardSettingsActivity.getIntent(context, permission))
            // Uses the first result of the first completion event; an event with an empty list
            // makes the Single fail.
            RxBus.register(PermissionCompleteEvent::class.java)
                .map { event -> event.permissionResultList.first() }
                .firstOrError()
        }
    }

    private fun requestPermission(context: Context, permission: String): Single<PermissionResult> {
        // The dialog's results come first in the combined list, so for a single permission this is
        // its outcome.
        return requestPermissions(context, listOf(permission))
            .flatMap { list -> Single.just(list.first()) }
    }

    private fun requestPermissions(context: Context, permissions: List<String>): Single<List<PermissionResult>> {
        val permissionsToRequest: MutableList<Permission> = mutableListOf()
        val resultList = mutableListOf<PermissionResult>()

        // For example, if A needs a request and B does not, the dialog shows only A and the final
        // list is [A's result, B GRANTED].
        val permissionClasses = permissionMapper.map(permissions)
        permissionClasses.forEach { permission ->
            when {
                permission.isNeedToRequestPermission(context) -> permissionsToRequest.add(permission)
                else -> resultList.add(PermissionResult(permission.manifestPermission, GrantStatus.GRANTED))
            }
        }

        // When nothing needs requesting, no activity is started and the pre-granted results are
        // returned directly.
        return when {
            permissionsToRequest.isEmpty() -> Single.just(resultList)
            else -> {
                context.startActivity(PermissionActivity.getIntent(
                    context,
                    permissionsToRequest.map { it.manifestPermission }.toTypedArray()))

                // Results from the permission dialog are combined with the already granted ones
                RxBus.register(PermissionCompleteEvent::class.java)
                    .map { event -> event.permissionResultList + resultList }
                    .firstOrError()
            }
        }
    }
}

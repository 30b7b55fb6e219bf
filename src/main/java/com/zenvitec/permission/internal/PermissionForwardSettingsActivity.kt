/*
 * Started through getIntent with a permission name in its extras, this activity opens the system
 * settings screen once. When the user returns, it maps the name through PermissionMapper, checks
 * the permission again, publishes one PermissionCompleteEvent on RxBus and finishes. Transitions
 * are turned off both on entry and in finish, so the activity itself never animates.
 */
package com.zenvitec.permission.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.permission.GrantStatus
import com.zenvitec.permission.PermissionResult
import com.zenvitec.permission.internal.eventbus.PermissionCompleteEvent

/**
 * Opens the app's notification settings and, when the user comes back, publishes whether the
 * permission is now granted.
 */
internal class PermissionForwardSettingsActivity : AppCompatActivity() {
    private val permissionMapper = PermissionMapper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)

        // Null only on a fresh start; after a recreation the settings screen is already open and
        // its result still arrives here, so launching it again would stack a second one.
        if (savedInstanceState == null) {
            startActivityForResult(settingsIntent(), SETTINGS_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Settings gives no result of its own, so the permission is checked again on return.
        val permission = intent.getStringExtra(PERMISSION_KEY).orEmpty()
        val grantStatus = if (permissionMapper.map(permission).isNeedToRequestPermission(this)) {
            GrantStatus.DENIED
        } else {
            GrantStatus.GRANTED
        }
        // The name goes out exactly as it was read from the extra, paired with the status from the
        // new check.
        RxBus.publish(PermissionCompleteEvent(listOf(PermissionResult(permission, grantStatus))))

        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Android 8 and later open the app's own notification page; older versions open the app's
     * details page.
     */
    private fun settingsIntent(): Intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        }

    companion object {
        private const val PERMISSION_KEY = "permission"
        private const val SETTINGS_REQUEST_CODE = 1

        fun getIntent(context: Context, permission: String): Intent =
            Intent(context, PermissionForwardSettingsActivity::class.java).apply {
                putExtra(PERMISSION_KEY, permission)
                // As for PermissionActivity, the context passed in may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
    }
}

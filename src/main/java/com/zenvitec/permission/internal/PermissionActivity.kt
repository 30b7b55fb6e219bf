/*
 * Shows the system permission dialog for the names passed in its intent and publishes the outcome.
 * getIntent stores the names in an extra and adds FLAG_ACTIVITY_NEW_TASK, so a non-activity
 * Context can launch it. onCreate reads the names and requests them. onRequestPermissionsResult
 * turns the grant codes into PermissionResult values, publishes one PermissionCompleteEvent on
 * RxBus and closes. Enter and exit transitions are disabled so the activity stays invisible.
 */
package com.zenvitec.permission.internal

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.permission.GrantStatus
import com.zenvitec.permission.PermissionResult
import com.zenvitec.permission.internal.eventbus.PermissionCompleteEvent

internal class PermissionActivity : AppCompatActivity() {
    private val pendingPermissions: MutableList<String> = mutableListOf()

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)

        val permissionList = intent.getStringArrayExtra(PERMISSION_LIST_KEY)
        // A missing or empty list closes the activity without publishing any event.
        if (permissionList.isNullOrEmpty()) {
            finish()
        } else {
            pendingPermissions.addAll(permissionList)
            // Uses request code 0; the result callback does not check the code.
            ActivityCompat.requestPermissions(this, permissionList, 0)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Grants are paired with names by index, keeping only indices valid in both arrays; for
        // example, two grants and one name yield one result, and empty arrays yield an empty list.
        val resultList = grantResults.indices
            .filter { index -> index < grantResults.size && index < permissions.size  }
            .map {index ->
                PermissionResult(
                    permission = permissions[index],
                    grantStatus = if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        GrantStatus.GRANTED
                    } else {
                        GrantStatus.DENIED
                    }
                )
            }
        // Published before finish so waiting subscribers receive the results while the activity
        // closes.
        RxBus.publish(PermissionCompleteEvent(resultList))

        finish()
    }

    companion object {
        private const val PERMISSION_LIST_KEY = "permission_list"

        fun getIntent(context: Context, permissionList: Array<String>): Intent =
            Intent(context, PermissionActivity::class.java).apply {
                putExtra(PERMISSION_LIST_KEY, permissionList)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
    }
}

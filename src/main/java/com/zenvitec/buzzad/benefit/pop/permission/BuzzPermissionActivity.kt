/*
 * Serves as a transparent stop for asking the overlay permission from any context. On creation it
 * either finishes at once when the permission is held, or sends the user to the system settings
 * through OverlayPermissionUseCase. When the settings screen returns, it checks the permission
 * again, publishes a PopPermissionCompleteEvent on RxBus and finishes.
 */
package com.zenvitec.buzzad.benefit.pop.permission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.eventbus.PopPermissionCompleteEvent
import com.zenvitec.lib.rxbus.RxBus

/**
 * A see-through screen that asks the pop's overlay permission from anywhere: it opens the
 * permission's settings and, when the user comes back, tells on the RxBus whether it was granted.
 */
class BuzzPermissionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the permission is already held, the activity publishes true and finishes without
        // opening the settings.
        if (OverlayPermissionUseCase.hasPermission(this)) {
            complete()
        } else if (savedInstanceState == null) {
            val unitId = intent.getStringExtra(KEY_UNIT_ID).orEmpty()
            OverlayPermissionUseCase(PopEventTracker(unitId, AttributeMapBuilderImpl())).requestPermissionIfNeeded(this, REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored. complete() checks the permission itself, because the
        // settings screen reports no grant result.
        if (requestCode == REQUEST_CODE) {
            complete()
        }
    }

    /**
     * Publishes before finishing, and always finishes, whether or not the permission was granted.
     */
    private fun complete() {
        RxBus.publish(PopPermissionCompleteEvent(OverlayPermissionUseCase.hasPermission(this)))
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 0x706f
        const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.permission.KEY_UNIT_ID"
        const val KEY_POP_NAME = "com.zenvitec.buzzad.benefit.pop.permission.KEY_POP_NAME"

        /**
         * FLAG_ACTIVITY_NEW_TASK allows the activity to start from a context that is not an
         * activity.
         */
        @JvmStatic
        fun getIntent(context: Context, unitId: String, popName: String?): Intent =
            Intent(context, BuzzPermissionActivity::class.java)
                .putExtra(KEY_UNIT_ID, unitId)
                .putExtra(KEY_POP_NAME, popName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}

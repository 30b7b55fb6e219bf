/*
 * Hosts the profile form bottom sheet for callers whose context is not an AppCompatActivity. It
 * reads the unit id from its launch extra and has the view manager show the fragment on itself.
 * The fragment finishes this activity when the sheet is dismissed.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager
import com.zenvitec.lib.BuzzLog

internal class ProfileFormDummyActivity : AppCompatActivity() {
    companion object {
        const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity.KEY_UNIT_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BuzzLog.d("ProfileFormDummyActivity", "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bz_profile_form_dummy_activity)
        openProfileForm()
    }

    override fun onDestroy() {
        super.onDestroy()
        BuzzLog.d("ProfileFormDummyActivity", "onDestroy")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        openProfileForm()
    }

    fun openProfileForm() {
        // Without the unit id extra no form is shown and the activity stays open.
        intent.getStringExtra(KEY_UNIT_ID)?.let { unitId ->
            ProfileFormViewManager.openProfileForm(this, unitId)
        }
    }
}

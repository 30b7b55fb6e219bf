/*
 * startActivity packs the provider class, the caller's args and the height choice into an intent.
 * onCreate builds a CoordinatorLayout holding one FrameLayout with a BottomSheetBehavior, then, on
 * first creation only, makes a new provider and puts its fragment in that frame. The activity
 * finishes on a tap on the root, on the sheet reaching STATE_HIDDEN, or when the provider extra is
 * missing.
 */
package com.zenvitec.buzzresource.bottomsheet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenvitec.buzzresource.R

/**
 * An activity that shows one fragment in a bottom sheet over the screen it was opened from. The
 * fragment comes from the provider class in the intent; a tap outside the sheet, or dragging it
 * down, closes it.
 */
open class ZenvitecBottomSheet : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wrapContent = intent.getBooleanExtra(KEY_WRAP_CONTENT, false)
        val root = CoordinatorLayout(this)
        root.setOnClickListener { finish() }
        val sheet = FrameLayout(this)
        // Fixed id, so after recreation the fragment manager finds the container again.
        sheet.id = R.id.bz_bottom_sheet_container
        // The sheet consumes its own taps, so tapping inside it never reaches the root's finishing
        // listener.
        sheet.isClickable = true
        sheet.setBackgroundColor(ContextCompat.getColor(this, R.color.bz_bottom_sheet_background))
        val behavior = BottomSheetBehavior<FrameLayout>()
        behavior.isHideable = true
        // Hideable with collapsed skipped, so a downward drag goes from expanded straight to
        // hidden, and onStateChanged then finishes.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    finish()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        val height = if (wrapContent) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        root.addView(sheet, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
            // CoordinatorLayout finds the behavior through the child's layout params.
            this.behavior = behavior
        })
        setContentView(root)

        // After a recreation the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            @Suppress("UNCHECKED_CAST")
            val providerClass = intent.getSerializableExtra(KEY_VIEW_PROVIDER) as? Class<out ZenvitecBottomSheetFragmentProvider>
            // A missing extra, or one that isn't a Class, ends the activity before any fragment is
            // made.
            if (providerClass == null) {
                finish()
                return
            }
            // Class.newInstance needs a public no-argument constructor; getFragment gets all
            // extras, including KEY_VIEW_PROVIDER and KEY_WRAP_CONTENT.
            val fragment = providerClass.newInstance().getFragment(this, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(R.id.bz_bottom_sheet_container, fragment)
                .commit()
        }
    }

    companion object {
        const val KEY_VIEW_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER"
        const val KEY_WRAP_CONTENT = "com.zenvitec.buzzresource.bottomsheet.KEY_WRAP_CONTENT"

        /**
         * Opens the sheet with the provider's fragment; args go along as the intent's extras. With
         * wrapContent the sheet is as tall as the fragment, else it fills the screen.
         */
        @JvmStatic
        @JvmOverloads
        fun startActivity(
            context: Context,
            providerClass: Class<out ZenvitecBottomSheetFragmentProvider>,
            args: Bundle?,
            wrapContent: Boolean = false,
        ) {
            val intent = Intent(context, ZenvitecBottomSheet::class.java)
            // Args go in before the two keys, so an args entry under either key name is
            // overwritten.
            args?.let { intent.putExtras(it) }
            intent.putExtra(KEY_VIEW_PROVIDER, providerClass)
            intent.putExtra(KEY_WRAP_CONTENT, wrapContent)
            if (context !is Activity) {
                // A non-Activity context can only start an activity in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}

package com.zenvitec.buzzresource.bottomsheet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A screen that shows one fragment in a bottom sheet over the screen it came from. The fragment
 * comes from the provider class in KEY_VIEW_PROVIDER and gets the intent's extras as its arguments;
 * with KEY_WRAP_CONTENT the sheet is as high as its content, else as high as the screen. Dragging
 * the sheet away or tapping outside it closes the screen.
 */
open class ZenvitecBottomSheet : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wrapContent = intent.getBooleanExtra(KEY_WRAP_CONTENT, false)
        val sheet = FrameLayout(this).apply { id = View.generateViewId() }
        val behavior = BottomSheetBehavior<FrameLayout>().apply {
            isHideable = true
            state = BottomSheetBehavior.STATE_EXPANDED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) finish()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        val height = if (wrapContent) CoordinatorLayout.LayoutParams.WRAP_CONTENT else CoordinatorLayout.LayoutParams.MATCH_PARENT
        setContentView(
            CoordinatorLayout(this).apply {
                setOnClickListener { finish() }
                addView(sheet, CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, height).also { it.behavior = behavior })
            },
        )
        val providerClass = intent.getSerializableExtra(KEY_VIEW_PROVIDER) as Class<*>?
        if (savedInstanceState == null && providerClass != null) {
            val provider = providerClass.getDeclaredConstructor().newInstance() as ZenvitecBottomSheetFragmentProvider
            supportFragmentManager.beginTransaction()
                .replace(sheet.id, provider.getFragment(this, intent.extras))
                .commit()
        }
    }

    companion object {
        const val KEY_VIEW_PROVIDER = "com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER"
        const val KEY_WRAP_CONTENT = "com.zenvitec.buzzresource.bottomsheet.KEY_WRAP_CONTENT"

        /** Opens the sheet with the provider's fragment, which gets the extras as its arguments. */
        @JvmStatic
        @JvmOverloads
        fun startActivity(
            context: Context,
            providerClass: Class<out ZenvitecBottomSheetFragmentProvider>,
            extras: Bundle?,
            wrapContent: Boolean = false,
        ) {
            val intent = Intent(context, ZenvitecBottomSheet::class.java)
                .putExtra(KEY_VIEW_PROVIDER, providerClass)
                .putExtra(KEY_WRAP_CONTENT, wrapContent)
            extras?.let(intent::putExtras)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

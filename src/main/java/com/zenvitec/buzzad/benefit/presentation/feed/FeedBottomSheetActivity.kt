/*
 * Resolves a FeedConfig for the launch, injects dependencies through the feed component built for
 * that config, and then hosts a bottom sheet dialog fragment while following the activity-scoped
 * FeedViewModel. The progress bar tracks isProcessing, and the activity finishes as soon as
 * isFeedFragmentDestroyed emits. onCreate must set feedConfig before injection, and must inject
 * before observeViewModel, because the lazy view model reads the injected factory on first access.
 * Back presses are ignored while processing is under way, and transition animations are suppressed
 * on create and on pause.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Activity that shows a [FeedBottomSheetDialogFragment] for a [FeedConfig].
 *
 * The FeedConfig is taken from the `unit_id` query parameter of the intent data, or else from [EXTRA_FEED_CONFIG].
 *
 * When no FeedConfig can be found, this Activity will be finished.
 */
class FeedBottomSheetActivity : AppCompatActivity() {
    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    private lateinit var progressBar: ProgressBar

    /**
     * Created on first access, so nothing may read it before inject(this) has set
     * feedViewModelFactory; observeViewModel is the first reader.
     */
    private val feedViewModel by lazy { ViewModelProvider(this, feedViewModelFactory).get(FeedViewModel::class.java) }

    lateinit var feedConfig: FeedConfig

    private fun showBottomSheet(feedConfig: FeedConfig) {
        FeedBottomSheetDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.FEED_CONFIG", feedConfig)
                // The entry point is read from the Bundle stored under EXTRA_BUNDLE, not from a
                // top-level extra; if either the bundle or the entry is missing, null is put under
                // this key.
                putParcelable(
                    "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.ENTRY_POINT",
                    intent.getBundleExtra(EXTRA_BUNDLE)?.getParcelable<EntryPoint>(EXTRA_ENTRY_POINT),
                )
            }
        }.show(supportFragmentManager, FRAGMENT_TAG)
    }

    private fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    private fun observeViewModel() {
        // Any emitted value finishes the activity, and the value itself is ignored.
        feedViewModel.isFeedFragmentDestroyed.observe(this) {
            finish()
        }

        feedViewModel.isProcessing.observe(this) { isProcessing ->
            if (isProcessing) {
                showProgressBar()
            } else {
                hideProgressBar()
            }
        }
    }

    private fun disableTransitionAnimation() {
        overridePendingTransition(0, 0)
    }

    private fun tintProgressBar() {
        // setTint is used from Lollipop onward; older versions get the same color through a SRC_IN
        // color filter on the indeterminate drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.indeterminateDrawable.setTint(
                ContextCompat.getColor(
                    this,
                    R.color.bzv_gray_darker,
                ),
            )
        } else {
            progressBar.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.bzv_gray_darker,
                ),
                PorterDuff.Mode.SRC_IN,
            )
        }
    }

    private fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // Back is handled only when isProcessing is exactly false; while it is true, or before it
        // has ever been set (null), the press is swallowed.
        if (feedViewModel.isProcessing.value == false) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero animation resources here and in onPause mean the activity appears and leaves
        // without the platform transition.
        disableTransitionAnimation()

        setContentView(R.layout.bz_activity_empty)
        progressBar = findViewById(R.id.progressBar)

        var feedConfig: FeedConfig? = null

        // The unit_id query parameter takes priority: if its unit config resolves to a FeedConfig,
        // the serialized extra is never read.
        intent.data?.let { uri ->
            uri.getQueryParameter("unit_id")?.let { unitId ->
                BuzzAdBenefitBase.getInstance().config.getUnitConfig(
                    unitId,
                    FeedConfig::class.java,
                )?.let {
                    feedConfig = it
                }
            }
        }

        if (feedConfig == null) {
            try {
                // The cast throws when the extra holds another Serializable type; that failure,
                // like any other thrown while reading, is logged and ends the activity.
                feedConfig = intent.getSerializableExtra(EXTRA_FEED_CONFIG) as FeedConfig?
            } catch (t: Throwable) {
                BuzzLog.e(this::class.java.name, "Fail to get FeedConfig :${t.message ?: ""}")
                finish()
                return
            }
        }

        if (feedConfig == null) {
            BuzzLog.e(this::class.java.name, "FeedConfig should be set for FeedBottomSheetActivity.")
            finish()
            return
        }

        // Copied into the lateinit property here because the local var is captured by the lambda
        // above and cannot be smart-cast.
        this.feedConfig = feedConfig!!

        // Without a provider registered under "BuzzAdBenefit", onCreate throws
        // IllegalStateException instead of finishing quietly.
        val provider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: error("BuzzAdBenefit must be initialized first")
        provider.getFeedComponent(this.feedConfig).inject(this)

        observeViewModel()

        tintProgressBar()

        if (savedInstanceState == null) { // savedInstanceState 파라미터가 null 이면 액티비티가 새로 생성되는거고, 아닐 경우 기존의 상태를 복구해야하기 때문에 처리가 다릅니다.
            // On recreation the fragment manager restores the existing dialog under FRAGMENT_TAG,
            // so showing it again would stack a second sheet.
            showBottomSheet(this.feedConfig)
        }
    }

    override fun onPause() {
        super.onPause()
        disableTransitionAnimation()
    }

    companion object {
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_FEED_CONFIG"
        const val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_ENTRY_POINT"
        const val EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity.EXTRA_BUNDLE"
        private const val FRAGMENT_TAG = "com.zenvitec.buzzad.benefit.presentation.feed.BottomSheetFeedFragment"
    }
}

/*
 * Draws a circular step-count indicator for one milestone and switches its labels among three
 * states. Setting milestone first sets maxCount from the milestone's step, which rewrites the
 * maximum label and the circle's range, and then re-derives the state. Setting count only
 * re-derives the state. Each re-derivation reads the reached and rewarded flags, toggles the
 * reward icon and the maximum label, shows one status text through updateViewsForState, and then
 * pushes count into the circle.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzresource.BuzzCircleProgressView
import com.zenvitec.pedometer.model.Milestone

class PedometerProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * refreshMilestoneState picks the value: not reached gives IN_PROGRESS, reached but not
     * rewarded gives REWARD_AVAILABLE, and reached and rewarded gives COMPLETED.
     */
    enum class ProgressState {
        IN_PROGRESS,
        REWARD_AVAILABLE,
        COMPLETED
    }

    var milestone: Milestone? = null
        set(value) {
            field = value
            // A null milestone gives 0. maxCount is set before refreshMilestoneState so the range
            // exists before count is applied; for example, step 5000 gives a range of 0..5000.
            maxCount = value?.step?.toInt() ?: 0
            refreshMilestoneState()
        }
    private var maxCount: Int = 0
        set(value) {
            field = value
            updateMaxProgressView()
        }
    var count: Int = 0
        set(value) {
            field = value
            refreshMilestoneState()
        }
    /**
     * Holds the last state drawn by updateViewsForState; assigning it from outside changes no
     * view.
     */
    var state: ProgressState = ProgressState.IN_PROGRESS

    // The layout's views (benefit_pop_pedometer_progress_view), looked up in this view.
    private val textMaxProgress: TextView get() = findViewById(R.id.textMaxProgress)
    /**
     * Each getter calls findViewById on every access, so nothing is cached and lookups only find
     * views once init has inflated the layout.
     */
    private val circleProgressView: BuzzCircleProgressView get() = findViewById(R.id.circleProgressView)
    private val layoutCircleProgressView: View get() = findViewById(R.id.layoutCircleProgressView)
    private val layoutCompleted: View get() = findViewById(R.id.layoutCompleted)
    private val imageViewPointAvailable: ImageView get() = findViewById(R.id.imageViewPointAvailable)
    private val textInProgress: TextView get() = findViewById(R.id.textInProgress)
    private val textRewardAvailable: TextView get() = findViewById(R.id.textRewardAvailable)
    private val textCompleted: TextView get() = findViewById(R.id.textCompleted)

    init {
        // Inflating with this view as parent makes the layout's views its children, so
        // refreshMilestoneState must run after it. Property initializers do not call setters, so
        // milestone is still null here and the first refresh draws IN_PROGRESS.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        inflater?.inflate(R.layout.benefit_pop_pedometer_progress_view, this)
        refreshMilestoneState()
    }

    private fun updateMaxProgressView() {
        textMaxProgress.text = maxCount.toString()
        // With no milestone the range is 0..0.
        circleProgressView.setProgressSettings(0, maxCount)
    }

    private fun updateViewsForState(progressState: ProgressState) {
        // The point falls back to 0; for example, point 10 gives "+10 " followed by the to-do
        // string. Both texts are set every time, so each state only changes visibility.
        val textProgressInProgress = "+${milestone?.point ?: 0} ${context.getString(R.string.pop_pedometer_milestone_todo)}"
        val textProgressRewardAvailable = "+${milestone?.point ?: 0} ${context.getString(R.string.pop_pedometer_milestone_success)}"
        textInProgress.text = textProgressInProgress
        textRewardAvailable.text = textProgressRewardAvailable

        when (progressState) {
            ProgressState.IN_PROGRESS -> {
                textCompleted.visibility = View.GONE
                textInProgress.visibility = View.VISIBLE
                textRewardAvailable.visibility = View.GONE
            }
            ProgressState.REWARD_AVAILABLE -> {
                textCompleted.visibility = View.GONE
                textInProgress.visibility = View.GONE
                textRewardAvailable.visibility = View.VISIBLE
            }
            ProgressState.COMPLETED -> {
                // COMPLETED also swaps the circle layout for the completed layout.
                layoutCompleted.visibility = View.VISIBLE
                layoutCircleProgressView.visibility = View.GONE

                textCompleted.visibility = View.VISIBLE
                textInProgress.visibility = View.GONE
                textRewardAvailable.visibility = View.GONE
            }
        }
        state = progressState
    }

    private fun refreshMilestoneState() {
        // Comparing with true treats a null milestone as not reached.
        if (milestone?.reached == true) {
            if (milestone?.rewarded == true) {
                // reached, rewarded
                updateViewsForState(ProgressState.COMPLETED)
            } else {
                // reached, not rewarded
                textMaxProgress.visibility = View.GONE
                imageViewPointAvailable.visibility = View.VISIBLE
                updateViewsForState(ProgressState.REWARD_AVAILABLE)
            }
        } else {
            // not reached
            textMaxProgress.visibility = View.VISIBLE
            imageViewPointAvailable.visibility = View.GONE
            updateViewsForState(ProgressState.IN_PROGRESS)
        }
        // This runs after every branch, so the circle shows count against the range last set
        // through maxCount, even in COMPLETED.
        circleProgressView.setProgress(count)
    }

    /**
     * Takes a drawable resource id; the image is visible only while a reward is available.
     */
    fun setMilestoneRewardIcon(milestoneRewardIcon: Int) {
        imageViewPointAvailable.setImageResource(milestoneRewardIcon)
    }

    fun setProgressColor(colorProgress: Int, colorProgressGuide: Int) {
        circleProgressView.setProgressColor(colorProgress, colorProgressGuide)
    }

    fun setRewardAvailableBackground(rewardAvailableBackground: Int) {
        textRewardAvailable.setBackgroundResource(rewardAvailableBackground)
    }

    fun setRewardAvailableTextColor(colorRewardAvailableText: Int) {
        textRewardAvailable.setTextColor(colorRewardAvailableText)
    }
}

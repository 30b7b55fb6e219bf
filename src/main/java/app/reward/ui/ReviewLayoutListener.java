/*
 * Runs once after a review text is laid out: it removes itself, then folds texts of more than 4
 * lines to 3 with an expand button. Shorter texts stay whole and show the collapse button; exactly
 * 4 lines stays unfolded.
 */
package app.reward.ui;

import android.view.View;
import android.view.ViewTreeObserver;

class ReviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ReviewAdapter.ReviewViewHolder expandHolder;

    ReviewLayoutListener(ReviewAdapter adapter, ReviewAdapter.ReviewViewHolder holder) {
        expandHolder = holder;
    }

    @Override
    public void onGlobalLayout() {
        expandHolder.reviewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int lineCount = expandHolder.reviewView.getLineCount();
        if (lineCount > 4) {
            expandHolder.expandButton.setVisibility(View.VISIBLE);
            expandHolder.reviewView.setMaxLines(3);
            expandHolder.collapseButton.setVisibility(View.GONE);
        } else {
            expandHolder.expandButton.setVisibility(View.GONE);
            expandHolder.reviewView.setMaxLines(Integer.MAX_VALUE);
            expandHolder.collapseButton.setVisibility(View.VISIBLE);
        }
    }
}

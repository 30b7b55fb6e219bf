/*
 * Unfolds a review card to show every line and swaps the expand button for the collapse button.
 * Its base class drops repeat clicks on the same view id within 1000 ms.
 */
package app.reward.ui;

import android.view.View;

import app.click.SingleClickListener;

class ReviewExpandClickListener extends SingleClickListener {
    final ReviewAdapter.ReviewViewHolder holder;

    ReviewExpandClickListener(ReviewAdapter adapter, ReviewAdapter.ReviewViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSingleClick(View v) {
        holder.reviewView.setMaxLines(Integer.MAX_VALUE);
        holder.expandButton.setVisibility(View.GONE);
        holder.collapseButton.setVisibility(View.VISIBLE);
    }
}

/*
 * Click listener for the result overlay that stops the running result animations and hides both
 * result layouts and the overlay itself.
 */
package app.reward.dialog;

import android.view.View;

class StopAndHideClickListener implements View.OnClickListener {
    final QuizResultDialog dialog;
    StopAndHideClickListener(QuizResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.rankAnimation.isRunning())
            dialog.rankAnimation.stop();
        if (dialog.noRankAnimation.isRunning())
            dialog.noRankAnimation.stop();
        dialog.noRankLayout.setVisibility(View.GONE);
        dialog.rankLayout.setVisibility(View.GONE);
        dialog.resultOverlay.setVisibility(View.GONE);

        // Drops any queued hideTask, so it won't later act on views that are already hidden.
        dialog.handler.removeCallbacks(dialog.hideTask);
    }
}

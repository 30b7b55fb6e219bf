/*
 * Runnable that ends a quiz result display by stopping whichever result animation is running and
 * hiding the overlay and both result layouts.
 */
package app.reward.dialog;

import android.view.View;

class HideViewsTask implements Runnable {
    final QuizResultDialog dialog;

    HideViewsTask(QuizResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            if (dialog.rankAnimation.isRunning())
                dialog.rankAnimation.stop();
            if (dialog.noRankAnimation.isRunning())
                dialog.noRankAnimation.stop();

            dialog.resultOverlay.setVisibility(View.GONE);
            dialog.noRankLayout.setVisibility(View.GONE);
            dialog.rankLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Shows the given panel each time the view it listens to, the phone input in the pager, is
 * clicked.
 */
package app.reward.ui;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    private final View panel;

    ShowPanelClickListener(QuizPagerAdapter pager, View panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.setVisibility(View.VISIBLE);
    }
}

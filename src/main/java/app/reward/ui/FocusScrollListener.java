package app.reward.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

/**
 * On focus it scrolls to the input section, shows the panel and enlarges the footer. On focus loss
 * it hides the keyboard bar and restores the footer.
 */
class FocusScrollListener implements View.OnFocusChangeListener {
    final NestedScrollView scrollView;
    final ViewGroup container;
    final View panel;
    final ConstraintLayout keyboardBar;
    final View footer;
    private boolean footerEnlarged;
    private int footerBaseHeight;

    FocusScrollListener(QuizPagerAdapter pager,
                        NestedScrollView scrollView, ViewGroup container, View panel, ConstraintLayout keyboardBar, View footer) {
        this.scrollView = scrollView;
        this.container = container;
        this.panel = panel;
        this.keyboardBar = keyboardBar;
        this.footer = footer;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Posted so the scroll runs after the pending layout pass.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, container.getBottom());
                }
            });

            panel.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = keyboardBar.getLayoutParams();
            ViewGroup.LayoutParams padding = footer.getLayoutParams();
            // The footer grows by the bar height while focused: a 20px footer with a 56px
            // bar becomes 76px.
            if (!footerEnlarged) {
                footerBaseHeight = padding.height;
                footerEnlarged = true;
            }
            padding.height = footerBaseHeight + params.height;
            footer.setLayoutParams(padding);
        } else {
            keyboardBar.setVisibility(View.GONE);
            if (footerEnlarged) {
                ViewGroup.LayoutParams padding = footer.getLayoutParams();
                padding.height = footerBaseHeight;
                footer.setLayoutParams(padding);
                footerEnlarged = false;
            }
        }
    }
}

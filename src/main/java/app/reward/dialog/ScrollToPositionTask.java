/*
 * Scrolls the host's scroll view so that the adapter's unlocked row lines up under the subtitle.
 * It reads screen positions of the subtitle and of that row, subtracts the status-bar height and
 * spacing, and calls scrollBy. The pending flag on the host is set by a one-shot scroll listener.
 */
package app.reward.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ScrollToPositionTask implements Runnable {
    final QuizListDialogFragment host;
    /**
     * Supplied by the caller and overwritten on each run with the subtitle's screen position.
     */
    final int[] location;

    ScrollToPositionTask(QuizListDialogFragment dialog, int[] location) {
        this.host = dialog;
        this.location = location;
    }

    @Override
    public void run() {
        try {
            host.subtitleText.getLocationOnScreen(this.location);
            final int position = host.resultAdapter.getUnlockedIndex();
            Context context = host.getContext();
            RecyclerView.LayoutManager layoutManager = host.resultRecyclerView.getLayoutManager();
            if(context == null || layoutManager == null)
                return;

            final View rowView = layoutManager.findViewByPosition(position);
            // A row that is not laid out has no view, so no scroll happens.
            if(rowView == null)
                return;

            final int[] viewLocation = new int[2];
            rowView.getLocationOnScreen(viewLocation);

            // 21dp in pixels, rounded half away from zero
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float exactPx = 21.0F * displayMetrics.density;
            // Example: density 2.75 gives 57.75, plus 0.5 is 58.25, cast to 58 px.
            int px = (int)(exactPx < 0.0F ? exactPx - 0.5F : (exactPx > 0.0F ? exactPx + 0.5F : 0.0F));

            int statusBarHeight = 0;
            int id = context.getResources().getIdentifier("status_bar_height","dimen", "android");
            if(id > 0)
                statusBarHeight = context.getResources().getDimensionPixelSize(id);

            // For position 0 the offset is the subtitle's screen top minus the status bar and the
            // subtitle's own height.
            int offset = this.location[1] - statusBarHeight - host.subtitleText.getHeight();

            if(position != 0) {
                statusBarHeight = 0;
                id = context.getResources().getIdentifier("status_bar_height","dimen", "android");
                if(id > 0)
                    statusBarHeight = context.getResources().getDimensionPixelSize(id);

                // For other rows the offset is the row's screen top minus the status bar, minus
                // position times 21dp, minus the subtitle height.
                offset = viewLocation[1] - statusBarHeight - position*px - host.subtitleText.getHeight();
            }


            // The listener removes itself on the first scroll callback, so isPending is set once
            // per run. It is set before scrolling, since scrollBy calls it at once.
            host.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    view.setOnScrollChangeListener(null);
                    host.isPending = true;
                }
            });

            host.scrollView.scrollBy(0, offset);


        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}

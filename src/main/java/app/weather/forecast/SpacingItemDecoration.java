/*
 * Adds equal horizontal gaps between RecyclerView items by giving every item except the last half
 * of the configured spacing on each side.
 */
package app.weather.forecast;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // With spacing 10, each item but the last gets 5px on the left and 5px on the right, and
        // the last item keeps zero offsets.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.left = spacing/2;
            outRect.right = spacing/2;
        }

    }

}

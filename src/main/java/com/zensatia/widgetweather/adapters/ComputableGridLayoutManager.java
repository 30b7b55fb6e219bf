/*
 * Grid layout manager that, after every completed layout, records the height of each attached
 * child of view type 11111 by item index. It also keeps the tallest height seen for each row. Row
 * indices come from the span group index of the span size lookup.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ComputableGridLayoutManager extends GridLayoutManager {
    private SparseIntArray itemHeights = new SparseIntArray();
    private SparseIntArray maxRowHeights = new SparseIntArray();

    public ComputableGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

        updateChildHeights();
    }

    public int getRowIndex(int position) {
        // The span group of the adapter position is its row index.
        return getSpanSizeLookup().getSpanGroupIndex(position, getSpanCount());
    }

    public void updateChildHeights() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // only views of type 11111 are measured
            if (getItemViewType(child) == 11111) {
                recordChildHeight(child);
            }
        }
    }

    public void recordChildHeight(View child) {
        int childPos = getPosition(child);
        if (child != null && childPos >= 0) {
            if (getItemViewType(child) == 11111) {
                if (WidgetAdapter.isEditMode()) {
                    // In edit mode both keys are shifted down by one, so an item is stored under
                    // the index it would have without a leading row; e.g. position 5 in a
                    // two-column grid of single-span items is stored as item 4 and row 1.
                    // SparseIntArray.get returns 0 for an unseen row, and a row's stored height is
                    // never lowered here.
                    itemHeights.put(childPos - 1, child.getHeight());
                    int rowIndex = getRowIndex(childPos) - 1;
                    maxRowHeights.put(rowIndex, Math.max(maxRowHeights.get(rowIndex), child.getHeight()));
                } else {
                    itemHeights.put(childPos, child.getHeight());
                    int rowIndex = getRowIndex(childPos);
                    maxRowHeights.put(rowIndex, Math.max(maxRowHeights.get(rowIndex), child.getHeight()));
                }
            }
        }
    }
}

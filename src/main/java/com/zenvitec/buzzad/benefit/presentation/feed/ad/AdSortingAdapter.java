/*
 * Builds one right-aligned row of tappable labels, one per SortType, taking each label from a
 * string array by the enum's ordinal. The current choice lives in `selected` across binds. A tap
 * on a different label updates it, rebuilds the row so the colours follow, and then tells the
 * listener. It is not a RecyclerView adapter, so a list adapter must call its create and bind
 * methods.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

/** The sort row of a shopping list: one choice per sort type, the chosen one in the given colour. */
public class AdSortingAdapter {
    /** How a shopping list is ordered. */
    public enum SortType {
        RECOMMENDED,
        REWARD,
        LATEST
    }

    /** Told when the user picks another sort type. */
    public interface OnSortTypeSelectedListener {
        void onSortTypeSelected(SortType sortType);
    }

    private final Context context;
    private final int selectedColor;
    /**
     * Starts at RECOMMENDED and survives rebinds, because only a tap changes it.
     */
    private SortType selected = SortType.RECOMMENDED;
    private OnSortTypeSelectedListener listener;

    public AdSortingAdapter(Context context, int selectedColor) {
        this.context = context;
        this.selectedColor = selectedColor;
    }

    public void setOnSortTypeSelectedListener(OnSortTypeSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.END);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Cleared first so a rebind replaces the labels instead of appending a second set.
        row.removeAllViews();
        // The array must hold at least one entry per SortType, in enum order. LATEST has ordinal
        // 2, so it reads the third entry, and a shorter array throws
        // ArrayIndexOutOfBoundsException.
        String[] labels = context.getResources().getStringArray(R.array.bz_feed_sort_types);
        for (SortType type : SortType.values()) {
            TextView choice = new TextView(context);
            choice.setText(labels[type.ordinal()]);
            choice.setPadding(24, 16, 24, 16);
            choice.setTextColor(type == selected ? selectedColor : Color.GRAY);
            choice.setOnClickListener(v -> {
                // A tap on the label already chosen does nothing, so the listener only hears of
                // real changes.
                if (type == selected) return;
                selected = type;
                // The row is redrawn before the listener runs, so the new choice is already
                // coloured when the listener acts.
                onBindViewHolder(holder, position);
                if (listener != null) listener.onSortTypeSelected(type);
            });
            row.addView(choice);
        }
    }
}

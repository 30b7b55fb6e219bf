/*
 * Single-choice list of strings. Each row shows its text and shows a check mark only when its
 * index equals selectedIndex, with a divider under every row except the last. A click moves
 * selectedIndex to that item, rebinds the new and old rows and reports the item and index to the
 * optional listener.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;

import java.util.List;

public class SelectableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> items;
    /**
     * Starts at 0, so the first item is checked until it is set otherwise.
     */
    private int selectedIndex;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        public void onItemSelected(String item, int position);
    }

    public SelectableListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * With immediateUI false only the field changes, and rows already on screen keep their old
     * check mark until they are next bound.
     */
    public void setSelectedIndex(int index, boolean immediateUI) {
        selectedIndex = index;
        if (immediateUI) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableViewHolder viewHolder = (SelectableViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        return new SelectableViewHolder(view);
    }

    class SelectableViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;

        private View checkView;

        private View dividerView;

        private TextView textView;

        private String item;

        public SelectableViewHolder(View rootView) {
            super(rootView);

            this.rootView = (ViewGroup) rootView;
            textView = (TextView) rootView.findViewById(R.id.txt);
            checkView = rootView.findViewById(R.id.img_check);
            dividerView = rootView.findViewById(R.id.under_divider);

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is found by value, so when two items are equal the first one
                    // becomes selected.
                    int position = items.indexOf(item);

                    int prev = selectedIndex;
                    selectedIndex = position;
                    // Rebinding both rows keeps exactly one check visible. Clicking the same row
                    // again just rebinds it twice.
                    notifyItemChanged(selectedIndex);
                    notifyItemChanged(prev);

                    if (listener != null) {
                        listener.onItemSelected(item, position);
                    }
                }
            });
        }

        private void updateCheck(int position) {
            if (position == selectedIndex) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.INVISIBLE);
            }
        }

        public void setData(int position) {
            item = items.get(position);
            textView.setText(item);

            updateCheck(position);

            if (position == getItemCount() - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}

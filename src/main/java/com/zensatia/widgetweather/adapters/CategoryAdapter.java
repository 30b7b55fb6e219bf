/*
 * Shows category names as toggle chips, with the selected set kept in selectedCategories. Each
 * bind sets the text and picks the selected or unselected background and text color from that set.
 * It also installs a click handler that toggles the category in the set, rebinds the row and tells
 * the listener. Callers read the result through getSelectedCategories.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;

import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Resources resources;
    private List<String> categories = new ArrayList<>();
    private List<String> selectedCategories = new ArrayList<>();

    public interface OnCategoryClickListener {
        void onCategoryClick(String category);
    }

    private OnCategoryClickListener listener;

    /**
     * With a null or empty selection, every category starts selected and is copied into the
     * adapter's own list; e.g. categories [A, B] and selection [] give selection [A, B]. A
     * non-empty selection list is kept by reference, so later clicks add to and remove from the
     * caller's list.
     */
    public CategoryAdapter(Context context, List<String> categories, List<String> selectedCategories) {
        this.context = context;
        this.categories = categories;
        this.resources = context.getResources();

        if (selectedCategories == null || selectedCategories.size() == 0) {
            for (String category : this.categories) {
                this.selectedCategories.add(category);
            }
        } else {
            this.selectedCategories = selectedCategories;
        }
    }

    @Override
    public int getItemCount() {
        if (categories == null) {
            return 0;
        }
        return categories.size();
    }

    /**
     * Returns the live list rather than a copy, so it reflects later clicks.
     */
    public List<String> getSelectedCategories() {
        return selectedCategories;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.bind(categories.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_flexbox_item, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private String category;

        public CategoryViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            titleView = (TextView) rootView.findViewById(R.id.txt);

            ((ViewGroup.MarginLayoutParams) this.rootView.getLayoutParams()).bottomMargin = WidgetUtils.dipToPx(context, 7.f);
        }

        /**
         * Selection is tested by string equality, so rows with the same name show the same style
         * once they are rebound.
         */
        private void updateStyle() {
            if (selectedCategories.contains(category)) {
                rootView.setBackgroundResource(R.drawable.bg_rounded9);
                titleView.setTextColor(resources.getColor(R.color.white_trans10));
            } else {
                rootView.setBackgroundResource(R.drawable.bg_rounded8);
                titleView.setTextColor(resources.getColor(R.color.s202020_opa65));
            }
        }

        public void bind(String category) {
            this.category = category;
            titleView.setText(category);

            updateStyle();

            // The handler is replaced on every bind so it acts on the category this holder shows
            // now.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be NO_POSITION (-1) while a layout is pending. The
                    // click is ignored in that case.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Toggles membership: a present category is removed, and an absent one is
                    // appended to the end of the set.
                    if (selectedCategories.contains(CategoryViewHolder.this.category)) {
                        selectedCategories.remove(CategoryViewHolder.this.category);
                    } else {
                        selectedCategories.add(CategoryViewHolder.this.category);
                    }
                    // update the UI
                    notifyItemChanged(position);

                    if (listener != null) {
                        // The listener is called after the set has been updated, so it can read
                        // the new state from getSelectedCategories.
                        listener.onCategoryClick(categories.get(position));
                    }
                }
            });
        }
    }
}

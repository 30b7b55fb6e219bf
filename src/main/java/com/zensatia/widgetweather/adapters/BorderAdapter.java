/*
 * Lists border choices for a RecyclerView: a fixed "no_border" entry at index 0, then one swatch
 * per color string. getItemViewType sends index 0 to NoBorderViewHolder (type 150) and every other
 * index to BorderViewHolder (type 151), and onCreateViewHolder inflates the matching layout. Both
 * holders share the adapter's selectedPosition. A click sets it, rebinds the old and new rows so
 * only the selected one shows its ring, and reports the color string and index to the optional
 * listener.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;

import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class BorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> borders;
    /**
     * Index of the highlighted row. It starts at 0, the "no_border" entry, until a click or
     * setSelectedPosition changes it.
     */
    private int selectedPosition;
    private OnBorderSelectedListener listener;

    public interface OnBorderSelectedListener {
        public void onBorderSelected(String color, int position);
    }

    /**
     * Inserts "no_border" at index 0 of the caller's own list, so that list grows by one and every
     * color moves up an index; e.g. ["#FF0000"] becomes ["no_border", "#FF0000"]. A null list
     * becomes an empty list with no "no_border" entry, which gives zero rows.
     */
    public BorderAdapter(Context context, List<String> borders) {
        this.context = context;
        this.borders = borders;
        if (borders == null) {
            this.borders = new ArrayList<>();
        } else {
            borders.add(0, "no_border");
        }
    }

    @Override
    public int getItemCount() {
        return borders.size();
    }

    public void setOnBorderSelectedListener(OnBorderSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Both the old and new rows are notified so the old one hides its ring and the new one shows
     * it. Passing the current index just rebinds that row twice. No listener is called here.
     */
    public void setSelectedPosition(int position) {
        int prev = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(prev);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BorderViewHolder) {
            ((BorderViewHolder) viewHolder).setData(position);
        } else if (viewHolder instanceof NoBorderViewHolder) {
            ((NoBorderViewHolder) viewHolder).setData(position);
        }
    }

    /**
     * getItemViewType only returns 150 and 151, so each row gets one of the two holders.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 150: {
                View view = LayoutInflater.from(context).inflate(R.layout.no_border_item, parent, false);
                return new NoBorderViewHolder(view);
            }
            case 151: {
                View view = LayoutInflater.from(context).inflate(R.layout.border_item, parent, false);
                return new BorderViewHolder(view);
            }
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position != 0) return 151;
        else return 150;
    }

    /**
     * Swatch row for one color string. The color field holds the string bound last, and that
     * string is what a click reports.
     */
    class BorderViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        private View backgroundView;
        private View borderView;
        private View selectedBorderView;
        private String color;
        private int edgeMargin;
        private int innerMargin;

        public BorderViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            backgroundView = rootView.findViewById(R.id.bg);
            borderView = rootView.findViewById(R.id.border_view);
            selectedBorderView = rootView.findViewById(R.id.selected_border);

            // Margins are converted from dp once per holder. edgeMargin pads the outer ends of the
            // list, and innerMargin separates neighbouring swatches.
            edgeMargin = WidgetUtils.dipToPx(context, 20.5f);
            innerMargin = WidgetUtils.dipToPx(context, 2.63f);

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up by value, so if the same color string appears twice,
                    // the first occurrence is selected and not necessarily this row.
                    int position = borders.indexOf(color);
                    int prev = selectedPosition;
                    selectedPosition = position;
                    // update the UI
                    notifyItemChanged(prev);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onBorderSelected(color, position);
                    }
                }
            });
        }

        /**
         * The last row gets edgeMargin on its right so the list ends with outer padding, and rows
         * in between get innerMargin on both sides. The layout params object is edited in place
         * and takes effect the next time the view is laid out.
         */
        private void applyMargins(int position) {
            if(position == 0) {
                ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).leftMargin = edgeMargin;
                ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).rightMargin = innerMargin;
            } else if(position != borders.size() - 1) {
                ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).leftMargin = innerMargin;
                ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).rightMargin = innerMargin;
            } else {
                ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).leftMargin = innerMargin;
                ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).rightMargin = edgeMargin;
            }
        }

        private void updateSelection(int position) {
            if (position == selectedPosition) {
                selectedBorderView.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
                // every entry past index 0 must be a color such as "#RRGGBB". mutate() gives this
                // view its own drawable state, so tinting one row does not recolor others that
                // share the same resource.
                selectedBorderView.getBackground().mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            } else {
                selectedBorderView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Margins are applied before the data so a recycled holder drops the margins of the
         * position it showed last.
         */
        public void setData(int position) {
            applyMargins(position);

            // Kept in the field so the click handler reports the color this holder shows now.
            color = borders.get(position);

            // tint the background and the border with the item's color
            backgroundView.getBackground().mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            borderView.getBackground().mutate().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);

            updateSelection(position);
        }
    }

    /**
     * Holder for the fixed first row. It has no color, so it only toggles its selection ring.
     */
    class NoBorderViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View selectedBorderView;
        private int startMargin;

        public NoBorderViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            selectedBorderView = rootView.findViewById(R.id.selected_border);

            // The start margin is set once here because this holder is only created for index 0,
            // the leading edge of the list.
            startMargin = WidgetUtils.dipToPx(context, 20.5f);

            ((ViewGroup.MarginLayoutParams) this.rootView.getLayoutParams()).leftMargin = startMargin;

            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a non-null constructor list, "no_border" sits at index 0, so this
                    // resolves to 0 and the listener receives "no_border" in place of a color.
                    int position = borders.indexOf("no_border");
                    int prev = selectedPosition;
                    selectedPosition = position;
                    // update the UI
                    notifyItemChanged(prev);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onBorderSelected("no_border", position);
                    }
                }
            });
        }

        private void updateSelection(int position) {
            if (position == selectedPosition) {
                selectedBorderView.setVisibility(View.VISIBLE);
            } else {
                selectedBorderView.setVisibility(View.INVISIBLE);
            }
        }

        public void setData(int position) {
            updateSelection(position);
        }
    }
}

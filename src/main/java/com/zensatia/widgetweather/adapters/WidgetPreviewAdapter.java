/*
 * Lays out preview WidgetView instances in a grid, deriving each item's size, margins and shadow
 * from its cell occupancy and the screen width in dp. setWidgets stores the list and precomputes,
 * in list order, whether each widget sits in the left column. The span lookup gives wide widgets
 * two spans. On bind, a holder moves the WidgetView into its own area, sizes it, sets root margins
 * from the left-column flag and sizes the shadow. Clicks on the row or the widget report the
 * widget's data. setWidgets must run before the RecyclerView asks for counts or spans, since
 * widgets starts null.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;
import app.util.DisplayUtils;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WidgetView> widgets;
    private Context context;
    private WidgetClickListener clickListener;
    private int screenWidthDp;

    public WidgetPreviewAdapter(Context context) {
        this.context = context;
        // The screen width is read once here; every margin branch below compares it against 360
        // and 600 dp.
        screenWidthDp = DisplayUtils.getScreenWidthDp(context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The cast requires the RecyclerView to use a GridLayoutManager. Widgets two or more cells
        // wide take two spans, and all others take one.
        GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                if (widgets.get(pos).getWidgetType().getXOccupancy() >= 2)
                    return 2;
                else
                    return 1;
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.demo_item, parent, false);
        return new WidgetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WidgetViewHolder widgetViewHolder = (WidgetViewHolder) holder;
        widgetViewHolder.setData(position);
    }

    /**
     * Get the number of WidgetView objects in the adapter.
     * @return the item count.
     */
    @Override
    public int getItemCount() {
        return widgets.size();
    }

    // whether each widget sits in the left column (left margin only) of the grid.
    private final Map<WidgetView, Boolean> leftColumnByWidget = new HashMap<>();

    /**
     * Sets the left-column flag from the widget's width and its predecessor. The first widget, any
     * 2-wide widget, anything after a 2-wide widget, and a 1-wide widget after a right-column one
     * are left; the rest are right. Example: widths 1,1,1 give left, right, left; widths 2,1,1
     * give left, left, right.
     */
    private void computeLeftPosition(WidgetView widgetView) {
        int ind = widgets.indexOf(widgetView);

        WidgetView prev;
        // check if object is the first element of the array
        if (ind == 0) {
            prev = null;
        } else {
            // fetch the view before this.
            prev = widgets.get(ind - 1);
        }

        // current widget 1x2?
        int curWidth = widgetView.getWidgetData().getXOccupancy();
        if (curWidth == 2) {
            leftColumnByWidget.put(widgetView, true);
        } else if (prev != null && prev.getWidgetData().getXOccupancy() == 2) {
            leftColumnByWidget.put(widgetView, true);
        } else if (curWidth == 1 && prev != null && !leftColumnByWidget.get(prev)) {
            leftColumnByWidget.put(widgetView, true);
        } else if (prev == null) {
            leftColumnByWidget.put(widgetView, true);
        }
        else {
            leftColumnByWidget.put(widgetView, false);
        }

    }


    private void updateAllPositions() {
        // Order matters, because each widget's flag depends on the flag already computed for the
        // widget before it.
        for (WidgetView widgetView: widgets) {
            computeLeftPosition(widgetView);
        }
    }

    /**
     * Set the data source for this Adapter.
     */
    public void setWidgets(List<WidgetView> widgets, boolean forced) {
        this.widgets = widgets;
        if (widgets == null) this.widgets = new ArrayList<>();
        // compute each position once.
        leftColumnByWidget.clear();
        updateAllPositions();
        if (forced) {
            notifyDataSetChanged();
        }
    }
    /**
     * Set a callback that launches when a widget is clicked.
     */
    public void setOnWidgetClickListener(WidgetClickListener listener) {
        this.clickListener = listener;
    }
    /**
     * Defines a callback used when a widget is clicked.
     */
    public interface WidgetClickListener {
        void onWidgetClick(WidgetData widgetData);
    }

    /**
     * A view holder that represents each of the WidgetView objects that populate the view holder.
     */
    class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ViewGroup rootView;
        private ViewGroup widgetArea;
        private TextView titleView;
        private TextView descriptionView;
        private View shadowView;
        private View textArea;
        private WidgetView widgetView;
        private int cornerRadiusPx;

        private int outerMargin;
        private int innerMargin;

        /**
         * Create a new holder for a widget.
         * @param view that represents the holder.
         */
        public WidgetViewHolder(@NonNull View view) {

            super(view);

            rootView = (ViewGroup) view;
            widgetArea = view.findViewById(R.id.widget_view_area);
            textArea = view.findViewById(R.id.txt_area);
            titleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.description);
            shadowView = view.findViewById(R.id.shadow);

            // handle clicks
            rootView.setOnClickListener(this);

            cornerRadiusPx = context.getResources().getDimensionPixelSize(R.dimen.widget_common_radius);

            // Below API 21 (Lollipop), the shadow view is hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                shadowView.setVisibility(View.GONE);
            }

            // these margins are based on the screen width.
            if (360 > screenWidthDp) {
                outerMargin = DisplayUtils.percentToPx(context, 11.0, 'x');
            } else if (600 >= screenWidthDp) {
                outerMargin = DisplayUtils.percentToPx(context, 6.6, 'x');
            } else {
                outerMargin = DisplayUtils.percentToPx(context, 2.5, 'x');
            }

            // space between two widgets 1x1.
            if (360 > screenWidthDp) {
                innerMargin = DisplayUtils.percentToPx(context, 11.0, 'x');
            } else {
                innerMargin = DisplayUtils.percentToPx(context, 6.6, 'x');
            }

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The holder is the click listener for both the row and the bound widget, and the view
            // id tells which was hit. Either one reports the bound widget's data.
            if (id == rootView.getId() || id == widgetView.getId()) {
                // widget Clicked
                if (clickListener != null) {
                    clickListener.onWidgetClick(widgetView.getWidgetData());
                }
            }
        }

        /**
         * Set the underlying data that populates the widgetHolder.
         * @param index used to find the current widget and data.
         */
        public void setData(int index) {
            widgetView = widgets.get(index);
            // Set on every bind because WidgetView objects move between holders; the holder that
            // bound the widget last becomes its click handler.
            widgetView.setOnClickListener(this);
            // fresh view
            widgetArea.removeAllViews();
            // A View can have only one parent, and addView throws if it already has one. So the
            // widget is detached from wherever it was shown before; removeAllViews clears that
            // whole parent.
            if (widgetView.getParent() != null) {
                ((ViewGroup) widgetView.getParent()).removeAllViews();
            }

            int xOccupancy = widgetView.getWidgetData().getXOccupancy();
            int yOccupancy = widgetView.getWidgetData().getYOccupancy();

            // the actual size of widgets.
            int widgetWidth = DisplayUtils.cellsToWidthPx(context, xOccupancy) - DisplayUtils.dpToPx(context, 12);
            int widgetHeight = DisplayUtils.cellsToHeightPx(context, yOccupancy) - DisplayUtils.dpToPx(context, 12);

            // this view represents horizontally bigger widget
            if (xOccupancy == 2) {
                // The compound assignment narrows the double result back to int, truncating it. At
                // 400dp wide, a 2-wide widget loses 1.5 × outerMargin; at 700dp it loses 2 ×
                // outerMargin.
                widgetWidth -= 600 >= screenWidthDp ? this.outerMargin * 1.5 : this.outerMargin * 2;
            } else {
                // A one-cell width loses outerMargin, plus half of innerMargin on screens wider
                // than 600dp.
                widgetWidth -= this.outerMargin + (600 >= screenWidthDp ? 0 : (int)(innerMargin / 2));
            }

            // this view represents vertically bigger widget
            if (yOccupancy == 2) {
                widgetHeight -= 600 >= screenWidthDp ? this.outerMargin * 1.5 : this.outerMargin * 2;
            } else {
                widgetHeight -= this.outerMargin + (600 >= screenWidthDp ? 0 : (int)(innerMargin / 2));
            }

            // finally set the width and height of widget
            widgetView.setWidgetWidth(widgetWidth).setWidgetHeight(widgetHeight);
            widgetView.setRadius(cornerRadiusPx);

            widgetArea.addView(widgetView);

            ViewGroup.MarginLayoutParams rootlp = ((ViewGroup.MarginLayoutParams)rootView.getLayoutParams());

            // smaller screen has less left and right margins.
            int sideMargins = 600 >= screenWidthDp ? (innerMargin / 3) : outerMargin - DisplayUtils.dpToPx(context, 24);
            if (xOccupancy == 2) {
                rootlp.leftMargin = sideMargins;
                rootlp.rightMargin = sideMargins;
            } else {
                // Computes the flag if this widget has no entry yet, so the Boolean unboxing below
                // never meets null.
                if (leftColumnByWidget.get(widgetView) == null || !leftColumnByWidget.containsKey(widgetView)) {
                    computeLeftPosition(widgetView);
                }
                // Left-column items carry the side margin on the left only and right-column items
                // on the right only; wide items got it on both sides above.
                if (leftColumnByWidget.get(widgetView)) {
                    rootlp.leftMargin = sideMargins;
                    rootlp.rightMargin = 0;
                } else {
                    rootlp.leftMargin = 0;
                    rootlp.rightMargin = sideMargins;
                }
            }

            // change the shadows size and positions
            ViewGroup.MarginLayoutParams shadowLp = (ViewGroup.MarginLayoutParams) shadowView.getLayoutParams();
            if (shadowLp != null) {
                // The shadow is 42dp taller than the widget. It is 38dp wider when the radius
                // equals the common radius, and 37dp wider otherwise.
                if (widgetView.getRadius() == cornerRadiusPx) {
                    shadowLp.width = widgetWidth + DisplayUtils.dpToPx(context, (float) 38);
                    shadowLp.height = widgetHeight + DisplayUtils.dpToPx(context, (float) 42);
                } else {
                    shadowLp.width = widgetWidth + DisplayUtils.dpToPx(context, (float) 37);
                    shadowLp.height = widgetHeight + DisplayUtils.dpToPx(context, (float) 42);
                }
                shadowView.setLayoutParams(shadowLp);
            }

            // The bottom-shadow drawable goes with the common radius, and the round-shadow
            // drawable with any other radius, matching the size branch above.
            if (widgetView.getRadius() == cornerRadiusPx) {
                shadowView.setBackgroundResource(R.drawable.widget_bottom_shadow_1x1);
            } else {
                shadowView.setBackgroundResource(R.drawable.widget_round_shadow_1x1);
            }

            titleView.setText(widgetView.getDemoTitle(context));
            descriptionView.setText(widgetView.getDemoDescription(context));

        }
    }



}

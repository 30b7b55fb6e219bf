/*
 * Renders each color string as a swatch item and keeps one selected index that every holder
 * shares. onBindViewHolder passes the position to ColorViewHolder.setData. setData sets edge or
 * inner margins, fills the swatch through Color.parseColor, and shows a border tinted with the
 * same color only on the selected item. A click, or a call to setSelectedPosition, moves
 * selectedPosition and calls notifyItemChanged on the old and new positions so both items rebind.
 * Only a click reports to the ColorSelectedListener.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.zensatia.widgetweather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adapter for showing list of color options.
 *
 * Colors are given as strings parsed by Color.parseColor.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> colors;
    /**
     * Starts at 0, so the first color shows as selected until a click or setSelectedPosition moves
     * it.
     */
    private int selectedPosition;
    private ColorSelectedListener colorListener;


    public ColorPickerAdapter(Context context, List<String> colors) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show up on the next count
        // or bind. A null list becomes an empty one, so getItemCount returns 0.
        this.colors = colors;
        if (colors == null) this.colors = new ArrayList<>();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rounded_item2, parent, false);
        return new ColorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ColorViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        this.colorListener = listener;
    }

    /**
     * Moves the selection to the given position.
     */
    public void setSelectedPosition(int position) {
        // Rebinds both the old and the new position so the old border hides and the new one shows.
        // If they are equal, the same item is rebound twice. The listener is not called here.
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }

    /**
     * The interface for handling the selected color.
     */
    public interface ColorSelectedListener {
        /**
         * Handles the color when its selected.
         */
        void onColorSelected(String color, int position);
    }

    /**
     * The views which handles the color selecting.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View colorView;
        private View selectedBorder;
        private String colorHex;
        private int sideMargin;
        private int innerMargin;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            colorView = itemView.findViewById(R.id.color_view);
            selectedBorder = itemView.findViewById(R.id.selected_border);
            // The fixed dp margins are converted to pixels once per holder: 20.5dp at the ends of
            // the row and 2.63dp between swatches.
            sideMargin = DisplayUtils.dpToPx(context, (float) 20.5);
            innerMargin = DisplayUtils.dpToPx(context, (float) 2.63);

            // handles click on rootview(outer)
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the bound string, not the adapter position. With
                    // duplicate color strings, indexOf returns the first match, so that earlier
                    // item becomes selected and is reported.
                    int position = colors.indexOf(colorHex);
                    int old = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(old);
                    notifyItemChanged(selectedPosition);
                    if (colorListener != null) {
                        colorListener.onColorSelected(colorHex, position);
                    }
                }
            });

        }

        /**
         * looks at the position and properly applies margins.
         */
        private void applyMargins(int position) {
            // A one-item list takes this branch, so its only item gets the side margin on the left
            // and the inner margin on the right.
            if (position == 0) {
                // left side
                ((ViewGroup.MarginLayoutParams)rootView.getLayoutParams()).leftMargin = sideMargin;
                ((ViewGroup.MarginLayoutParams)rootView.getLayoutParams()).rightMargin = innerMargin;
            } else if (position == colors.size() - 1) {
                // right side
                ((ViewGroup.MarginLayoutParams)rootView.getLayoutParams()).leftMargin = innerMargin;
                ((ViewGroup.MarginLayoutParams)rootView.getLayoutParams()).rightMargin = sideMargin;
            } else {
                // middle positions
                ((ViewGroup.MarginLayoutParams)rootView.getLayoutParams()).leftMargin = innerMargin;
                ((ViewGroup.MarginLayoutParams)rootView.getLayoutParams()).rightMargin = innerMargin;
            }
        }

        /**
         * looks at the position and apply the selection change.
         */
        private void updateSelection(int position) {
            if (position == selectedPosition) {
                selectedBorder.setVisibility(View.VISIBLE);
                // mutate() gives this border its own drawable state, so the filter does not tint
                // other views that share the background resource. SRC_IN keeps the border's shape
                // and replaces its color with the swatch color.
                selectedBorder.getBackground().mutate().setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
            } else {
                selectedBorder.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Sets a color.
         */
        public void setData(int position) {

            applyMargins(position);

            // bind the color
            colorHex = colors.get(position);
            // colorHex must be assigned before updateSelection, which parses it again for the
            // border tint. Color.parseColor throws IllegalArgumentException for strings it cannot
            // parse; accepted forms include #RRGGBB and #AARRGGBB.
            colorView.setBackground(new ColorDrawable(Color.parseColor(colorHex)));
            updateSelection(position);
        }
    }
}

/*
 * Backs a single option row whose content depends on a type code passed to the constructor: 101
 * text sizes, 102 Gravity alignments, 103 font names, 104 BlockFontStyle values. The code decides
 * which list is stored, which layout and holder onCreateViewHolder builds, and which list
 * getItemCount counts. onBindViewHolder then dispatches to the holder's setData by the holder's
 * class. All holders share one selectedPosition. A click looks up its item's index, rebinds the
 * old and new items and reports the index through OptionSelectedListener, while
 * setSelectedPosition, selectStyle and selectByName move the selection without reporting.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.BlockFontStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adapter for showing list of text options.
 */
public class FontOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> sizeItems;
    private List<Integer> alignments;
    private int selectedPosition;
    private OptionSelectedListener listener;
    private List<String> fontNames;
    private List<BlockFontStyle> fontStyles;
    /**
     * Overwritten by the constructor for the codes 101 to 104 and read by onCreateViewHolder and
     * getItemCount to pick the layout and the list.
     */
    private int listType = 101;

    /**
     * creates a new font option adapter.
     * @param context the context
     * @param list the data list of strings, integers or styles.
     * @param listType the type of the list.
     */
    public FontOptionAdapter(Context context, List list, int listType) {
        this.context = context;
        // The raw List is assigned unchecked, so its elements must match the code: String for 101
        // and 103, Integer for 102, BlockFontStyle for 104. Otherwise a ClassCastException
        // surfaces at bind or click time. Any other code leaves all four lists null and listType
        // at its initial 101.
        switch (listType) {
            case 101: {
                this.sizeItems = list;
                this.listType = 101;
                if (sizeItems == null) this.sizeItems = new ArrayList<>();
                break;
            }
            case 102: {
                this.alignments = list;
                this.listType = 102;
                if (alignments == null) this.alignments = new ArrayList<>();
                break;
            }
            case 103: {
                this.fontNames = list;
                this.listType = 103;
                if (fontNames == null) this.fontNames = new ArrayList<>();
                break;
            }
            case 104: {
                this.fontStyles = list;
                this.listType = 104;
                if (fontStyles == null) this.fontStyles = new ArrayList<>();
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        // Codes 101, 103 and 104 reuse font_size_item with its txt TextView; only alignments use
        // font_align_item with its imgv image view.
        switch(listType) {
            case 101: {
                v = LayoutInflater.from(context).inflate(R.layout.font_size_item, parent, false);
                return new TextSizeViewHolder(v);
            }
            case 102: {
                v = LayoutInflater.from(context).inflate(R.layout.font_align_item, parent, false);
                return new AlignViewHolder(v);
            }
            case 103: {
                v = LayoutInflater.from(context).inflate(R.layout.font_size_item, parent, false);
                return new FontNameViewHolder(v);
            }
            case 104: {
                v = LayoutInflater.from(context).inflate(R.layout.font_size_item, parent, false);
                return new FontStyleViewHolder(v);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, not listType; one adapter only ever creates the single
        // holder kind its code selects.
        if (holder instanceof TextSizeViewHolder) {
            ((TextSizeViewHolder) holder).setData(position);
        } else
        if (holder instanceof FontNameViewHolder) {
            ((FontNameViewHolder) holder).setData(position);
        } else
        if (holder instanceof AlignViewHolder) {
            ((AlignViewHolder) holder).setData(position);
        } else
        if (holder instanceof FontStyleViewHolder) {
            ((FontStyleViewHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list the constructor filled for this code. A null list was already
        // replaced by an empty one, so it counts 0.
        switch(listType) {
            case 101: {
                return sizeItems.size();
            }
            case 103: {
                return fontNames.size();
            }
            case 102: {
                return alignments.size();
            }
            case 104: {
                return fontStyles.size();
            }
            default:
                return 0;
        }
    }

    public void setOnOptionSelectedListener(OptionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the selection to the given position.
     */
    public void setSelectedPosition(int position) {
        // Rebinds the previously selected item and the new one without calling the listener. Since
        // selectedPosition starts at 0, item 0 shows as selected until this or a click changes it.
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }

    /**
     * The interface for handling the selected option.
     */
    public interface OptionSelectedListener {
        /**
         * Handles the option when its selected.
         * @param position the position of the selected item.
         */
        void onOptionSelected(int position);
    }

    /**
     * The views which handles the text size setting.
     */
    class TextSizeViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private ViewGroup container;
        private String text;

        public TextSizeViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            label = itemView.findViewById(R.id.txt);
            // handles click
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf on the bound text finds the first equal string, so duplicate labels
                    // resolve to the earliest position, and the listener receives that index.
                    final int position = sizeItems.indexOf(text);
                    int old = selectedPosition;
                    selectedPosition = position;

                    notifyItemChanged(old);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onOptionSelected(position);
                    }
                }
            });
        }

        /**
         * looks at the position and apply the selection change.
         */
        private void updateColors(int position) {
            // The selected item gets the s232323_opa85 background with white text; all others get
            // a transparent background with black_trans20 text. Both branches set both colors so
            // recycled labels never keep a stale state.
            if (position == selectedPosition) {
                label.setBackgroundColor(context.getResources().getColor(R.color.s232323_opa85));
                label.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                label.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                label.setTextColor(context.getResources().getColor(R.color.black_trans20));
            }
        }

        /**
         * sets data like size text color etc.
         */
        public void setData(int position) {

            // bind the text
            text = sizeItems.get(position);
            label.setText(text);

            // different text size by position.
            switch(position) {
                case 0 :
                    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    break;
                case 1 :
                    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    break;
                case 2 :
                    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    break;
            }
            updateColors(position);
        }
    }

    /**
     * The views which handles the align setting
     */
    class AlignViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private ViewGroup container;
        private int alignment;

        public AlignViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            iconView = itemView.findViewById(R.id.imgv);
            // handles the click of the container
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // alignment is autoboxed to Integer, and List.indexOf compares with equals, so
                    // the Gravity value is matched by value, first match first.
                    final int position = alignments.indexOf(alignment);
                    int old = selectedPosition;
                    selectedPosition = position;

                    notifyItemChanged(old);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onOptionSelected(position);
                    }
                }
            });
        }

        /**
         * looks at the position and apply the selection change.
         */
        private void updateIcon(int position) {
            if (position == selectedPosition) {
                // Gravity values other than LEFT, RIGHT and CENTER set no image, leaving whatever
                // icon the holder showed from its previous binding. Only the background is always
                // updated.
                switch(alignment) {
                    case Gravity.LEFT:
                        iconView.setImageResource(R.drawable.icon_align_left_f);
                        break;
                    case Gravity.RIGHT:
                        iconView.setImageResource(R.drawable.icon_align_right_f);
                        break;
                    case Gravity.CENTER:
                        iconView.setImageResource(R.drawable.icon_align_center_f);
                        break;
                }
                iconView.setBackgroundColor(context.getResources().getColor(R.color.s232323_opa85));
            } else {
                switch(alignment) {
                    case Gravity.LEFT:
                        iconView.setImageResource(R.drawable.icon_align_left);
                        break;
                    case Gravity.RIGHT:
                        iconView.setImageResource(R.drawable.icon_align_right);
                        break;
                    case Gravity.CENTER:
                        iconView.setImageResource(R.drawable.icon_align_center);
                        break;
                }
                iconView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }

        /**
         * sets the alignment shown by this item.
         */
        public void setData(int position) {

            // alignment must be set before updateIcon, which switches on it to pick the drawable.
            alignment = alignments.get(position);
            updateIcon(position);

        }
    }

    /**
     * The views which handles the font name setting.
     */
    class FontNameViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private ViewGroup container;
        private String text;

        public FontNameViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            label = itemView.findViewById(R.id.txt);
            //handles the click
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same first-match lookup as the size items, here over fontNames.
                    final int position = fontNames.indexOf(text);
                    int old = selectedPosition;
                    selectedPosition = position;

                    notifyItemChanged(old);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onOptionSelected(position);
                    }
                }
            });
        }

        /**
         * looks at the position and apply the selection change.
         */
        private void updateColors(int position) {
            if (position == selectedPosition) {
                label.setBackgroundColor(context.getResources().getColor(R.color.s232323_opa85));
                label.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                label.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                label.setTextColor(context.getResources().getColor(R.color.black_trans20));
            }
        }

        /**
         * sets the text and colors.
         */
        public void setData(int position) {

            // bind the text
            text = fontNames.get(position);
            label.setText(text);

            updateColors(position);
        }
    }

    /**
     * The views which handles font styling.
     */
    class FontStyleViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private ViewGroup container;
        private BlockFontStyle style;
        private Float smallTextSize;
        private float normalTextSize;

        public FontStyleViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (ViewGroup) itemView;
            label = itemView.findViewById(R.id.txt);
            //handles the click
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf uses BlockFontStyle's equals, so the first equal style in fontStyles
                    // gives the reported position.
                    final int position = fontStyles.indexOf(style);
                    int old = selectedPosition;
                    selectedPosition = position;

                    notifyItemChanged(old);
                    notifyItemChanged(selectedPosition);
                    if (listener != null) {
                        listener.onOptionSelected(position);
                    }
                }
            });
        }

        /**
         * looks at the position and apply the selection change.
         */
        private void updateColors(int position) {
            if (position == selectedPosition) {
                label.setBackgroundColor(context.getResources().getColor(R.color.s232323_opa85));
                label.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                label.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                label.setTextColor(context.getResources().getColor(R.color.black_trans20));
            }
        }

        /**
         * sets data like size text color etc.
         */
        public void setData(int position) {

            // bind the text
            style = fontStyles.get(position);
            label.setText(style.getName(context));
            // The base size is captured on this holder's first bind, before any setTextSize call
            // here, so it records the layout's pixel size; later binds reuse it. Example: a 20px
            // label gives normalTextSize 20 and smallTextSize 16.
            if (smallTextSize == null) {
                normalTextSize = label.getTextSize();
                smallTextSize = (float) (label.getTextSize() * 0.8);
            }

            // make the text size smaller.
            if (position >= 2) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            } else {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }

            // With a null family, setTypeface(null, style) applies the default typeface in that
            // style. Positions beyond 2 keep the typeface from the holder's previous bind.
            switch (position) {
                case 0 :
                    label.setTypeface(null, Typeface.NORMAL);
                    break;
                case 1 :
                    label.setTypeface(null, Typeface.ITALIC);
                    break;
                case 2 :
                    label.setTypeface(null, Typeface.BOLD_ITALIC);
                    break;
            }

            updateColors(position);
        }
    }

    /* selects the item at the style's ordinal */
    public void selectStyle(BlockFontStyle style) {
        // Uses the enum ordinal as the list position, which matches only when fontStyles holds the
        // styles in declaration order. The listener is not called.
        int old = selectedPosition;
        selectedPosition = style.ordinal();
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }

    /* selects the item whose text matches the given text, ignoring case */
    public void selectByName(String fontName) {
        int old = selectedPosition;
        // Compares trimmed, case-insensitive text against sizeItems, and the first match wins; for
        // example, " Medium " matches "medium". With no match, selectedPosition is unchanged and
        // the old item is simply rebound twice.
        for(String s: sizeItems) {
            if (s.trim().equalsIgnoreCase(fontName.trim())) {
                selectedPosition = sizeItems.indexOf(s);
                break;
            }
        }
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }
}

/*
 * Shows a horizontal row of widget background choices, each bound by BackgroundViewHolder from the
 * shared backgrounds list. The selection lives in selectedPosition and selectedBackground, which
 * both setters and the row click handler change before asking RecyclerView to rebind the rows that
 * changed. Row margins are worked out once per holder from dimension resources, the screen width
 * and highlightIndex, so setHighlightIndex must be called before holders are created to take
 * effect. Image and URI entries show an add-photo icon unless they are the selected row, in which
 * case the picked image is loaded through Glide.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.views.CustomRoundedViewGroup;

import app.util.GlideProvider;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Never null after construction: a null list passed in is replaced by an empty one, so
     * getItemCount and the margin math can read its size.
     */
    private List<WidgetBackground> backgrounds;
    private OnBackgroundClickListener clickListener;
    /**
     * Defaults to 0, so the first row shows the selection border until another position is set.
     */
    private int selectedPosition;
    private String selectedBackground;
    /**
     * -1 means unset; any value from 0 up is used by each new holder as its start margin in
     * pixels, in place of the centring margin.
     */
    private int highlightIndex = -1;


    public interface OnBackgroundClickListener {
        void onBackgroundSelected(WidgetBackground background, int position);
    }

    public BackgroundAdapter(Context context, List<WidgetBackground> backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
        if (backgrounds == null) {
            this.backgrounds = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    public List<WidgetBackground> getBackgrounds() {
        return backgrounds;
    }

    public void setHighlightIndex(int index) {
        highlightIndex = index;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundViewHolder vh = (BackgroundViewHolder) holder;
        vh.setData(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.rounded_item, parent, false);
        return new BackgroundViewHolder(view);
    }

    public void setOnBackgroundClickListener(final OnBackgroundClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stores the string that setData reads to decide whether the selected image row shows the
     * picked image; pass update as false when a later notify call will rebind the rows anyway.
     */
    public void setSelectedBackground(String background, boolean update) {
        this.selectedBackground = background;
        if (update) {
            // notify content update
            notifyDataSetChanged();
        }
    }


    /**
     * Rebinds both the old and the new row so the border moves; RecyclerView.NO_POSITION (-1) on
     * either side skips that notify, which lets callers clear the selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        int prev = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (prev != RecyclerView.NO_POSITION) {
            notifyItemChanged(prev);
        }
        if (this.selectedPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(this.selectedPosition);
        }
    }

    class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView thumbnail;
        private CustomRoundedViewGroup roundedContainer;
        private WidgetBackground background;
        private View selectedBorder;
        private View liveDimView;
        private int startMargin;
        private int spacing;

        public BackgroundViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.roundedContainer = view.findViewById(R.id.bg);
            this.thumbnail = view.findViewById(R.id.imgv);
            this.liveDimView = view.findViewById(R.id.live_dim);
            this.selectedBorder = view.findViewById(R.id.selected_border);

            // Compute margin widths
            this.startMargin = context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_head_tail_margin);
            this.spacing = context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_interval);

            // startMargin begins as the head/tail resource margin. Example: itemWidth 40, spacing
            // 4 and five items give 40*5 + 4*2*4 = 232, because each inner gap gets spacing from
            // both neighbours; on a 360 px screen startMargin becomes (360 - 232) / 2 = 64,
            // centring the row. A row wider than the screen keeps the resource margin.
            int screenWidth = WidgetUtils.getScreenWidth(context);
            int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.deco_bg_palette_size);
            int totalwidth = itemWidth * backgrounds.size() + spacing * 2 * (backgrounds.size() - 1);
            // A highlightIndex of 0 or more wins over centring, even when the row would fit on
            // screen.
            if (-1 < highlightIndex) {
                startMargin = (int) (highlightIndex);
            } else if (totalwidth <= screenWidth) {
                startMargin = (int) ((screenWidth - totalwidth) / 2.0f);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf finds the first entry equal to the bound background, so duplicate
                    // entries resolve to the earliest position.
                    int prevPos = selectedPosition;
                    int pos = backgrounds.indexOf(background);

                    // Entries whose string contains the image prefix leave the selection untouched
                    // here; the listener is still told and can set the selection itself.
                    if (!background.getBackgroundStr().contains(context.getResources().getString(R.string.bg_prefix_image))) {
                        selectedPosition = pos;
                        selectedBackground = background.getBackgroundStr();
                        notifyItemChanged(prevPos);
                        notifyItemChanged(selectedPosition);
                    }
                    if (clickListener != null) {
                        clickListener.onBackgroundSelected(background, pos);
                    }
                }
            });
        }

        /**
         * The first row gets startMargin on the left and the last row on the right, with spacing
         * toward neighbours; a lone row matches the first branch, so its right margin is spacing
         * rather than startMargin.
         */
        private void applyMargins(int position) {
            if (position == 0) {
                ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = startMargin;
                ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).rightMargin = spacing;
            } else if (position != backgrounds.size() - 1) {
                ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = spacing;
                ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).rightMargin = spacing;
            } else {
                ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).leftMargin = spacing;
                ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).rightMargin = startMargin;
            }

        }

        /**
         * Null URIs are ignored; Glide shows a 10 percent size preview while the full image loads,
         * centre-cropped into the thumbnail, and any exception is printed and swallowed so the
         * add-photo icon stays in place.
         */
        private void loadThumbnail(Uri uri) {
            if(uri == null) return;
            try {
                RequestBuilder requestBuilder = (RequestBuilder) GlideProvider.getInstance(context)
                        .getRequestManager().load(uri).thumbnail(0.1f);
                requestBuilder = (RequestBuilder) requestBuilder.centerCrop();
                requestBuilder.into(thumbnail);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Must run after setData has assigned background. A selected colour entry tints the border
         * with its own colour string via Color.parseColor, except temperature entries, which like
         * every other kind get black; mutate keeps the tint off other views sharing the drawable.
         */
        private void updateSelectionBorder(int position) {
            if (position == selectedPosition) {
                selectedBorder.setVisibility(View.VISIBLE);

                String backgroundString = background.getBackgroundStr();
                WidgetBackground.BgType type = WidgetBackground.getBackgroundType(context, backgroundString);
                if(type == WidgetBackground.BgType.COLOR && !backgroundString.startsWith(context.getResources().getString(R.string.bg_prefix_temperature))) {
                    DrawableCompat.setTint(selectedBorder.getBackground().mutate(), Color.parseColor(backgroundString));
                } else {
                    DrawableCompat.setTint(selectedBorder.getBackground().mutate(), Color.BLACK);

                }
            } else {
                selectedBorder.setVisibility(View.INVISIBLE);
            }
        }

        public void setData(final int position) {

            // Apply margins
            applyMargins(position);

            // Assigned on each bind because holders are recycled; the click handler and
            // updateSelectionBorder both read this field.
            background = backgrounds.get(position);
            String str = background.getBackgroundStr();
            if (str.startsWith(context.getResources().getString(R.string.bg_prefix_image)) ||
                    str.contains(context.getResources().getString(R.string.bg_type_uri))) {
                thumbnail.setImageResource(R.drawable.icon_add_photobg);

                // Only the selected image row loads the picked image, and only when
                // selectedBackground is a URI or a default background resource; the image prefix
                // is stripped first so Uri.parse sees the rest.
                if (selectedPosition == position && selectedBackground != null) {
                    // Show thumbnail
                    if (selectedBackground.contains(context.getResources().getString(R.string.bg_type_uri)) ||
                            selectedBackground.startsWith(context.getResources().getString(R.string.bg_prefix_default_bg_res))) {
                        String uri = selectedBackground.replaceFirst(context.getResources().getString(R.string.bg_prefix_image), "");
                        // -1 is MATCH_PARENT, so the loaded image fills the rounded container.
                        thumbnail.getLayoutParams().width = -1;
                        thumbnail.getLayoutParams().height = -1;
                        loadThumbnail(Uri.parse(uri));
                    }
                } else {
                    // Unselected image rows shrink the thumbnail to a 21.14 dp icon; sizes are
                    // reset on every bind because a recycled holder may still carry a full-size
                    // thumbnail.
                    int iconSize = WidgetUtils.dipToPx(context, 21.14f);

                    thumbnail.getLayoutParams().width = iconSize;
                    thumbnail.getLayoutParams().height = iconSize;
                }


                roundedContainer.setBackgroundResource(R.drawable.bg_rounded_s232323_opa10);
            } else if (str.startsWith(context.getResources().getString(R.string.bg_prefix_temperature))) {
                thumbnail.setImageResource(R.drawable.bg_thumb_weather4);
                roundedContainer.setBackgroundColor(Color.TRANSPARENT);
                thumbnail.getLayoutParams().width = -1;
                thumbnail.getLayoutParams().height = -1;
            } else {
                thumbnail.setImageDrawable(background.getBackgroundDrawable());
                roundedContainer.setBackgroundColor(Color.TRANSPARENT);
                thumbnail.getLayoutParams().width = -1;
                thumbnail.getLayoutParams().height = -1;
            }

            // The dim overlay shows only when the first entry is a live background; every other
            // bind hides it so recycled rows don't keep it.
            if (position == 0 && background.getBackgroundStr().startsWith(context.getResources().getString(R.string.bg_prefix_live))) {
                liveDimView.setVisibility(View.VISIBLE);
            } else {
                liveDimView.setVisibility(View.GONE);
            }
            updateSelectionBorder(position);
        }
    }
}

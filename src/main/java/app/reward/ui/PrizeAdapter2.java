/*
 * Shows a quiz's prizes in a RecyclerView. With exactly one prize it uses the plain layout;
 * otherwise it uses the ranked layout, which adds a rank text and badge. Each holder has a
 * description panel opened by an expand button and closed by a close control. It reads the prize
 * stored on the holder in onBindViewHolder, so a row must be bound before its panel can show text.
 * setPrizes replaces the list and redraws all rows.
 */
package app.reward.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.PRIZE_MODEL;

import java.util.List;

import util.ViewUtils;

public class PrizeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private List<PRIZE_MODEL> prizes = null;

    public PrizeAdapter2(Context context) {
        this.context = context;
    }

    public void setPrizes(List<PRIZE_MODEL> prizes) {
        this.prizes = prizes;

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list still yields one row, which onBindViewHolder leaves unfilled; an empty list
        // yields none.
        return null != prizes ? prizes.size() : 1;
    }

    // A single prize uses the plain layout, several prizes the ranked one
    @Override
    public int getItemViewType(int position) {
        // Examples: null gives type 1, one prize gives 0, and three prizes give 1.
        return null == prizes || prizes.size() != 1 ? 1 : 0;
    }

    /**
     * Holds the views shared by both layouts, plus the prize last bound to it, which showDetail
     * reads.
     */
    public class PrizeViewHolder extends RecyclerView.ViewHolder {
        public PRIZE_MODEL prize = null;
        public ViewGroup detailPanel = null;
        public View detailToggle = null;
        public TextView descriptionText = null;
        public TextView nameText = null;
        public ImageView image = null;
        public TextView limitText = null;
        public View expandButton = null;

        public PrizeViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(ViewIds.prize_name);
            image = itemView.findViewById(ViewIds.prize_image);
            limitText = itemView.findViewById(ViewIds.prize_limit);

            expandButton = itemView.findViewById(ViewIds.prize_desc_button);

            detailPanel = itemView.findViewById(ViewIds.prize_desc_panel);
            detailToggle = detailPanel.findViewById(ViewIds.prize_desc_close);
            descriptionText = detailPanel.findViewById(ViewIds.prize_desc_text);

            detailToggle.setOnClickListener(this::hideDetail);

            // A scrolling movement method lets a long description scroll inside its fixed-height
            // text view.
            descriptionText.setMovementMethod(new ScrollingMovementMethod());
            descriptionText.setVerticalScrollBarEnabled(true);
            descriptionText.setOnTouchListener(this::onDescriptionTouch);

            expandButton.setOnClickListener(this::showDetail);
        }

        private void hideDetail(View view) {
            detailPanel.setVisibility(View.GONE);
        }

        // Keeps the parent from stealing the scroll gesture of the description
        private boolean onDescriptionTouch(View view, MotionEvent motionEvent) {
            descriptionText.getParent().requestDisallowInterceptTouchEvent(true);
            // Returning false lets the text view still handle the touch, so its own scrolling
            // keeps working.
            return false;
        }

        private void showDetail(View view) {
            // Resets the scroll so a reused holder does not open partway down a previous
            // description.
            descriptionText.setScrollY(0);
            descriptionText.setText(prize.goods.getDesc());
            detailPanel.setVisibility(View.VISIBLE);
        }
    }

    public class RankedPrizeViewHolder extends PrizeViewHolder {
        public TextView rankText = null;
        public TextView rankBadge = null;

        public RankedPrizeViewHolder(View itemView) {
            super(itemView);

            rankText = itemView.findViewById(ViewIds.prize_rank);
            rankBadge = itemView.findViewById(ViewIds.prize_rank_badge);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The placeholder row for a null list binds nothing and keeps its inflated content.
        if (null == prizes || prizes.isEmpty()) {
            return;
        }

        PRIZE_MODEL prize = prizes.get(position);
        if (prize == null) {
            return;
        }

        ((PrizeViewHolder) viewHolder).detailPanel.setVisibility(View.GONE);

        if (viewHolder instanceof RankedPrizeViewHolder) {
            RankedPrizeViewHolder prizeViewHolder = (RankedPrizeViewHolder) viewHolder;

            // The ranked layout shows the bare rank and limit numbers, while the plain layout
            // appends a suffix string to the limit.
            prizeViewHolder.rankText.setText("" + prize.rank);

            prizeViewHolder.prize = prize;

            // Since ranked holders are only created when the count is not one, these views are
            // normally visible.
            prizeViewHolder.rankText.setVisibility(null == prizes || prizes.size() == 1 ? View.GONE : View.VISIBLE);
            prizeViewHolder.rankBadge.setVisibility(null == prizes || prizes.size() == 1 ? View.GONE : View.VISIBLE);

            prizeViewHolder.nameText.setText(prize.goods.goodsName);
            prizeViewHolder.limitText.setText(String.valueOf(prize.limit));

            // Images load through Glide with the application context, tied to the app rather than
            // to this screen.
            Glide.with(context.getApplicationContext())
                    .load(prize.goods.goodsImg)
                    .into(prizeViewHolder.image);

            // The expand button appears only when the prize has a non-empty description.
            prizeViewHolder.expandButton.setVisibility(!ViewUtils.isEmpty(prize.goods.desc) ? View.VISIBLE : View.GONE);
        } else {
            PrizeViewHolder prizeViewHolder = (PrizeViewHolder) viewHolder;

            prizeViewHolder.prize = prize;

            prizeViewHolder.nameText.setText(prize.goods.goodsName);
            // Example: a limit of 5 shows as "5" followed by the prize_limit_suffix string.
            prizeViewHolder.limitText.setText("" + prize.limit + context.getString(StringIds.prize_limit_suffix));

            Glide.with(context.getApplicationContext())
                    .load(prize.goods.goodsImg)
                    .into(prizeViewHolder.image);

            prizeViewHolder.expandButton.setVisibility(!ViewUtils.isEmpty(prize.goods.desc) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes only from a single-prize list; every other type gets the ranked holder.
        if (0 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.prize_item, parent, false);
            return new PrizeViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.prize_item_ranked, parent, false);
        return new RankedPrizeViewHolder(v);
    }
}

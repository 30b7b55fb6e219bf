/*
 * Shows one card per prize, each with either a paged grid of winners or a list of winner reviews.
 * The constructor takes the result's winner groups, computes a page count per group and starts
 * every page index at 0. onBindViewHolder picks the layout, fills the card and wires the next and
 * previous listeners; these change pageIndices and then call getWinnerPage and updateLayoutManager
 * back on this adapter. Page state is kept here per prize index rather than in the holder, so it
 * survives view recycling.
 */
package app.reward.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zensatia.rewardevent.ColorIds;
import com.zensatia.rewardevent.DrawableIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.QuizDetailResponse;
import com.zensatia.rewardevent.control.model.QuizDetailResultResponse;
import com.zensatia.rewardevent.control.model.WINNER_MODEL;

import java.util.ArrayList;

public class PrizeAdapter extends RecyclerView.Adapter {
    private Context context;
    private QuizDetailResponse quizResponse;
    private QuizDetailResultResponse resultResponse;
    /**
     * One entry per winner group, indexed by prize index: the page each group currently shows,
     * changed by the index listeners.
     */
    int[] pageIndices = null;
    /**
     * Pages per group at 20 winners a page, fixed in the constructor.
     */
    int[] pageCounts = null;

    public class PrizeViewHolder extends RecyclerView.ViewHolder {
        int prizeIndex = 0; // 순위 - 1 (0, 1, 2, ...)
        /**
         * Winners currently shown in the grid; updateLayoutManager reads it to choose the span
         * count.
         */
        int winnerCount = 0;
        private TextView rankView = null; // 당첨자 발표 페이지 순위
        private TextView goodsNameView = null; // 상품명
        private ImageView goodsImageView = null; // 상품이미지
        private TextView limitView = null; // 당첨자 수
        private RecyclerView winnerList = null;
        private LinearLayout winnerContainer = null;
        private RelativeLayout prevButton = null;
        private RelativeLayout nextButton = null;
        private LinearLayout reviewContainer = null;
        private RecyclerView reviewList = null;
        /**
         * Package-visible so the index listeners can swap its page of winners.
         */
        WinnerAdapter winnerAdapter;
        private ReviewAdapter reviewAdapter;

        public PrizeViewHolder(View itemView) {
            super(itemView);

            rankView = (TextView) itemView.findViewById(ViewIds.prize_rank);
            goodsNameView = (TextView) itemView.findViewById(ViewIds.goods_name);
            goodsImageView = (ImageView) itemView.findViewById(ViewIds.goods_image);
            limitView = (TextView) itemView.findViewById(ViewIds.prize_limit);

            winnerList = (RecyclerView) itemView.findViewById(ViewIds.winner_list);
            winnerContainer = (LinearLayout) itemView.findViewById(ViewIds.winner_container);

            nextButton = (RelativeLayout) itemView.findViewById(ViewIds.next_button);
            prevButton = (RelativeLayout) itemView.findViewById(ViewIds.prev_button);

            reviewContainer = (LinearLayout) itemView.findViewById(ViewIds.review_container);
            reviewList = (RecyclerView) itemView.findViewById(ViewIds.review_list);
        }
    }

    /**
     * Winner lists per prize index, filled in the constructor; the cast there does not copy, so
     * these are the same list objects as the result's contents.
     */
    private ArrayList<ArrayList<WINNER_MODEL>> winnerGroups = new ArrayList<>();

    // 한 페이지에 20명씩 잘라서 반환
    final ArrayList<WINNER_MODEL> getWinnerPage(int prizeIndex, int pageIndex) {
        // A null or empty group yields null rather than an empty page. Example: 45 winners, page 2
        // gives start 40, and the loop stops at size 45, returning 5 winners; a page past the end
        // returns an empty list.
        ArrayList<WINNER_MODEL> winners = winnerGroups.get(prizeIndex);
        if (winners == null || winners.isEmpty()) return null;
        ArrayList<WINNER_MODEL> ret = new ArrayList<>();
        int start = pageIndex * 20;
        for (int i = start; i < winners.size() && i < start + 20; i++) {
            ret.add(winners.get(i));
        }
        return ret;
    }

    public PrizeAdapter(Context context, QuizDetailResponse quizResponse, QuizDetailResultResponse resultResponse) {
        this.context = context;
        this.quizResponse = quizResponse;
        this.resultResponse = resultResponse;

        // One slot per winner group, so any prize index used later must be below
        // winnerList.size().
        pageIndices = new int[resultResponse.winnerList.size()];
        pageCounts = new int[this.resultResponse.winnerList.size()];

        winnerGroups.clear();
        for (int i = 0; i < this.resultResponse.winnerList.size(); i++) {
            pageIndices[i] = 0;
            ArrayList<WINNER_MODEL> winners = (ArrayList<WINNER_MODEL>)this.resultResponse.winnerList.get(i).contents;
            winnerGroups.add(winners);
            // Ceiling division: 45 winners give 2 + 1 = 3 pages, 40 give 2 + 0 = 2, and 0 give 0.
            pageCounts[i] = winners.size() / 20 + (winners.size() % 20 == 0 ? 0 : 1);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_prize, parent, false);
        return new PrizeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts prizes from the quiz, not winner groups; each bound prize looks up a winner group
        // by its rank.
        return quizResponse != null ? quizResponse.quizDetail.prizeList.size() : 0;
    }

    public void updateLayoutManager(PrizeViewHolder holder, boolean isReview) {
        if (! isReview) {
            // In a horizontal GridLayoutManager the span count is the number of rows: 7 winners
            // give 7 rows in one column, and a full page of 20 gives 10 rows by 2 columns. Zero
            // takes the else branch because GridLayoutManager rejects a span count below 1.
            if (holder.winnerCount < 10 && holder.winnerCount != 0 ) {
                GridLayoutManager layoutManager = new GridLayoutManager(context, holder.winnerCount, GridLayoutManager.HORIZONTAL, false);
                holder.winnerList.setLayoutManager(layoutManager);
            } else {
                GridLayoutManager layoutManager = new GridLayoutManager(context, 10, GridLayoutManager.HORIZONTAL, false);
                holder.winnerList.setLayoutManager(layoutManager);
            }
        } else {
            // One span in vertical orientation lays reviews out as a plain list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
            holder.reviewList.setLayoutManager(gridLayoutManager);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PrizeViewHolder h = (PrizeViewHolder)holder;

        String noText = context.getResources().getString(StringIds.winner_count_suffix);
        String grade = context.getResources().getString(StringIds.rank_suffix);
        // With only one prize the rank label is hidden.
        boolean isSinglePrize = quizResponse.quizDetail.prizeList.size() == 1;

        h.rankView.setVisibility(isSinglePrize ? View.GONE : View.VISIBLE);
        h.rankView.setText(quizResponse.quizDetail.prizeList.get(position).rank + grade);
        h.goodsNameView.setText(quizResponse.quizDetail.prizeList.get(position).goods.goodsName);
        h.limitView.setText(quizResponse.quizDetail.prizeList.get(position).limit + noText);
        // Winner groups are looked up by rank, not adapter position: rank 1 reads group 0 and rank
        // 3 reads group 2.
        h.prizeIndex = quizResponse.quizDetail.prizeList.get(position).rank.intValue() - 1;
        h.winnerCount = resultResponse.winnerList.get(h.prizeIndex).contents.size();

        Glide
                .with(context.getApplicationContext())
                .load(quizResponse.quizDetail.prizeList.get(position).goods.goodsImg)
                .into(h.goodsImageView);

        ArrayList<WINNER_MODEL> winners = (ArrayList<WINNER_MODEL>)resultResponse.winnerList.get(h.prizeIndex).contents;
        boolean hasReviews;
        // Whether the card shows reviews is decided only by the first winner's review text.
        if (winners != null && !winners.isEmpty()) {
            {
                try {
                    String review = winners.get(0).review;
                    hasReviews = review != null && !review.isEmpty();
                } catch (Exception e) {
                    e.printStackTrace();
                    hasReviews = false;
                }
            }

            if (!hasReviews) {
                // mutate() gives this view its own drawable state, so recoloring does not change
                // other cards that share the same background resource.
                GradientDrawable winnerListBackground =
                        (GradientDrawable)h.winnerContainer.getBackground().mutate();
                // The card at adapter position 0 gets its own color.
                winnerListBackground.setColor(context.getResources().getColor(position == 0 ?
                        ColorIds.winner_background_first :
                        ColorIds.winner_background));

                // Created with page 0 and then switched to the stored page below, so a recycled
                // card reopens on the page last chosen for this prize.
                h.winnerAdapter = new WinnerAdapter(context, resultResponse, h.prizeIndex, getWinnerPage(h.prizeIndex, 0), (ArrayList<WINNER_MODEL>)resultResponse.winnerList.get(h.prizeIndex).contents);
                h.winnerList.setAdapter(h.winnerAdapter);
                // INVISIBLE rather than GONE keeps the buttons' space in the layout when there is
                // only one page.
                h.prevButton.setVisibility(pageCounts[h.prizeIndex] > 1 ? View.VISIBLE : View.INVISIBLE);
                h.nextButton.setVisibility(pageCounts[h.prizeIndex] > 1 ? View.VISIBLE : View.INVISIBLE);
                h.winnerContainer.setVisibility(View.VISIBLE);
                h.reviewContainer.setVisibility(View.GONE);

                h.winnerAdapter.setWinners(getWinnerPage(h.prizeIndex, pageIndices[h.prizeIndex]));
            } else {
                // Reviews show the whole group at once, without paging.
                h.reviewAdapter = new ReviewAdapter(context, resultResponse, h.prizeIndex, winnerGroups.get(h.prizeIndex));
                h.reviewList.setAdapter(h.reviewAdapter);
                h.winnerContainer.setVisibility(View.GONE);
                h.reviewContainer.setVisibility(View.VISIBLE);
                // VERTICAL orientation draws the divider between stacked review rows.
                DividerItemDecoration horizontalDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                Drawable horizontalDivider = context.getResources().getDrawable(DrawableIds.review_divider, null);
                horizontalDecoration.setDrawable(horizontalDivider);
                h.reviewList.addItemDecoration(horizontalDecoration);

                h.reviewAdapter.setReviews(winners);
            }
        } else {
            // With no winners the grid is hidden and hasReviews is false, so the call below gives
            // the winner grid 10 spans.
            h.winnerContainer.setVisibility(View.GONE);
            hasReviews = false;
        }

        if (resultResponse != null && resultResponse.winnerList != null) {
            updateLayoutManager(h, hasReviews);

            // Repeats the button choice so the review and no-winner cases also hide them.
            if (pageCounts[h.prizeIndex] > 1 && !hasReviews) {
                h.nextButton.setVisibility(View.VISIBLE);
                h.prevButton.setVisibility(View.VISIBLE);
            } else {
                h.nextButton.setVisibility(View.INVISIBLE);
                h.prevButton.setVisibility(View.INVISIBLE);
            }
            // The listeners are recreated on every bind, so they hold the current prize index and
            // holder.
            h.nextButton.setOnClickListener(new IndexIncrementListener(this, h.prizeIndex, h));
            // Both listeners get prizeIndex as their position, matching the index getWinnerPage
            // and pageCounts use.
            h.prevButton.setOnClickListener(new IndexDecrementListener(this, h.prizeIndex, h));
        } else {
            // Without results, neither the winner grid nor the review list is shown.
            h.winnerContainer.setVisibility(View.GONE);
            h.reviewContainer.setVisibility(View.GONE);
        }
    }

}

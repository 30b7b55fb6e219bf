/*
 * Shows review cards built from WINNER_MODEL items. Each card gets a masked or shortened nickname,
 * a phone string, a background picked by layoutMode, and an optional review text. Line folding is
 * decided only after layout, by ReviewLayoutListener, which reads the real line count.
 * ReviewExpandClickListener then lets the user unfold the text. Both helpers change the holder's
 * package-private views directly.
 */
package app.reward.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.rewardevent.DrawableIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.QuizDetailResultResponse;
import com.zensatia.rewardevent.control.model.WINNER_MODEL;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter {
    /**
     * 0 selects the primary card background; any other value selects the secondary one.
     */
    private final int layoutMode;

    /**
     * Null gives zero rows.
     */
    private ArrayList<WINNER_MODEL> reviews = null;

    public class ReviewViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup cardLayout = null;
        private TextView nicknameView;
        private TextView phoneView;
        /**
         * These views are package-private because ReviewLayoutListener and
         * ReviewExpandClickListener change them.
         */
        TextView reviewView;
        ViewGroup expandButton;
        View collapseButton = null;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(ViewIds.card);
            nicknameView = itemView.findViewById(ViewIds.nickname);
            phoneView = itemView.findViewById(ViewIds.phone);
            reviewView = itemView.findViewById(ViewIds.review);

            expandButton = itemView.findViewById(ViewIds.expand);
            ImageView arrowImageView = itemView.findViewById(ViewIds.expandArrow);
            collapseButton = itemView.findViewById(ViewIds.collapse);
        }
    }

    public ReviewAdapter(Context context, QuizDetailResultResponse mDetails, int layoutMode, ArrayList<WINNER_MODEL> mReviewList) {
        this.layoutMode = layoutMode;
        this.reviews = mReviewList;
    }

    /**
     * Accepts null, which empties the list.
     */
    public void setReviews(ArrayList<WINNER_MODEL> data) {
        this.reviews = data;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return reviews != null ? reviews.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;
        WINNER_MODEL item = reviews.get(position);
        String nickname = item.nickname;

        // A flagged nickname keeps its first character plus one star per remaining character, up
        // to four stars: "abcdefg" becomes "a****", "ab" becomes "a*".
        if (item.badnick) {
            String maskedNickname = nickname.charAt(0)+"";
            int count = 0;
            for (int i = 0; i < nickname.length()-1; i++) {
                maskedNickname = maskedNickname + "*";
                count++;
                if (count >= 4) {
                    break;
                }
            }
            nickname = maskedNickname;

        } else if( nickname.length() > 9 )
        {
            // An unflagged nickname longer than 9 characters keeps its first 8 plus an ellipsis; a
            // 12-character name gives 8 characters and "⋯", while exactly 9 is shown whole.
            String sub_nickname = "";
            for (int i=0; i<8; i++) {
                sub_nickname += nickname.charAt(i);
            }
            nickname = sub_nickname + "⋯";
        }
        reviewViewHolder.nicknameView.setText(nickname);
        reviewViewHolder.phoneView.setText(item.phone);


        // A new listener is set on every bind, replacing the one from the holder's previous row.
        reviewViewHolder.expandButton.setOnClickListener(new ReviewExpandClickListener(this, reviewViewHolder));


        Resources resources = reviewViewHolder.itemView.getResources();
        int backgroundDrawable = (layoutMode == 0) ? DrawableIds.reviewCardPrimary : DrawableIds.reviewCardSecondary;
        Drawable bg_drawable = resources.getDrawable(backgroundDrawable, null);
        reviewViewHolder.cardLayout.setBackground(bg_drawable);

        if (item.review != null && ! item.review.isEmpty()) {
            reviewViewHolder.reviewView.setText(item.review);
            reviewViewHolder.reviewView.setVisibility(View.VISIBLE);

            // Line count is known only after layout, so the check is deferred; the listener
            // removes itself after its first call.
            reviewViewHolder.reviewView.getViewTreeObserver().addOnGlobalLayoutListener(new ReviewLayoutListener(this, reviewViewHolder));
        } else {
            // Without review text, the text and both toggle buttons are hidden.
            reviewViewHolder.reviewView.setVisibility(View.GONE);
            reviewViewHolder.expandButton.setVisibility(View.GONE);
            reviewViewHolder.collapseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.reviewItem, parent, false);
        return new ReviewViewHolder(v);
    }
}

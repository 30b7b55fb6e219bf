/*
 * Lists winners with a nickname and a phone string per row. The nickname is masked when flagged,
 * or cut short when long. Text size, font and nickname width switch between a compact and a large
 * style. The compact style is used when layoutMode is positive or there are more than 10 rows.
 */
package app.reward.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.rewardevent.FontIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.QuizDetailResultResponse;
import com.zensatia.rewardevent.control.model.WINNER_MODEL;

import java.util.ArrayList;

public class WinnerAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Any value above 0 forces the compact style, whatever the row count.
     */
    private final int layoutMode;

    /**
     * The constructor fills this from mTicketList; null gives zero rows.
     */
    private ArrayList<WINNER_MODEL> winners = null;

    public class WinnerViewHolder extends RecyclerView.ViewHolder {
        private TextView nicknameView;
        private TextView phoneView;

        public WinnerViewHolder(View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(ViewIds.nickname);
            phoneView = itemView.findViewById(ViewIds.phone);
        }
    }

    public WinnerAdapter(Context context, QuizDetailResultResponse mDetails, int layoutMode, ArrayList<WINNER_MODEL> mTicketList, ArrayList<WINNER_MODEL> mWinnerList) {
        this.context = context;
        this.layoutMode = layoutMode;
        this.winners = mTicketList;
    }

    public void setWinners(ArrayList<WINNER_MODEL> data) {
        // A null list is ignored and the current rows stay.
        if ( data == null ) {
            return;
        }
        this.winners = data;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return winners != null ? winners.size() : 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WinnerViewHolder winnerViewHolder = (WinnerViewHolder)holder;
        String nickname = winners.get(position).nickname;

        // Masked like reviews: first character plus up to four stars, so "winner" becomes "w****".
        if (winners.get(position).badnick) {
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

        } else if( nickname.length() > 5 )
        {
            // Unflagged names longer than 5 characters keep 4 plus an ellipsis: "abcdef" becomes
            // "abcd⋯"; a 5-character name is shown whole.
            String sub_nickname = "";
            for (int i=0; i<4; i++) {
                sub_nickname += nickname.charAt(i);
            }
            nickname = sub_nickname + "⋯";
        }
        winnerViewHolder.nicknameView.setText(nickname);
        winnerViewHolder.phoneView.setText(winners.get(position).phone);


        // Example: layoutMode 0 with 11 rows gives the compact style; layoutMode 0 with 10 rows
        // gives the large one.
        if( layoutMode > 0 || getItemCount() > 10 ) {
            winnerViewHolder.nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            winnerViewHolder.phoneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            Typeface typeface = ResourcesCompat.getFont(context.getApplicationContext(), FontIds.winnerSmall);
            winnerViewHolder.nicknameView.setTypeface(typeface);
            winnerViewHolder.phoneView.setTypeface(typeface);

            // The 70 dp width is converted to pixels with the display density and truncated to
            // int.
            LinearLayout.LayoutParams winner_name_tv_p = new LinearLayout.LayoutParams(
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics()),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            winnerViewHolder.nicknameView.setLayoutParams(winner_name_tv_p);

        } else {
            // Large style: 18 dp nickname, 18.3 dp phone, the large font, and an 85 dp nickname
            // width.
            winnerViewHolder.nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            winnerViewHolder.phoneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)18.3);
            Typeface typeface = ResourcesCompat.getFont(context.getApplicationContext(), FontIds.winnerLarge);
            winnerViewHolder.nicknameView.setTypeface(typeface);
            winnerViewHolder.phoneView.setTypeface(typeface);

            LinearLayout.LayoutParams winner_name_tv_p = new LinearLayout.LayoutParams(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
            winnerViewHolder.nicknameView.setLayoutParams(winner_name_tv_p);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.winnerItem, parent, false);
        return new WinnerViewHolder(v);
    }
}

/*
 * Binds the quiz list rows: up to five prize images, then a status icon, label, date and title
 * whose text and colors follow the quiz's progress value. Finished quizzes are split further by
 * how long ago results were announced, measured against the time given to the constructor rather
 * than the clock at bind time. Tapping a row passes that row's QuizDetailResponse to the callback.
 * RecyclerView calls the generic onBindViewHolder, which casts and forwards to the typed overload.
 */
package app.reward.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zensatia.rewardevent.ColorIds;
import com.zensatia.rewardevent.DrawableIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.QuizDetailResponse;
import com.zensatia.rewardevent.control.model.QuizModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import quizapi.QuizApi.QuizProgress;
import network.ResultCallback;
import prefs.PrefsUtil;

public class QuizListAdapter extends RecyclerView.Adapter {
    /**
     * Null counts as empty in getItemCount and is replaced by addItems.
     */
    private ArrayList<QuizDetailResponse> quizList = null;
    private Context context;
    private final ResultCallback<QuizDetailResponse> clickListener;
    /**
     * Reference time in milliseconds, compared with each quiz's resultDate for the three-day
     * check.
     */
    private long currentTime;

    public QuizListAdapter(Context context, ArrayList<QuizDetailResponse> quizList, Long currentTime, ResultCallback<QuizDetailResponse> clickListener) {

        this.context = context;
        this.quizList = quizList;
        this.clickListener = clickListener;
        // The Long argument is unboxed here, so a null currentTime throws NullPointerException.
        this.currentTime = currentTime;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.item_quiz, parent, false);
        return new QuizViewHolder(view);
    }

    private void onItemClick(int position, View v) {
        // The second callback argument is null on every click.
        clickListener.onResult(this.quizList.get(position), null);
    }

    public class QuizViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout itemLayout = null;
        private ImageView statusIcon = null;
        private TextView statusLabel = null;
        private TextView dateView = null;
        private TextView resultLabel = null;
        private TextView titleView = null;

        private LinearLayout prizeImageContainer = null;

        public QuizViewHolder(@NonNull View itemView) {
            super(itemView);
            // This view's background must be a GradientDrawable, since binding casts it to recolor
            // the row.
            itemLayout = itemView.findViewById(ViewIds.quiz_item_layout);

            statusIcon = itemView.findViewById(ViewIds.status_icon);
            statusLabel = itemView.findViewById(ViewIds.status_label);
            dateView = itemView.findViewById(ViewIds.date_text);
            resultLabel = itemView.findViewById(ViewIds.date_label);
            titleView = itemView.findViewById(ViewIds.quiz_title);

            prizeImageContainer = itemView.findViewById(ViewIds.prize_image_container);
        }
    }

    public void onBindViewHolder(@NonNull QuizViewHolder holder, final int position) {
        QuizModel quizDetail = quizList.get(position).quizDetail;
        long startDate = quizDetail.startDate;
        long endDate = quizDetail.endDate;
        long resultDate = quizDetail.resultDate;

        // Each epoch-millisecond value is formatted in the device's default time zone as month, a
        // slash, a two-digit day and a trailing space.
        String startDateText = new SimpleDateFormat("M/dd ").format(startDate);
        String endDateText = new SimpleDateFormat("M/dd ").format(endDate);
        String resultDateText = new SimpleDateFormat("M/dd ").format(resultDate);

        // Holders are recycled, so images from the previously bound quiz are cleared before new
        // ones are added.
        holder.prizeImageContainer.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(holder.itemView.getContext());
        // 상품 이미지는 최대 5개까지 표시
        for (int i = 0; quizDetail.prizeList != null && i < quizDetail.prizeList.size() && i < 5; i++) {
            // A failure on one prize is logged and the loop moves on, so it hides only that
            // prize's image; null or empty URLs are skipped, so fewer than five images can appear.
            try {
                String goodsImg = quizDetail.prizeList.get(i).goods.goodsImg;
                if (goodsImg != null && !goodsImg.isEmpty()) {
                    ViewGroup goodsImageLayout = (ViewGroup)layoutInflater.inflate(LayoutIds.item_prize_image, null);
                    RoundedImageView goodsImage = (RoundedImageView)goodsImageLayout.findViewById(ViewIds.goods_image);

                    Glide
                            .with(holder.itemView.getContext().getApplicationContext())
                            .load(goodsImg)
                            .into(goodsImage);
                    holder.prizeImageContainer.addView(goodsImageLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reset because the unknown-progress branch hides the row and this holder may be reused.
        holder.itemLayout.setVisibility(View.VISIBLE);
        // Progress is compared as text with each QuizProgress string; TextUtils.equals accepts a
        // null progress without throwing.
        if (TextUtils.equals(quizDetail.progress, QuizProgress.OPEN.getString())) {
            // Read state comes from the saved EVENT_READ map keyed by quiz _id; a missing map
            // counts as unread.
            HashMap readMap = PrefsUtil.loadMap(context.getApplicationContext(), "EVENT_READ");
            holder.statusIcon.setImageResource(
                    readMap != null && readMap.containsKey(quizDetail._id) ?
                            DrawableIds.icon_read : DrawableIds.icon_unread);

            // mutate() so recoloring this row does not change other rows that share the background
            // drawable.
            GradientDrawable itemLayoutBackground = (GradientDrawable)holder.itemLayout.getBackground().mutate();
            itemLayoutBackground.setColor(context.getResources().getColor(ColorIds.active_background));

            holder.statusLabel.setText(context.getResources().getString(StringIds.status_open));
            holder.statusLabel.setTextColor(context.getResources().getColor(ColorIds.open_status));

            // Only open quizzes show the start ~ end period; the other states show the result
            // date.
            holder.dateView.setText(startDateText + " ~ " + endDateText);
            holder.dateView.setTextColor(context.getResources().getColor(ColorIds.open_date));

            holder.resultLabel.setText(context.getResources().getString(StringIds.label_period));
            holder.resultLabel.setTextColor(context.getResources().getColor(ColorIds.open_date));

            holder.titleView.setText(quizDetail.title);
            holder.titleView.setTextColor(context.getResources().getColor(ColorIds.open_title));
        } else if (TextUtils.equals(quizDetail.progress, QuizProgress.FINISH.getString())) {
            // 발표 후 3일 이내
            if (this.currentTime - quizDetail.resultDate <= 259200000L) {
                HashMap readMap = PrefsUtil.loadMap(context.getApplicationContext(), "EVENT_READ");
                holder.statusIcon.setImageResource(readMap != null && readMap.containsKey(quizDetail._id) ? DrawableIds.icon_read : DrawableIds.icon_unread);

                GradientDrawable itemLayoutBackground = (GradientDrawable)holder.itemLayout.getBackground().mutate();
                itemLayoutBackground.setColor(context.getResources().getColor(ColorIds.announced_background));

                holder.statusLabel.setText(context.getResources().getString(StringIds.status_announced));
                holder.statusLabel.setTextColor(context.getResources().getColor(ColorIds.announced_status));

                holder.dateView.setText(resultDateText);
                holder.dateView.setTextColor(context.getResources().getColor(ColorIds.announced_date));

                holder.resultLabel.setText(context.getResources().getString(StringIds.label_result_date));
                holder.resultLabel.setTextColor(context.getResources().getColor(ColorIds.announced_date));

                holder.titleView.setText(quizDetail.title);
                holder.titleView.setTextColor(context.getResources().getColor(ColorIds.announced_title));
            } else {
                // Closed quizzes get a fixed icon and no read tracking.
                holder.statusIcon.setImageResource(DrawableIds.icon_closed);

                GradientDrawable itemLayoutBackground = (GradientDrawable)holder.itemLayout.getBackground().mutate();
                itemLayoutBackground.setColor(context.getResources().getColor(ColorIds.closed_background));

                holder.statusLabel.setText(context.getResources().getString(StringIds.status_closed));
                holder.statusLabel.setTextColor(context.getResources().getColor(ColorIds.closed_status));

                holder.dateView.setText(resultDateText);
                holder.dateView.setTextColor(context.getResources().getColor(ColorIds.inactive_date));
                holder.resultLabel.setText(context.getResources().getString(StringIds.label_result_date));
                holder.resultLabel.setTextColor(context.getResources().getColor(ColorIds.inactive_date));

                holder.titleView.setText(quizDetail.title);
                holder.titleView.setTextColor(context.getResources().getColor(ColorIds.closed_title));
            }
        } else if (TextUtils.equals(quizDetail.progress, QuizProgress.WAIT.getString())) {
            // Waiting quizzes share the open background but show the result date and no read
            // marker.
            holder.statusIcon.setImageResource(DrawableIds.icon_waiting);

            GradientDrawable itemLayoutBackground = (GradientDrawable)holder.itemLayout.getBackground().mutate();
            itemLayoutBackground.setColor(context.getResources().getColor(ColorIds.active_background));

            holder.statusLabel.setText(context.getResources().getString(StringIds.status_waiting));
            holder.statusLabel.setTextColor(context.getResources().getColor(ColorIds.waiting_status));

            holder.dateView.setText(resultDateText);
            holder.dateView.setTextColor(context.getResources().getColor(ColorIds.inactive_date));

            holder.resultLabel.setText(context.getResources().getString(StringIds.label_result_date));
            holder.resultLabel.setTextColor(context.getResources().getColor(ColorIds.inactive_date));

            holder.titleView.setText(quizDetail.title);
            holder.titleView.setTextColor(context.getResources().getColor(ColorIds.waiting_title));
        } else {
            // Unknown progress hides the row's content, though the row still counts in
            // getItemCount.
            holder.itemLayout.setVisibility(View.GONE);
        }

        // The lambda keeps the bind-time position, and the click reports whatever quiz is at that
        // index in quizList when clicked.
        holder.itemLayout.setOnClickListener(view -> onItemClick(position, view));
    }

    @Override
    public int getItemCount() {
        return quizList != null ? quizList.size() : 0;
    }

    public void addItems(ArrayList<QuizDetailResponse> items) {
        if (quizList == null) {
            quizList = new ArrayList<>();
        }

        // The adapter keeps the list it was given, so addAll grows that same list;
        // notifyDataSetChanged then rebinds every row.
        quizList.addAll(items);
        this.notifyDataSetChanged();
    }

    public void setItems(ArrayList<QuizDetailResponse> items) {
        // Only the reference changes and nothing is notified, so rows already on screen change
        // only on a later notify or rebind.
        this.quizList = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only QuizViewHolder instances.
        onBindViewHolder((QuizViewHolder) holder, position);
    }
}

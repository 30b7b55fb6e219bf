/*
 * Lists quizzes in a RecyclerView, with a single placeholder row when there are none. Each quiz
 * row is shown locked or unlocked by comparing the ticket count from PrefsUtil with the quiz's
 * lockCount, where a null lockCount counts as 0. setQuizzes stores the list, records the first
 * unlocked position for the hint, and redraws. Tapping the lock area of an unlocked row hands the
 * quiz to the listener set by setClickListener. Each bound row gets its own PrizeAdapter2 for its
 * prizes.
 */
package app.reward.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.rewardevent.ColorIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.DEVICE_MODEL;
import com.zensatia.rewardevent.control.model.QuizDetailResponse;
import com.zensatia.rewardevent.control.model.QuizModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import network.ResultCallback;
import prefs.PrefsUtil;

public class QuizListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context = null;
    private ArrayList<QuizDetailResponse> quizzes = null;

    /**
     * Replaced on every bind, so it only refers to the adapter of the most recently bound row.
     */
    private PrizeAdapter2 prizeAdapter = null;

    /**
     * Receives the tapped quiz as data with a null error code.
     */
    private ResultCallback clickListener = null;

    /**
     * Position of the first quiz the user can open; it stays -1 until setQuizzes finds one.
     */
    private int unlockedIndex = -1;

    public QuizListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Caches the row views; some looked-up views are only kept as locals in the constructor.
     */
    public class QuizViewHolder extends RecyclerView.ViewHolder {
        public TextView title = null;
        public TextView endDate = null;
        public TextView resultDate = null;
        public TextView drawCount = null;
        public ImageView image = null;
        public TextView totalDraws = null;
        public RecyclerView prizeList = null;
        public ViewGroup detailsContainer = null;
        public ViewGroup showButton = null;
        public ViewGroup toggleContainer = null;
        public TextView lockCount = null;
        public TextView lockLabel = null;
        public TextView lockText = null;

        public TextView hintView = null;

        public QuizViewHolder(View view) {
            super(view);

            ViewGroup header = view.findViewById(ViewIds.quiz_header);
            title = view.findViewById(ViewIds.quiz_title);
            endDate = view.findViewById(ViewIds.end_date);
            resultDate = view.findViewById(ViewIds.result_date);
            drawCount = view.findViewById(ViewIds.device_draw_count);
            ImageView imgDetail = view.findViewById(ViewIds.detail_image);
            image = view.findViewById(ViewIds.quiz_image);
            totalDraws = view.findViewById(ViewIds.item_total_draw_count);
            prizeList = view.findViewById(ViewIds.prize_list);
            hintView = view.findViewById(ViewIds.unlock_hint);

            toggleContainer = view.findViewById(ViewIds.lock_container);
            lockCount = toggleContainer.findViewById(ViewIds.lock_count);
            lockLabel = toggleContainer.findViewById(ViewIds.lock_label);
            lockText = toggleContainer.findViewById(ViewIds.lock_text);

            ViewGroup imgToggle = toggleContainer.findViewById(ViewIds.lock_icon);

            detailsContainer = view.findViewById(ViewIds.details_container);
            showButton = view.findViewById(ViewIds.show_details_button);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * ticketCount is the value read when the row was bound, not re-read at tap time. Example: with
     * 3 tickets, a quiz with lockCount 5 ignores the tap, while one with lockCount 2 or null
     * forwards it.
     */
    private void onQuizClick(int ticketCount, QuizModel quiz, View v) {
        if (null != clickListener && ticketCount >= (quiz.lockCount != null ? quiz.lockCount : 0)) {
            clickListener.onResult(quiz, null);
        }
    }

    /**
     * Tapping the details button shows the container, and tapping the container itself hides it
     * again.
     */
    private static void showDetails(QuizViewHolder viewHolder, View v) {
        viewHolder.detailsContainer.setVisibility(View.VISIBLE);
    }

    private static void hideDetails(QuizViewHolder viewHolder, View v) {
        viewHolder.detailsContainer.setVisibility(View.GONE);
    }

    public int getUnlockedIndex() {
        return unlockedIndex;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still produces one row, so the placeholder layout can be shown.
        return null != quizzes && !quizzes.isEmpty() ? quizzes.size() : 1;
    }

    // 1 = quiz row, 0 = placeholder shown when there are no quizzes
    @Override
    public int getItemViewType(int position) {
        return null != quizzes && !quizzes.isEmpty() ? 1 : 0;
    }

    public void setClickListener(ResultCallback listener) {
        this.clickListener = listener;
    }

    public void setQuizzes(ArrayList<QuizDetailResponse> quizzes) {
        this.quizzes = quizzes;

        // The ticket count is read once here for choosing the hint row, and read again per row in
        // onBindViewHolder.
        int ticketCount = PrefsUtil.getTicketCount(context);
        if (quizzes != null && !quizzes.isEmpty()) {
            for (int i = 0; i < quizzes.size(); i++) {
                QuizModel detail = quizzes.get(i).quizDetail;
                // Example: with 3 tickets and lockCounts 5, 2 and 0, the loop stops at index 1.
                if (detail != null && ticketCount >= (detail.lockCount != null ? detail.lockCount : 0)) {
                    unlockedIndex = i;
                    break;
                }
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (null == quizzes || quizzes.isEmpty()) {
            return;
        }

        // Rows whose quizDetail is null return before any view is touched, so the holder keeps
        // whatever it showed before.
        QuizModel quiz = quizzes.get(position).quizDetail;
        DEVICE_MODEL device = quizzes.get(position).deviceInfo;

        if (quiz == null) {
            return;
        }

        if (viewHolder instanceof QuizViewHolder) {
            QuizViewHolder holder = (QuizViewHolder) viewHolder;

            holder.title.setText(quiz.title);
            // Collapsed on every bind so a recycled row does not keep another quiz's open details.
            holder.detailsContainer.setVisibility(View.GONE);

            // "M/dd" gives the month without a leading zero and the day as two digits.
            String endText = new SimpleDateFormat("M/dd").format(quiz.endDate);
            holder.endDate.setText(endText);

            String resultText = new SimpleDateFormat("M/dd").format(quiz.resultDate);
            holder.resultDate.setText(resultText);

            holder.lockCount.setText(quiz.lockCount != null ? quiz.lockCount.toString() : "0");

            // A missing device, or a device without a draw count, displays "0".
            holder.drawCount.setText(device != null && device.deviceDrawCount != null ? device.deviceDrawCount.toString() : "0");

            holder.totalDraws.setText(quiz.totalDrawCount);

            // This count is captured by the click lambda below and also decides the lock styling.
            int ticketCount = PrefsUtil.getTicketCount(viewHolder.itemView.getContext());

            holder.toggleContainer.setOnClickListener(v -> {
                onQuizClick(ticketCount, quiz, v);
            });

            holder.showButton.setOnClickListener(v -> {
                showDetails(holder, v);
            });

            holder.detailsContainer.setOnClickListener(v -> {
                hideDetails(holder, v);
            });

            // Each row gets a fresh adapter built from the row's context, filled with that quiz's
            // prize list.
            prizeAdapter = new PrizeAdapter2(viewHolder.itemView.getContext());

            holder.prizeList.setAdapter(prizeAdapter);

            prizeAdapter.setPrizes(quiz.prizeList);

            // Same threshold as onQuizClick and setQuizzes, so the styling, the tap and the hint
            // always agree.
            if (ticketCount >= (quiz.lockCount != null ? quiz.lockCount : 0)) {
                holder.lockText.setTextColor(viewHolder.itemView.getContext().getResources().getColor(ColorIds.unlocked_text));
                holder.lockText.setText(viewHolder.itemView.getContext().getString(StringIds.quiz_unlocked));
                holder.lockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);

                holder.lockCount.setTextColor(viewHolder.itemView.getContext().getResources().getColor(ColorIds.unlocked_text));
                holder.image.setAlpha(1.0f);

                holder.lockLabel.setTextColor(viewHolder.itemView.getContext().getResources().getColor(ColorIds.unlocked_label));

                // The hint shows on a single row, the first unlocked one, and only until PrefsUtil
                // reports it dismissed.
                if (!PrefsUtil.isHintDismissed(viewHolder.itemView.getContext()) && position == unlockedIndex) {
                    holder.hintView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.hintView.setVisibility(View.GONE);
                }
            }
            else {
                // Locked rows use a smaller lock text, shown at half image opacity, and never show
                // the hint.
                holder.lockText.setTextColor(viewHolder.itemView.getContext().getResources().getColor(ColorIds.locked_text));
                holder.lockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                holder.lockText.setText(viewHolder.itemView.getContext().getString(StringIds.quiz_locked));

                holder.lockCount.setTextColor(viewHolder.itemView.getContext().getResources().getColor(ColorIds.locked_count));
                holder.lockLabel.setTextColor(viewHolder.itemView.getContext().getResources().getColor(ColorIds.locked_count));
                holder.image.setAlpha(0.5f);
                holder.hintView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is only returned while quizzes exist; type 0 inflates the empty placeholder.
        if (1 == viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.quiz_list_item, parent, false);
            return new QuizViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.quiz_list_empty, parent, false);
        return new EmptyViewHolder(v);
    }

}

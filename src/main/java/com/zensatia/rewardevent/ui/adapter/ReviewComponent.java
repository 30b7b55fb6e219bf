package com.zensatia.rewardevent.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatia.rewardevent.control.model.Review;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.ViewIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import util.DateUtil;

/**
 * Shows one review at a time, with its quiz title and a message prefixed by how long ago it was
 * updated. A Timer runs ReviewRotationTask every 3 seconds to move to the next review. setReviews
 * replaces the list, resets index to 0 and shows the first review. start creates a timer only when
 * the list is non-empty, and pause and stop both cancel it. reviews and index are package-visible
 * because the task reads and advances them.
 */
public class ReviewComponent extends RelativeLayout {

    private LayoutInflater inflater = null;
    private TextView titleText = null; // Shows question
    private TextView messageText = null; // shows message

    ArrayList<Review> reviews= null;
    int index = 0;

    private Timer timer = null;

    /**
     * updatedAt is parsed as a local time with milliseconds and no zone. Both times are then
     * reformatted to yyyyMMddHHmmss, the form passed to DateUtil.diff.
     */
    private SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public ReviewComponent(Context context, AttributeSet attrs) {
        super(context,attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void cancelTimer() {
        if (null!=timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * This needs a non-null list and an index in range. An empty list makes reviews.get throw, and
     * so does null, which is why setReviews must not receive either.
     */
    final void showReview() {
        titleText.setText(reviews.get(index).quizTitle);

        Date nowTime = new Date();
        String time = "";
        try {
            long[] times = DateUtil.diff(
                    compactFormat.format(isoFormat.parse(reviews.get(index).updatedAt)),
                    compactFormat.format(nowTime));
            // A prefix is built only when times[0] is below 1: elapsed_major_format with times[1]
            // if that is nonzero, otherwise elapsed_minor_format with times[2]. Otherwise the
            // message is shown with no prefix.
            if (times[0]<1) {
                if (times[1]!=0) {
                    time = String.format(getContext().getString(StringIds.elapsed_major_format)+" ", (int) times[1]);
                }
                else {
                    time = String.format(getContext().getString(StringIds.elapsed_minor_format)+" ", (int) times[2]);
                }
            }
            messageText.setText(time + reviews.get(index).message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Review getCurrentReview() {
        if (null!=reviews && !reviews.isEmpty()) {
            return reviews.get(index);
        } else {
            return null;
        }
    }

    public void setReviews(ArrayList<Review> reviews) {
        this.reviews = reviews;
        index = 0;
        showReview();
    }

    /**
     * Inflates the layout and binds the title and message views
     */
    public void initViews() {
        View v = inflater.inflate(LayoutIds.review_component, this, true);
        titleText = v.findViewById(ViewIds.review_title);
        messageText = v.findViewById(ViewIds.review_message);
    }

    public void pause() {
        this.cancelTimer();
    }

    public void stop() {
        this.cancelTimer();
    }

    public void start() {
        // The old timer is cancelled first, so calling start again never leaves two timers
        // rotating the same view.
        this.cancelTimer();

        // Starts to run every 3 seconds
        if (null!=reviews && !reviews.isEmpty()) {
            timer = new Timer("ReviewUpdater");
            // The first rotation comes 3000 ms after start, then every 3000 ms.
            timer.schedule(new ReviewRotationTask(ReviewComponent.this),  3000, 3000);
        }
    }
}

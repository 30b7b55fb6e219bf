/*
 * Timer task that, on each tick, moves the owner's index forward, wrapping to 0 after the last
 * review, and shows that review.
 */
package com.zensatia.rewardevent.ui.adapter;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class ReviewRotationTask extends TimerTask {

    final ReviewComponent owner;

    ReviewRotationTask(ReviewComponent owner) {
        super();
        this.owner = owner;
    }

    private void advance() {
        if(owner.index + 1 < owner.reviews.size()) owner.index++;
        else owner.index = 0;
        try {
            owner.showReview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Timer runs this on its own thread, so the view update is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> advance());
    }
}

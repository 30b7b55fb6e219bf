/*
 * Handles the quiz result fetched for one pager page. It cancels any runnable still queued on the
 * pager's handler for that page's position. If a result arrived, it then fills the page through
 * populatePage with the quiz and that result. A null result leaves the page hidden, because
 * instantiateItem hid its scroll view before the fetch.
 */
package app.reward.ui;

import android.view.ViewGroup;

import com.zensatia.rewardevent.control.model.QuizDetailResponse;
import com.zensatia.rewardevent.control.model.QuizDetailResultResponse;

import network.ErrorCode;
import network.ResultCallback;

class DetailResultCallback implements ResultCallback {
    final int position;
    final ViewGroup page;
    final QuizDetailResponse quizDetail;
    final QuizPagerAdapter owner;

    DetailResultCallback(QuizPagerAdapter owner,int position, ViewGroup page, QuizDetailResponse quizDetail) {
        this.owner = owner;
        this.position = position;
        this.page = page;
        this.quizDetail = quizDetail;
    }

    @Override
    public void onResult(final Object data, ErrorCode errorCode) {
        final QuizDetailResultResponse detailResult = (QuizDetailResultResponse) data;

        // The shared static map is keyed by page position, so only this page's queued runnable is
        // cancelled.
        if (null != QuizPagerAdapter.pendingRunnables.get(position))
            owner.handler.removeCallbacks(QuizPagerAdapter.pendingRunnables.get(position));

        if (detailResult != null) {
            owner.populatePage(page, quizDetail, detailResult);
        }
    }
}

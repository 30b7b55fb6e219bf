package app.reward.ui;

import com.zensatia.rewardevent.control.model.QuizResultResponse;

import network.ErrorCode;

/**
 * Passes winner results on to the adapter's callback and drops null responses.
 */
class QuizResultForwarder implements network.ResultCallback {
    final QuizPagerAdapter pager;

    QuizResultForwarder(QuizPagerAdapter pager) {
        this.pager = pager;
    }

    @Override
    public void onResult(Object obj, ErrorCode errorCode) {
        QuizResultResponse resultResponse = (QuizResultResponse) obj;

        if (null != resultResponse) {
            pager.resultCallback.onResult(resultResponse, errorCode);
        }
    }
}

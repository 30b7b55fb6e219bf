/*
 * Passes a non-null winners response on to the pager's resultCallback together with its error
 * code, and drops a null response without calling it.
 */
package app.reward.ui;

import com.zensatia.rewardevent.control.model.QuizResultResponse;

import network.ErrorCode;

class QuizResultForwarder implements network.ResultCallback {
    final QuizPagerAdapter pager;

    QuizResultForwarder(QuizPagerAdapter pager) {
        this.pager = pager;
    }

    @Override
    public void onResult(Object data, ErrorCode errorCode) {
        QuizResultResponse resultResponse = (QuizResultResponse) data;

        if (null != resultResponse) {
            pager.resultCallback.onResult(resultResponse, errorCode);
        }
    }
}

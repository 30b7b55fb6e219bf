package quizapi;

import com.zensatia.rewardevent.control.model.QuizResultResponse;

import network.ErrorCode;
import network.ResultCallback;

class QuizResultCallback implements ResultCallback {
    final ResultCallback callback;
    final QuizApi quizApi;

    QuizResultCallback(QuizApi quizApi, ResultCallback callback) {
        this.quizApi = quizApi;
        this.callback = callback;
    }

    @Override
    public void onResult(Object obj, ErrorCode error) {
        Object response = null;

        String rtn = (String) obj;
        if (rtn != null && error == ErrorCode.SUCCESS) {
            response = quizApi.parseResponse(rtn, QuizResultResponse.class);
        }

        callback.onResult(response, error);
    }
}

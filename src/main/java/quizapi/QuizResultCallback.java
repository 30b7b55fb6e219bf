/*
 * Wraps a caller's callback for the winners request: only on SUCCESS with a non-null body does it
 * parse the JSON into QuizResultResponse through QuizApi.parseResponse. Otherwise it passes null
 * on, together with the original error code.
 */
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
    public void onResult(Object data, ErrorCode error) {
        Object response = null;

        String responseJson = (String) data;
        if (responseJson != null && error == ErrorCode.SUCCESS) {
            response = quizApi.parseResponse(responseJson, QuizResultResponse.class);
        }

        callback.onResult(response, error);
    }
}

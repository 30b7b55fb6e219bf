/*
 * Runs on the Timer thread scheduled by applyAppResult and starts one app-info fetch per run,
 * which SdkAppCallback answers.
 */
package app.reward;

import quizapi.QuizApi;

import java.util.TimerTask;

class UpdateTask extends TimerTask {
    final RewardManager.UpdateTimerHolder holder;
    UpdateTask(RewardManager.UpdateTimerHolder updateTimerHolder) {
        this.holder = updateTimerHolder;
    }

    @Override// java.util.TimerTask, java.lang.Runnable
    public void run() {
        QuizApi.getInstance().fetchAppInfo(new SdkAppCallback(this.holder));
    }
}

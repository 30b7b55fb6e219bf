/*
 * Handles each hourly app-info refresh from UpdateTask and replaces the cached SdkApp only with a
 * successful answer or a region refusal, so other failures keep the previous value.
 */
package app.reward;

import com.zensatia.rewardevent.control.model.SdkApp;

import network.ErrorCode;
import network.ResultCallback;

class SdkAppCallback implements ResultCallback {
        SdkAppCallback(RewardManager.UpdateTimerHolder updateTimerHolder) {
        }

        @Override// network.ResultCallback
        public void onResult(Object response, ErrorCode error) {
            SdkApp sdkApp = (SdkApp) response;
            if (sdkApp != null && (sdkApp.isSuccess() || !sdkApp.isRegionAllowed())) {
                RewardManager.sdkApp = sdkApp;
            }
        }
    }

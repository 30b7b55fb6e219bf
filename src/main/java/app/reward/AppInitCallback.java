/*
 * Receives the first app-info response started by RewardManager.init, caches a non-null SdkApp,
 * and hands the describeError result to applyAppResult, which starts hourly refreshing and
 * notifies the caller.
 */
package app.reward;

import com.zensatia.rewardevent.control.model.SdkApp;

import network.ErrorCode;
import network.ResultCallback;

class AppInitCallback implements ResultCallback {
        AppInitCallback(RewardManager.InitToken token) {
        }

        @Override// network.ResultCallback
        public void onResult(Object response, ErrorCode error) {
            SdkApp sdkApp = (SdkApp) response;
            if (sdkApp != null) {
                RewardManager.sdkApp = sdkApp;
            }

            String errorMessage = RewardManager.describeError(sdkApp);
            // A null message means success with the event enabled; any other value is passed on as
            // the failure code.
            if (errorMessage == null) {
                RewardManager.applyAppResult(true, null);
            } else {
                RewardManager.applyAppResult(false, errorMessage);
            }
        }
    }

/*
 * Persists the user profile and session token in a DataStore and serves them to the ad requests.
 * setUserProfile stores the new profile at once with its session key cleared, then requests a
 * session on an io thread. When the session arrives, it saves the token, device id and session key
 * and publishes SessionReadyEvent. Moving from one known user id to a different one first clears
 * the user context and the token and publishes SessionChangedEvent.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase;
import com.zenvitec.buzzad.benefit.event.SessionChangedEvent;
import com.zenvitec.buzzad.benefit.event.SessionReadyEvent;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.lib.BuzzLog;
import com.zenvitec.lib.rxbus.RxBus;
import com.zenvitec.lib.session.domain.SessionUseCase;
import com.zenvitec.lib.session.domain.model.Session;
import com.zenvitec.lib.session.domain.model.SessionRequest;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

/**
 * Keeps the user's profile and the server session made for it. A profile of another user clears
 * the old user's context and session; each new profile asks the server for a session, whose
 * token the ad requests then carry.
 */
public class AuthManager implements BuzzAdSessionRepository {
    private static final String TAG = "AuthManager";
    private static final String KEY_USER_PROFILE = "user_profile";
    private static final String KEY_AUTH_TOKEN = "auth_token";

    private final Context context;
    private final String appId;
    private final DataStore dataStore;
    private final ClearUserContextUsecase clearUserContextUsecase;
    private final SessionUseCase sessionUseCase;
    private final LoadAdIdUseCase loadAdIdUseCase;
    private final PrivacyPolicyManager privacyPolicyManager;
    private final OkHttpClient httpClient;

    public AuthManager(Context context, String appId, DataStore dataStore, ClearUserContextUsecase clearUserContextUsecase,
                       SessionUseCase sessionUseCase, LoadAdIdUseCase loadAdIdUseCase, PrivacyPolicyManager privacyPolicyManager,
                       OkHttpClient httpClient) {
        this.context = context;
        this.appId = appId;
        this.dataStore = dataStore;
        this.clearUserContextUsecase = clearUserContextUsecase;
        this.sessionUseCase = sessionUseCase;
        this.loadAdIdUseCase = loadAdIdUseCase;
        this.privacyPolicyManager = privacyPolicyManager;
        this.httpClient = httpClient;
    }

    @Override
    public UserProfile getUserProfile() {
        UserProfile profile = dataStore.get(KEY_USER_PROFILE, UserProfile.class);
        // Never returns null: when no profile is stored, the result is UserProfile.EMPTY.
        return profile != null ? profile : UserProfile.EMPTY;
    }

    @Override
    public String getAuthToken() {
        // Null until a session reply is saved, and null again right after a user switch removes
        // it.
        return dataStore.get(KEY_AUTH_TOKEN, String.class);
    }

    public String getAppId() {
        return appId;
    }

    public void setUserProfile(UserProfile userProfile) {
        UserProfile old = getUserProfile();
        // Clears only when a stored id exists and differs. Old "a" with new "b" clears, and so
        // does old "a" with new null. Old null with new "b", or "a" again, clears nothing.
        if (old.getUserId() != null && !old.getUserId().equals(userProfile.getUserId())) {
            clearUserContextUsecase.invoke();
            dataStore.remove(KEY_AUTH_TOKEN);
            RxBus.INSTANCE.publish(new SessionChangedEvent());
        }
        // Saved before the session request, so getUserProfile shows the new user at once, with its
        // session key empty until the server's arrives.
        dataStore.set(KEY_USER_PROFILE, new UserProfile.Builder(userProfile).sessionKey(null).build());
        // A profile without a user id is stored but gets no session request.
        if (userProfile.getUserId() != null) {
            // The subscription is not kept, so setting another profile does not cancel an earlier
            // request; the check below guards against that.
            requestSession(userProfile).subscribe(
                    session -> {
                        // Drops a reply that arrives after the stored profile moved to another
                        // user, so a late session cannot attach its token to the wrong user.
                        if (!userProfile.getUserId().equals(getUserProfile().getUserId())) {
                            return;
                        }
                        dataStore.set(KEY_AUTH_TOKEN, session.getSessionKey());
                        // Builds on the currently stored profile, not the argument, so anything
                        // saved since the call is kept. The device id is cast to int.
                        dataStore.set(KEY_USER_PROFILE, new UserProfile.Builder(getUserProfile()).userDeviceId((int) session.getDeviceId())
                                .sessionKey(session.getSessionKey()).build());
                        // Published only after both token and profile are saved, so listeners that
                        // read them then see the new session.
                        RxBus.INSTANCE.publish(new SessionReadyEvent());
                    },
                    error -> BuzzLog.e(TAG, "Failed to make a session", error));
        }
    }

    /** The ad id goes to the server only where the user accepted the privacy policy. */
    private Single<Session> requestSession(UserProfile userProfile) {
        return Single.fromCallable(() -> {
                    // The ad id is read inside fromCallable, which runs on the io scheduler. No
                    // acceptance or no id sends an empty id.
                    String adId = privacyPolicyManager.isAccepted() ? loadAdIdUseCase.invoke(context) : null;
                    return adId != null ? adId : "";
                })
                .subscribeOn(Schedulers.io())
                .flatMap(adId -> sessionUseCase.requestSession(new SessionRequest(appId, userProfile.getUserId(), adId, userProfile.getGender(), userProfile.getBirthYear())));
    }
}

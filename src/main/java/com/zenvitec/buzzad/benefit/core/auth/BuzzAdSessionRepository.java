/*
 * Read-only view of the session that AuthManager implements and that FetchAdUseCase and
 * ArticlesLoader read.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

/** What the ad requests need of the signed-in user: the profile and the session's token. */
public interface BuzzAdSessionRepository {
    UserProfile getUserProfile();

    String getAuthToken();

    /** Whether the server has made a session for the user. */
    default boolean hasSession() {
        // True as soon as any token is stored, whatever the profile holds.
        return getAuthToken() != null;
    }
}

/*
 * Holds, for one app id, the services the rest of the component reaches through a single object:
 * storage, the auth manager, version info, the user-context use cases, the request header builder
 * and the campaign and video event dispatchers. Every service comes in through the constructor,
 * which the dependency-injection factory calls, and stays fixed for the object's life. The user
 * profile is not kept here but read from and written to the auth manager, so the core and the auth
 * manager cannot disagree about it.
 */
package com.zenvitec.buzzad.benefit.core;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrlSettings;
import com.zenvitec.lib.header.HeaderBuilder;

/**
 * The component's core for one app id: the user's session, their context, and the dispatchers
 * that report campaign and video events to the ad server.
 */
public class BuzzAdBenefitCore {
    /**
     * All fields are final and set once in the constructor, so a getter returns the same object
     * for the whole life of the core.
     */
    private final Context applicationContext;
    private final String appId;
    private final DataStore dataStore;
    private final AuthManager authManager;
    private final VersionContext versionContext;
    private final GetUserContextUsecase getUserContextUsecase;
    private final SetPointInfoUsecase setPointInfoUsecase;
    private final HeaderBuilder headerBuilder;
    private final CampaignEventDispatcher campaignEventDispatcher;
    private final VideoEventDispatcher videoEventDispatcher;

    public BuzzAdBenefitCore(Context context, String appId, DataStore dataStore, AuthManager authManager,
                             VersionContext versionContext, GetUserContextUsecase getUserContextUsecase,
                             SetPointInfoUsecase setPointInfoUsecase, HeaderBuilder headerBuilder,
                             CampaignEventDispatcher campaignEventDispatcher, VideoEventDispatcher videoEventDispatcher) {
        // Only the application context is kept, so passing an Activity does not tie that
        // Activity's lifetime to the core.
        this.applicationContext = context.getApplicationContext();
        this.appId = appId;
        this.dataStore = dataStore;
        this.authManager = authManager;
        this.versionContext = versionContext;
        this.getUserContextUsecase = getUserContextUsecase;
        this.setPointInfoUsecase = setPointInfoUsecase;
        this.headerBuilder = headerBuilder;
        this.campaignEventDispatcher = campaignEventDispatcher;
        this.videoEventDispatcher = videoEventDispatcher;
    }

    /** The ad server's address, read from the settings on every call. */
    public static String getBaseUrl() {
        // Static, so code that has no core instance can still get the address.
        return ServerUrlSettings.get(ServerDomain.BASE).getUrl();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getAppId() {
        return appId;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }

    public VersionContext getVersionContext() {
        return versionContext;
    }

    public GetUserContextUsecase getGetUserContextUsecase() {
        return getUserContextUsecase;
    }

    public SetPointInfoUsecase getSetPointInfoUsecase() {
        return setPointInfoUsecase;
    }

    public HeaderBuilder getHeaderBuilder() {
        return headerBuilder;
    }

    public CampaignEventDispatcher getCampaignEventDispatcher() {
        return campaignEventDispatcher;
    }

    public VideoEventDispatcher getVideoEventDispatcher() {
        return videoEventDispatcher;
    }

    /**
     * Delegates rather than caching, so a profile set through the auth manager directly is seen
     * here at once.
     */
    public UserProfile getUserProfile() {
        return authManager.getUserProfile();
    }

    /**
     * Writes straight through to the auth manager; the core keeps no copy to update.
     */
    public void setUserProfile(UserProfile userProfile) {
        authManager.setUserProfile(userProfile);
    }
}

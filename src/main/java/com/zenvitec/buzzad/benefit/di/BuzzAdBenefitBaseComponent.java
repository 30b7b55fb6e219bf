/*
 * Declares what the graph built for one app id exposes. Provision methods hand out pieces such as
 * the reward manager, unit manager and privacy manager. Inject methods fill the fields of loaders,
 * the dispatcher and the base object, which are created outside the graph. The nested Factory is
 * the only way in, and its create call fixes the context, app id, config, HTTP client and
 * navigator that the module's providers draw on.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BaseRewardManager;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader;
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher;
import com.zenvitec.buzzad.benefit.core.article.ArticlesLoader;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase;
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

import okhttp3.OkHttpClient;

/** The component's object graph for one app id; DaggerBuzzAdBenefitBaseComponent builds it. */
public interface BuzzAdBenefitBaseComponent {
    BaseRewardManager baseRewardManager();

    /**
     * Inject fills the members of an object that already exists, so it has to run before that
     * object uses them; nothing here constructs the loader itself.
     */
    void inject(AdsLoader loader);

    void inject(ArticlesLoader loader);

    BuzzAdNavigator feedLink();

    GetExternalProfileUseCase getExternalProfileUseCase();

    void inject(BuzzAdBenefitBase buzzAdBenefitBase);

    void inject(CampaignEventDispatcher campaignEventDispatcher);

    PrivacyPolicyManager privacyPolicyManager();

    UnitManager unitManager();

    /**
     * baseRewardUseCase and fetchBaseRewardUseCase return the same type, so both resolve from one
     * binding of BaseRewardUseCase.
     */
    BaseRewardUseCase baseRewardUseCase();

    BaseRewardUseCase fetchBaseRewardUseCase();

    interface Factory {
        /**
         * The appId and httpClient given here reach the module: appId keys the data store,
         * preferences and headers, and httpClient backs every service API it wraps.
         */
        BuzzAdBenefitBaseComponent create(Context context, String appId, BuzzAdBenefitBaseConfig buzzAdBenefitBaseConfig,
                                          OkHttpClient httpClient, BuzzAdNavigator buzzAdLinks);
    }
}

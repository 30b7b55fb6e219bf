/*
 * Copies each dependency it is given straight into the matching field of a PopContentActivity, one
 * assignment per field, with no null checks and no other logic.
 */
package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;

/** Sets the pop content screen's injected fields, which only its own package can reach. */
public final class PopContentActivity_MembersInjector {
    /**
     * Private, so the static injectMembers is the only way in.
     */
    private PopContentActivity_MembersInjector() {
    }

    /**
     * Must run before the activity reads any of these fields; a later call simply overwrites them
     * with the new values.
     */
    public static void injectMembers(PopContentActivity instance, PopConfig popConfig, PopEventTracker popEventTracker,
                                     String popUnitId, FeedViewModelFactory feedViewModelFactory, SdkFeedGame roulette,
                                     PottoStateUseCase pottoStateUseCase, OverlayPermissionUseCase overlayPermissionUseCase,
                                     FeedToolbarMenuFactory toolbarMenuFactory) {
        instance.popConfig = popConfig;
        instance.popEventTracker = popEventTracker;
        instance.popUnitId = popUnitId;
        instance.feedViewModelFactory = feedViewModelFactory;
        // The feed game arrives under the field name roulette.
        instance.roulette = roulette;
        instance.pottoStateUseCase = pottoStateUseCase;
        instance.overlayPermissionUseCase = overlayPermissionUseCase;
        instance.toolbarMenuFactory = toolbarMenuFactory;
    }
}

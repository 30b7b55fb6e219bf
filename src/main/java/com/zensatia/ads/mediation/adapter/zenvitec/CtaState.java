/*
 * Steps of the reward call-to-action: initial, checking, then available, not available or
 * complete.
 */
package com.zensatia.ads.mediation.adapter.zenvitec;

/** The states of the reward CTA that CustomCtaView shows. */
public enum CtaState {
    REWARD_INITIAL,
    REWARD_CHECKING,
    REWARD_AVAILABLE,
    REWARD_NOT_AVAILABLE,
    REWARD_COMPLETE
}

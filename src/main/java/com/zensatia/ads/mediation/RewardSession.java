/*
 * Plain mutable holder sent as msg.obj of a reward message to RewardListener; toString exists for
 * logging.
 */
package com.zensatia.ads.mediation;

/**
 * What an adapter hands over with a reward: the network's session id, the ad key and an amount.
 */
public class RewardSession {
    public String id;
    public String adKey;
    public int amount;

    @Override
    public String toString() {
        return "RewardSession{id=" + id + ", adKey=" + adKey + ", amount=" + amount + "}";
    }
}

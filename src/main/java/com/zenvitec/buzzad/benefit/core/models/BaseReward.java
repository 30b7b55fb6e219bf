/*
 * Immutable pair of a reward's id and point amount; BaseRewardDataSourceRetrofit uses id 0 and
 * amount 0 when the server offers none.
 */
package com.zenvitec.buzzad.benefit.core.models;

/** A base reward the server offers for opening a feed: its id, to claim it by, and its points. */
public class BaseReward {
    private final long id;
    private final int amount;

    public BaseReward(long id, int amount) {
        this.id = id;
        this.amount = amount;
    }

    public long getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "BaseReward(" + id + ", " + amount + ")";
    }
}

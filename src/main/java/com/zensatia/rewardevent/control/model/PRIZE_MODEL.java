/*
 * Describes one prize; rank is boxed and may be null, while limit is an int defaulting to 0.
 */
package com.zensatia.rewardevent.control.model;

/**
 * One prize of a quiz: its rank (from 1), the number of winners and the goods.
 */
public class PRIZE_MODEL {
    public Integer rank;
    public int limit;
    public GOODS_MODEL goods;
}

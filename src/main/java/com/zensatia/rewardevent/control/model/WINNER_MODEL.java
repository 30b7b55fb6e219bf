/*
 * Holds one winner's nickname, phone, review text and the badnick flag; no masking happens in this
 * class.
 */
package com.zensatia.rewardevent.control.model;

/**
 * One winner of a prize; badnick asks for the nickname to be masked.
 */
public class WINNER_MODEL {
    public String nickname;
    public String phone;
    public String review;
    public boolean badnick;
}

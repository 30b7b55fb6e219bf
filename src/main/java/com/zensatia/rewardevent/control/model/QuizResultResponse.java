/*
 * Pairs a phone number with its winner rank; because an int rank defaults to 0, an unset rank
 * reads as first place, not as none.
 */
package com.zensatia.rewardevent.control.model;

/**
 * A phone number's place among a quiz's winners: rank counts from 0, -1 means none.
 */
public class QuizResultResponse {
    public int rank;
    public String phone;
}

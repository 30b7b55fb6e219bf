/*
 * Holds one review's quiz, text and update time, with the time kept as the raw string and never
 * parsed here.
 */
package com.zensatia.rewardevent.control.model;

/**
 * One winner's review; updatedAt is "yyyy-MM-dd'T'HH:mm:ss.SSS".
 */
public class Review {
    public String quizId;
    public String quizTitle;
    public String message;
    public String updatedAt;
}

/*
 * Wraps a single list of Review entries; contents has no initial value, so it stays null until
 * assigned.
 */
package com.zensatia.rewardevent.control.model;

import java.util.ArrayList;

/**
 * Winners' reviews for the banner.
 */
public class QuizReviewResponse {
    public ArrayList<Review> contents;
}

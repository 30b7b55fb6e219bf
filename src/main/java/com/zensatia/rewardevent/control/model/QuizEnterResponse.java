/*
 * Returns the updated entry count, boxed so that a failed entry can come back as null.
 */
package com.zensatia.rewardevent.control.model;

/**
 * Reply to an entry: this device's entry count for the quiz, null when the entry failed.
 */
public class QuizEnterResponse {
    public Integer deviceDrawCount;
}

/*
 * Carries the fields sent with one quiz entry, all as strings, including the answer and contact
 * details.
 */
package com.zensatia.rewardevent.control.model;

/**
 * Body of a quiz entry.
 */
public class QuizEnterRequest {
    public String quizId;
    public String deviceId;
    public String answer;
    public String nickname;
    public String phone;
}

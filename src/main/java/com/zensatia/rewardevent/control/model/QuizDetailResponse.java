/*
 * Pairs a quiz's details with device information in one response object.
 */
package com.zensatia.rewardevent.control.model;

public class QuizDetailResponse {
    public QuizModel quizDetail;                                // 퀴즈 정보
    public DEVICE_MODEL deviceInfo;                             // 디바이스 정보
}

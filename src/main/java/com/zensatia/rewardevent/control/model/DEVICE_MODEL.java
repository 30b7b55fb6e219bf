/*
 * Carries this device's entry count for one quiz; the count is boxed, so it can be null.
 */
package com.zensatia.rewardevent.control.model;

/**
 * This device's part in a quiz.
 */
public class DEVICE_MODEL {
    public Integer deviceDrawCount;             // 이 기기의 응모 수
}

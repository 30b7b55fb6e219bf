/*
 * Holds one quiz as plain fields with no logic, so callers interpret progress and the dates
 * themselves.
 */
package com.zensatia.rewardevent.control.model;

import java.util.ArrayList;

/**
 * One quiz event as the server sends it. Dates are epoch milliseconds.
 */
public class QuizModel {
    public String _id;
    public String title;
    public String progress;                     // READY, OPEN, WAIT or FINISH
    /**
     * Stored as a String, unlike lockCount, so it must be parsed before any arithmetic.
     */
    public String totalDrawCount;               // 전체 응모 수
    public long startDate;
    public long endDate;
    public long resultDate;                     // 발표일
    public Integer lockCount;                   // 응모에 필요한 응모권 수
    public ArrayList<PRIZE_MODEL> prizeList;
}

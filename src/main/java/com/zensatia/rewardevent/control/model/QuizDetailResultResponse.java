/*
 * Nests winners two deep: winnerList holds one WinnerGroup per prize, and each group's contents
 * lists that prize's WINNER_MODEL entries.
 */
package com.zensatia.rewardevent.control.model;

import java.util.ArrayList;

/**
 * The winners of a finished quiz, one group per prize in rank order.
 */
public class QuizDetailResultResponse {
    public ArrayList<WinnerGroup> winnerList;

    public static class WinnerGroup {
        public ArrayList<WINNER_MODEL> contents;
    }
}

/*
 * Reports newly granted tickets; code starts as "200", so isSuccess is true unless a different
 * code is set.
 */
package com.zensatia.rewardevent.control.model;

/**
 * Tickets granted on the server since the last fetch.
 */
public class TicketCount {
    public String code = "200";
    public int count;

    public boolean isSuccess() {
        return "200".equals(code);
    }
}

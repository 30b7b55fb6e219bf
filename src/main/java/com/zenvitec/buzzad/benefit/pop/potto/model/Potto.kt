/*
 * Holds the potto state that PottoMapper derives from a lottery ticket; the flags are set there
 * and are not recomputed from items here.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

/**
 * The user's potto of the week as the screen shows it: a number drawn (or not) on each day, whether
 * one can be drawn now, and once the week is over (its last day) the winning numbers and whether
 * the potto won. It failed when a past day went undrawn; it is complete when every day has a number.
 */
data class Potto(
    val lotteryId: Long,
    val items: List<Item>,
    val drawable: Boolean,
    val lastDay: Boolean,
    val complete: Boolean,
    val failed: Boolean,
    val win: Boolean,
    val winningNumbers: List<Int>?,
) {
    /** One day: its date (ISO), its number, and whether it can be drawn now. */
    data class Item(val date: String, val number: Int?, val drawable: Boolean)

    /**
     * Counts the days that have a number, so 7 days with 3 numbers give 3.
     */
    fun drawnNumberSize(): Int = items.count { it.number != null }

    companion object {
        @JvmStatic
        fun empty() = Potto(0L, emptyList(), drawable = false, lastDay = false, complete = false, failed = false, win = false, winningNumbers = null)
    }
}

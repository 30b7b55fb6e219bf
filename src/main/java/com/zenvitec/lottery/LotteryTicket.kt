package com.zenvitec.lottery

import com.google.gson.annotations.SerializedName

/**
 * The user's ticket of one lottery round (a week): a number drawn on each of its days, the
 * server's today, and once the round is over on [resultDate] its winning numbers and whether the
 * ticket won. Dates are ISO (yyyy-MM-dd).
 */
data class LotteryTicket(
    @SerializedName("id") val id: Long,
    @SerializedName("today") val today: String,
    @SerializedName("days") val days: List<Day>,
    @SerializedName("result_date") val resultDate: String,
    @SerializedName("winning_numbers") val winningNumbers: List<Int>?,
    @SerializedName("win") val win: Boolean,
) {
    /** One day of the round: the number drawn that day, if any, and whether it can be drawn now. */
    data class Day(
        @SerializedName("date") val date: String,
        @SerializedName("number") val number: Int?,
        @SerializedName("drawable") val drawable: Boolean,
    )
}

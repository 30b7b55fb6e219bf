/*
 * Turns a LotteryTicket into a Potto by copying its days and deriving the flags from them.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

import com.zenvitec.lottery.LotteryTicket

/** The lottery server's ticket as a potto, read against the server's today. */
class PottoMapper {
    fun transform(ticket: LotteryTicket): Potto {
        val items = ticket.days.map { Potto.Item(it.date, it.number, it.drawable) }
        // Dates are compared as yyyy-MM-dd strings, whose text order matches day order. An empty
        // day list is never complete, even though all() would be true on it, and any day before
        // today with no number makes the potto failed.
        return Potto(
            lotteryId = ticket.id,
            items = items,
            drawable = items.any { it.drawable },
            lastDay = ticket.today >= ticket.resultDate,
            complete = items.isNotEmpty() && items.all { it.number != null },
            failed = items.any { it.number == null && it.date < ticket.today },
            win = ticket.win,
            winningNumbers = ticket.winningNumbers,
        )
    }
}

/*
 * Moves one prize's winner list forward one page when its next button is clicked, wrapping from
 * the last page back to the first. The page number is kept in the adapter's pageIndices array, so
 * it outlasts rebinding. The new slice is then pushed into the holder's winner adapter.
 */
package app.reward.ui;

import android.view.View;

import com.zensatia.rewardevent.control.model.WINNER_MODEL;

import java.util.ArrayList;

class IndexIncrementListener implements View.OnClickListener {
        /**
         * Indexes pageIndices and pageCounts; PrizeAdapter passes the holder's prizeIndex here,
         * not the adapter position.
         */
        final int position;
        final PrizeAdapter.PrizeViewHolder holder;
        final PrizeAdapter adapter;

        IndexIncrementListener(PrizeAdapter adapter, int position, PrizeAdapter.PrizeViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            try {
                // With 3 pages and index 2, 2 + 1 is not below 3, so the index wraps to 0.
                if (adapter.pageIndices[position] + 1 < adapter.pageCounts[position]) {
                    adapter.pageIndices[position]++;
                } else {
                    adapter.pageIndices[position] = 0;
                }
                ArrayList<WINNER_MODEL> winners = adapter.getWinnerPage(holder.prizeIndex, adapter.pageIndices[position]);
                holder.winnerAdapter.setWinners(winners);
                // Set before updateLayoutManager, which sizes the grid from this count.
                holder.winnerCount = winners.size();
                adapter.updateLayoutManager(holder, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

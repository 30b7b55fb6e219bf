/*
 * Shows one ad slot per row: each item string is a slot id, and each AdViewHolder builds an
 * AdManagerAdView banner for it. A reward from an ad either grants a ticket or marks tickets for
 * sync, and is then logged as a gift event. For the ad view recognised by AdSetup.isCoupangView, a
 * click stores its time and starts a once-per-second countdown of the remaining cooldown. The
 * adapter keeps the attached RecyclerView and a resumed flag, so that pauseAds, resumeAds and
 * destroyAds can reach the holders on screen. Window attach and detach callbacks also resume and
 * pause single holders, which stops their timers.
 */
package app.reward.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.ads.mediation.AdManagerAdView;
import com.zensatia.ads.mediation.AdType;
import com.zensatia.ads.mediation.AdViewContainer;
import com.zensatia.ads.mediation.RewardSession;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.ViewIds;

import app.reward.AdSetup;
import app.reward.GiftEventLogger;
import app.reward.RewardManager;

import prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AdAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final String TAG = "RES/" + AdAdapter.class.getSimpleName();
    /**
     * Passed to every AdManagerAdView and to the ticket and event helpers; holders read it through
     * the outer instance.
     */
    private Context context;
    /**
     * Slot ids, one per row; null gives zero rows.
     */
    private ArrayList<String> items = null;
    /**
     * Set only by pauseAds and resumeAds; a holder attached to the window is resumed only while
     * this is true.
     */
    public boolean resumed = false;
    /**
     * Stays null until onAttachedToRecyclerView runs, and until then the bulk pause, resume and
     * destroy calls do nothing.
     */
    public RecyclerView recyclerView = null;


    /**
     * Declared as an inner class, so it reads the adapter's context directly.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private AdViewContainer adContainer = null;
        private AdManagerAdView adView;
        /**
         * The slot the current adView was built for, compared on each rebind to decide whether to
         * rebuild.
         */
        private String boundSlotId = null;

        private ViewGroup bonusLayout = null;
        /**
         * Null whenever no countdown runs; startCountdown replaces it and stopCountdown cancels
         * and clears it.
         */
        private Timer countdownTimer = null;
        private TextView countdownText = null;


        private static void onBonusClick(View v) {
        }

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(ViewIds.adContainer);
            ViewGroup bannerLayout = itemView.findViewById(ViewIds.bannerLayout);
            bonusLayout = itemView.findViewById(ViewIds.bonusLayout);
            ImageView bonusImage = (ImageView) itemView.findViewById(ViewIds.bonusImage);
            countdownText = (TextView) itemView.findViewById(ViewIds.countdownText);

            bonusLayout.setOnClickListener(AdAdapter.AdViewHolder::onBonusClick);
        }

        /**
         * Partner platform with a session: asks RewardManager for tickets and logs. Partner
         * without a session: only flags a pending ticket sync, with no event. Any other platform:
         * adds one local ticket and logs.
         */
        private void onAdRewarded(String platform, RewardSession rewardSession) {

            boolean alloc = false;
            if (AdSetup.isPartnerName(platform)) {
                if (rewardSession != null) {
                    RewardManager.requestTickets(true);

                    alloc = true;
                } else {
                    PrefsUtil.setSyncTicket(context, true);
                }

            } else {
                PrefsUtil.addTickets(context, 1);
                alloc = true;
            }

            if (alloc) {
                // The logged event name depends on whether this holder's ad view is the
                // cooldown-tracked kind.
                String evtname = AdSetup.isCoupangView(adView) ? "gift_coupang_coupon" : "gift_zenvitec_coupon";
                GiftEventLogger.logEvent(context, evtname);
            }

        }

        /**
         * Tracked view with cooldown left: the countdown is (re)started. Tracked view at zero:
         * only the countdown text is hidden. Any other view: the whole bonus layout is hidden.
         */
        public void updateVisibility() {
            if (AdSetup.isCoupangView(adView)) {
                if (AdSetup.getCoupangCooldownMillis(itemView.getContext()) > 0) {
                    startCountdown();
                } else {
                    countdownText.setVisibility(View.GONE);
                }
            } else {
                bonusLayout.setVisibility(View.GONE);
            }

        }

        public void bindSlotId(String slotId ) {


            // The ad view is created on the first bind. On rebinds with another slotId, the old
            // ad view is destroyed and a new one is created for the current slot.
            if (adView == null || !Objects.equals(slotId, boundSlotId)) {
                // The old view is destroyed before its field is overwritten, so it is released
                // while still reachable.
                if (adView != null) {
                    adView.onDestroy();
                }
                boundSlotId = slotId;
                this.adView = new AdManagerAdView(context, slotId, adContainer);
                adView.setAdType(AdType.BANNER);

                // The listeners read the adView field when they fire, so they always see the
                // holder's current view.
                adView.setRewardListener((platform, rewardSession) -> {
                    onAdRewarded(platform, rewardSession);
                });

                adView.setAdListener(new AdManagerAdView.AdListenerV2() {

                    @Override
                    public void onAdLoaded(String platform) {
                        // The bonus layout is kept only for the tracked view while its cooldown is
                        // above zero, leaving it to the countdown.
                        if ( ! AdSetup.isCoupangView(adView)) {
                            bonusLayout.setVisibility(View.GONE);
                        } else if (AdSetup.getCoupangCooldownMillis(context) == 0) {
                            bonusLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdRequested(String platform) {
                    }

                    @Override
                    public void onAdFailedToLoad(String platform, String adError) {
                    }

                    @Override
                    public void onAdClicked(String platform) {
                        String eventName = AdSetup.isCoupangView(adView) ? "gift_coupang_click" : "gift_zenvitec_click";
                        // outerAdapter().context is the same adapter context that the rest of the
                        // holder uses.
                        GiftEventLogger.logEvent(outerAdapter().context, eventName );

                        if (AdSetup.isCoupangView(adView)) {
                            // remember the click time; the countdown runs from it
                            Context clickContext = itemView.getContext();
                            long currentTimeMillis = System.currentTimeMillis();
                            // Wall-clock time is stored rather than uptime, so the saved click
                            // time stays comparable after the process or device restarts.
                            SharedPreferences.Editor editor = clickContext.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
                            editor.putLong("COUPANG_CLICK_TIME", currentTimeMillis);
                            editor.apply();
                            startCountdown();
                        }
                    }
                });
            }

            // Runs on every bind, including rebinds that reuse the existing ad view.
            this.updateVisibility();
        }

        final AdAdapter outerAdapter() {
            return AdAdapter.this;
        }

        /**
         * The timer is stopped so that no tick keeps posting UI work for a holder that is paused
         * or off screen.
         */
        public void onPause() {
            if (adView != null) {
                adView.onPause();
            }
            stopCountdown();
        }

        /**
         * Visibility is refreshed only when an ad view exists, but tickets are synced on every
         * resume.
         */
        public void onResume() {
            if (adView != null) {
                adView.onResume();
                this.updateVisibility();
            }

            RewardManager.syncTickets();
        }


        /**
         * Calling stopCountdown first keeps at most one timer per holder. The first tick fires at
         * once, then one fires every 1000 ms on the timer's own thread.
         */
        public void startCountdown() {
            stopCountdown();

            countdownTimer = new Timer("CPANG_WAIT");
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick hands its view work to the main looper, because the views may only
                    // be changed on that thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable()
                    {
                        public void run() {
                            // If the holder was rebound to another kind of view, the tick does
                            // nothing, though the timer keeps running.
                            if ( ! AdSetup.isCoupangView(adView)) {
                                return;
                            }

                            countdownText.setVisibility(View.VISIBLE);

                            long millis = AdSetup.getCoupangCooldownMillis(itemView.getContext());
                            // The millis value is cast to int before being divided. Example:
                            // 125000 ms gives 125 s, which is at least 60, so 125/60 = 2 plus the
                            // minutes suffix; 45000 ms gives 45 plus the seconds suffix.
                            int seconds = (int)millis;

                            seconds /= 1000;
                            String minutesPostfix = itemView.getContext().getString(StringIds.minutesSuffix);
                            String timeFormat = seconds < 60 ? seconds + itemView.getContext().getString(StringIds.secondsSuffix) : (seconds / 60) + minutesPostfix;

                            bonusLayout.setVisibility(View.VISIBLE);
                            countdownText.setText(timeFormat);

                            // When zero is reached, the last text is set, then the timer is
                            // cancelled and the bonus layout hidden.
                            if (millis == 0) {
                                stopCountdown();
                                bonusLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 0, 1000);
        }

        public void stopCountdown() {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
    }/// end-of-AdViewHolder

    public AdAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Only reaches holders that the RecyclerView currently has for positions 0 to size-1; their
     * adView fields are left set.
     */
    public void destroyAds() {
        if (recyclerView != null) {
            for (int i = 0; items != null && i < items.size(); i++) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                if (vh instanceof AdViewHolder) {
                    AdViewHolder avh = (AdViewHolder)vh;
                    if (avh.adView != null) {
                        avh.adView.onDestroy();
                    }
                }
            }
        }
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setItems(ArrayList<String> data) {
        items = data;
        notifyDataSetChanged();
    }

    /**
     * The flag is cleared first, so holders attached afterwards are not resumed.
     */
    public void pauseAds() {
        resumed = false;
        if (recyclerView != null) {
            for (int i = 0; items != null && i < items.size(); i++) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                if (vh instanceof AdViewHolder) {
                    AdViewHolder avh = (AdViewHolder)vh;
                    avh.onPause();
                }
            }
        }
    }

    public void resumeAds() {
        resumed = true;
        if (recyclerView != null) {
            for (int i = 0; items != null && i < items.size(); i++) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                if (vh instanceof AdViewHolder) {
                    AdViewHolder avh = (AdViewHolder)vh;
                    avh.onResume();
                }
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String slotId;

        // A null or empty list leaves the holder unbound.
        if (items == null || items.isEmpty()) {
            return;
        }
        slotId = items.get(position);

        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindSlotId(slotId);
        }
    }

    /**
     * Every row uses the same layout; viewType is ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.adItem, parent, false);
        return new AdViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Resuming on attach follows the adapter's state, so rows scrolled in while paused stay
        // paused.
        if ( resumed && holder instanceof AdViewHolder) {
            ((AdViewHolder)holder).onResume();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Pausing happens on every detach, whatever the adapter state is, which also stops that
        // holder's countdown.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder)holder).onPause();
        }
    }
}

/*
 * Runs a slot's fallback walk on the main thread. Construction posts start, which reads the
 * network list once; next advances a shared index and tears down the previous adapter before it
 * creates the next one. Adapters report through a main-thread Handler whose callback carries its
 * step number, so only messages from the current step reach the listeners, and a failure message
 * calls next. onPause, onResume and onDestroy forward to the current adapter, and onDestroy also
 * stops the walk and drops pending posts.
 */
package com.zensatia.ads.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zensatia.ads.mediation.adapter.BaseAdView;
import com.zensatia.ads.mediation.util.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ads.config.AdConfig;

/**
 * One ad slot. It walks the slot's networks in order (the "networks" key of the slot config, else
 * AdConfig.networkNames): for each it runs the adapter's static onInit once per process, creates
 * adapter.&lt;Network&gt;AdView (or adapter.&lt;Network&gt;, or the named class when the name has a
 * dot; any BaseAdView) in the container and loads it. A failure or a timeout moves on to
 * the next network; loaded, request, click and reward events go to the listeners with the network
 * name.
 */
public class AdManagerAdView {

    /**
     * When both this and AdListenerV2 are set, each event reaches both of them.
     */
    public interface AdListener {
        void onAdLoaded(String platform);

        void onAdFailedToLoad(String platform);

        void onAdRequested(String platform);

        void onAdClicked(String platform);
    }

    /**
     * Like AdListener, but failures also carry a reason: the adapter's reason string, "No
     * adapter", or the text of the exception.
     */
    public interface AdListenerV2 {
        void onAdLoaded(String platform);

        void onAdFailedToLoad(String platform, String adError);

        void onAdRequested(String platform);

        void onAdClicked(String platform);
    }

    /**
     * Called for reward messages (what 4) with the RewardSession the adapter put in msg.obj.
     */
    public interface RewardListener {
        void onRewarded(String platform, RewardSession session);
    }

    /**
     * The trailing dot lets a short network name be appended directly.
     */
    private static final String ADAPTER_PACKAGE = "com.zensatia.ads.mediation.adapter.";
    /**
     * Names of classes whose onInit has run; shared by all slots in the process and guarded by its
     * own lock.
     */
    private static final Set<String> initialized = new HashSet<>();

    private final Context context;
    private final String slotId;
    private final AdViewContainer container;
    /**
     * Used for the deferred start; onDestroy removes everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdType adType = AdType.BANNER;
    private AdListener adListener;
    private AdListenerV2 adListenerV2;
    private RewardListener rewardListener;

    /**
     * Filled once by start and null before that.
     */
    private List<String> networks;
    /**
     * Index of the network being tried. It is -1 before the first attempt, so the pre-increment in
     * next starts at 0, and reaching networks.size() ends the walk.
     */
    private int index = -1;
    private BaseAdView current;
    /**
     * Set only when the current adapter reports loaded; every teardown clears it.
     */
    private String loadedName;
    private boolean started;
    /**
     * Copied into each new AdContext as its active-action state.
     */
    private boolean resumed;
    /**
     * Checked by start, by the walk loop and by callbacks, so no step runs after onDestroy.
     */
    private boolean destroyed;

    public AdManagerAdView(Context context, String slotId, AdViewContainer container) {
        this.context = context;
        this.slotId = slotId;
        this.container = container;
        // Posted, so the type and listeners set right after construction apply to the first load.
        handler.post(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdListener(AdListenerV2 listener) {
        adListenerV2 = listener;
    }

    public void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    /**
     * A value of the slot config; for a network's name in lower case (e.g. "coupang") it is "1"
     * while that network's ad is shown.
     */
    public String getProperty(String key) {
        String value = AdManager.get(slotId).get(key);
        // Example: if the config has no "foo" key and loadedName is "Foo", getProperty("foo")
        // returns "1". A config value under that key always takes precedence.
        if (value == null && loadedName != null && loadedName.equalsIgnoreCase(key)) {
            return "1";
        }
        return value;
    }

    /** Name of the network whose ad is shown, or null. */
    public String getLoadedNetwork() {
        return loadedName;
    }

    public void onPause() {
        resumed = false;
        if (current != null) current.onPause();
    }

    public void onResume() {
        resumed = true;
        if (current != null) current.onResume();
    }

    public void onDestroy() {
        destroyed = true;
        // Drops the pending start, so a view destroyed before its first main-loop turn never loads
        // anything.
        handler.removeCallbacksAndMessages(null);
        clearCurrent();
    }

    private void start() {
        // Makes the walk run at most once per instance.
        if (started || destroyed) return;
        started = true;
        // The list is fixed here; later config changes for the slot do not affect this walk.
        networks = networkList();
        next();
    }

    private List<String> networkList() {
        List<String> list = new ArrayList<>();
        String names = AdManager.get(slotId).get(AdManager.KEY_NETWORKS);
        // Example: " a, ,b " splits into " a", " ", "b " and yields "a" and "b"; blank entries are
        // skipped and duplicates are kept.
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split(",")) {
                if (!TextUtils.isEmpty(name.trim())) list.add(name.trim());
            }
        } else {
            // A missing or empty key falls back to the shared default list.
            list.addAll(AdConfig.networkNames);
        }
        return list;
    }

    private void next() {
        // The previous attempt is torn down first, so the container holds at most one adapter at a
        // time.
        clearCurrent();
        while (!destroyed && ++index < networks.size()) {
            String name = networks.get(index);
            // Extras are fetched again for each attempt, so each network sees the slot config as
            // it stands at that moment.
            AdContext adContext = new AdContext(name, adType, AdManager.get(slotId), resumed);
            BaseAdView view = createAdapter(name, adContext);
            // A name with no usable adapter is reported and skipped without leaving the loop.
            if (view == null) {
                failed(name, "No adapter");
                continue;
            }
            current = view;
            // Each step gets its own callback bound to its index; once index moves on, that
            // callback ignores late messages.
            view.setAdListener(new Handler(Looper.getMainLooper(), new AdapterCallback(index, name)));
            if (AdManager.isMediationTrackerEnabled()) {
                // The tracker handler is attached only if tracking is on when this attempt starts.
                view.setAdListenerForTracker(new Handler(Looper.getMainLooper(), new TrackerCallback(name)));
            }
            try {
                // The view is shown first, then onCreated runs, then tryLoad. A clean start leaves
                // the loop, and the walk then waits for the adapter's message.
                container.show(view);
                view.onCreated(adContext);
                view.tryLoad(adContext);
                return;
            } catch (RuntimeException e) {
                // An adapter that throws while starting counts as a failed network.
                clearCurrent();
                // The loop then goes on to the next network; when the list runs out, the walk ends
                // with no further event.
                failed(name, e.toString());
            }
        }
    }

    private BaseAdView createAdapter(String name, AdContext adContext) {
        try {
            Class<?> cls;
            // A dotted name is taken as a full class name; a plain name tries the "AdView" suffix
            // first and then the bare name in the adapter package.
            if (name.contains(".")) {
                cls = Class.forName(name);
            } else {
                try {
                    cls = Class.forName(ADAPTER_PACKAGE + name + "AdView");
                } catch (ClassNotFoundException e) {
                    cls = Class.forName(ADAPTER_PACKAGE + name);
                }
            }
            // A class that is not a BaseAdView counts as having no adapter.
            if (!BaseAdView.class.isAssignableFrom(cls)) return null;
            synchronized (initialized) {
                // The name is recorded before onInit runs, so a throwing onInit is not retried;
                // that attempt returns null through the outer catch.
                if (initialized.add(cls.getName())) {
                    try {
                        // Only a public static onInit(Context, AdContext) is called; without one,
                        // the adapter is still built.
                        Method onInit = cls.getMethod("onInit", Context.class, AdContext.class);
                        onInit.invoke(null, context, adContext);
                    } catch (NoSuchMethodException ignored) {
                    }
                }
            }
            // The adapter needs a public constructor that takes only a Context.
            return (BaseAdView) cls.getConstructor(Context.class).newInstance(context);
        } catch (Throwable t) {
            LogUtil.getInstance().info("adapter " + name + " unavailable: " + t);
            return null;
        }
    }

    private void clearCurrent() {
        if (current != null) {
            // reset and onClear run before the view leaves the container; loadedName is cleared
            // even when nothing was shown.
            current.reset();
            current.onClear();
            container.removeView(current);
            current = null;
        }
        loadedName = null;
    }

    private void failed(String name, String reason) {
        LogUtil.getInstance().info("[" + slotId + "] " + name + " failed: " + reason);
        // Both listener forms are told when they are set.
        if (adListener != null) adListener.onAdFailedToLoad(name);
        if (adListenerV2 != null) adListenerV2.onAdFailedToLoad(name, reason);
    }

    /** Handler callback of one walk step; messages of a step that is over are dropped. */
    private class AdapterCallback implements Handler.Callback {
        private final int step;
        private final String name;

        AdapterCallback(int step, String name) {
            this.step = step;
            this.name = name;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Every path returns true, so the message is always treated as handled; messages from
            // stale steps are consumed silently.
            if (destroyed || step != index) return true;
            switch (msg.what) {
                // A failure reads its reason from the message Bundle under "reason", then advances
                // the walk.
                case -1:
                    failed(name, msg.getData().getString("reason"));
                    next();
                    break;
                // A load stops the walk at this step, but a later failure from the same step still
                // advances it.
                case 1:
                    loadedName = name;
                    if (adListener != null) adListener.onAdLoaded(name);
                    if (adListenerV2 != null) adListenerV2.onAdLoaded(name);
                    break;
                case 2:
                    if (adListener != null) adListener.onAdRequested(name);
                    if (adListenerV2 != null) adListenerV2.onAdRequested(name);
                    break;
                case 3:
                    if (adListener != null) adListener.onAdClicked(name);
                    if (adListenerV2 != null) adListenerV2.onAdClicked(name);
                    break;
                // msg.obj must be a RewardSession or the cast throws; message codes other than -1
                // to 4 are ignored.
                case 4:
                    if (rewardListener != null) rewardListener.onRewarded(name, (RewardSession) msg.obj);
                    break;
            }
            return true;
        }
    }

    /** Logs every adapter event of the walk while the mediation tracker is on. */
    private class TrackerCallback implements Handler.Callback {
        private final String name;

        TrackerCallback(String name) {
            this.name = name;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Any what other than -1, 1 or 2 is logged as "click".
            String event = msg.what == -1 ? "failed" : msg.what == 1 ? "loaded" : msg.what == 2 ? "request" : "click";
            LogUtil.getInstance().info("tracker [" + slotId + "/" + adType.key() + "] " + name + " " + event);
            return true;
        }
    }
}

/*
 * Runs the SDK's background setup: initialize stores the media id, then uses one shared thread
 * pool to fetch the advertising id, the browser user agent and the remote app config. The config
 * and user-agent results live in two static futures. Later callers block on them through
 * fetchConfig, getUserAgent and getUserAgentWithTimeout. When a future is missing or fails, those
 * methods fall back to AppConfig.DEFAULT or to the user agent saved in AdPreferences. isReady
 * checks both futures, and if neither exists but a media id is stored, it starts the loads itself;
 * with no stored media id it throws, so initialize must come first.
 */
package app.rfp.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.rfp.core.model.AppConfig;
import app.rfp.core.net.RequestException;
import app.rfp.core.net.RfpApi;
import app.rfp.core.util.AdPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.lanmenex.rfp.android.sdk.instream.InStreamAdApi;
import jp.lanmenex.rfp.android.sdk.instream.InStreamAdManager;

import org.json.JSONException;

public class RfpAdLoader {
    /**
     * Holds the running or finished config load; initialize and isReady replace it, and
     * fetchConfig waits on it.
     */
    private static volatile Future<AppConfig> configFuture;
    /**
     * Holds the user-agent load; it is set once per process and never replaced while non-null.
     */
    private static volatile Future<String> userAgentFuture;
    /**
     * Runs the advertising-id, user-agent and config tasks, with one thread per available
     * processor.
     */
    public static ExecutorService executor;
    /**
     * ConfigFetcher sets this to the last request or parse failure and resets it to null on
     * success.
     */
    public static volatile Exception lastException;
    private static Boolean debugEnabled;
    /**
     * When non-null, getConfigValue returns this instead of the config's HTTP timeout.
     */
    private static Integer cachedValue;

    static {
        RfpAdLoader.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        RfpAdLoader.debugEnabled = Boolean.FALSE;
        RfpAdLoader.cachedValue = null;
    }

    /**
     * From API 17, WebSettings.getDefaultUserAgent can run on a pool thread. Older versions need a
     * WebView, which Android requires on the main thread. So the task is posted to the main
     * looper, and the FutureTask itself serves as the future.
     */
    private static synchronized void loadUserAgent(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RfpAdLoader.userAgentFuture = RfpAdLoader.executor.submit(new DefaultUserAgentLoader(context));
        } else {
            final FutureTask<String> task = new FutureTask<String>(new WebViewUserAgentLoader(context));
            new Handler(Looper.getMainLooper()).post(task);
            RfpAdLoader.userAgentFuture = task;
        }
    }

    public static InStreamAdApi createInstreamAd(final Context context, final String adId) {
        return new InStreamAdManager(context, null, adId, 0, null);
    }

    /**
     * Blocks until a config is available and starts a fetch only if none exists. ConfigFetcher
     * retries until it succeeds, so this can wait a long time. Interruption, task failure or
     * cancellation, such as initialize cancelling the old fetch, yield AppConfig.DEFAULT.
     */
    private static AppConfig fetchConfig(final Context context) {
        try {
            if (RfpAdLoader.configFuture != null) {
                return RfpAdLoader.configFuture.get();
            }
            RfpAdLoader.configFuture = RfpAdLoader.executor.submit(new ConfigFetcher(context));
            return RfpAdLoader.configFuture.get();
        } catch (InterruptedException ex) {
        } catch (ExecutionException ex2) {
        } catch (CancellationException ex3) {
        }
        return AppConfig.DEFAULT;
    }

    /**
     * Returns the HTTP timeout in seconds, because RfpApi multiplies it by 1000; for example, a
     * timeout of 10 becomes 10000 ms. It blocks like fetchConfig.
     */
    public static int getConfigValue(final Context context) {
        return (RfpAdLoader.cachedValue != null) ? RfpAdLoader.cachedValue : ((int) fetchConfig(context).getHttpTimeout());
    }

    /**
     * Waits with no limit for the user-agent load. If no load was started or it failed, this
     * returns whatever AdPreferences has stored.
     */
    public static String getUserAgent(final Context context) {
        try {
            if (RfpAdLoader.userAgentFuture != null) {
                return RfpAdLoader.userAgentFuture.get();
            }
        } catch (InterruptedException ex) {
        } catch (ExecutionException ex2) {
        }
        return AdPreferences.getUserAgent(context);
    }

    /**
     * Same fallback as getUserAgent, but it gives up after the given wait. A timeout also falls
     * back to the stored user agent, which may have been saved by an earlier run.
     */
    public static String getUserAgentWithTimeout(final Context context, final long timeout, final TimeUnit unit) {
        try {
            if (RfpAdLoader.userAgentFuture != null) {
                return RfpAdLoader.userAgentFuture.get(timeout, unit);
            }
        } catch (InterruptedException ex) {
        } catch (ExecutionException ex2) {
        } catch (TimeoutException ex3) {
        }
        return AdPreferences.getUserAgent(context);
    }

    /**
     * Cancelling with interruption stops the old ConfigFetcher's sleep-and-retry loop, so calling
     * this again with a new media id refetches the config. The advertising id is reloaded on every
     * call, but the user agent only when no load exists yet.
     */
    public static synchronized void initialize(final Context context, final String mediaId) {
        if (RfpAdLoader.configFuture != null) {
            RfpAdLoader.configFuture.cancel(true);
        }
        AdPreferences.setMediaId(context, mediaId);
        RfpAdLoader.executor.submit(new AdvertisingIdLoader(context));
        if (RfpAdLoader.userAgentFuture == null) {
            loadUserAgent(context);
        }
        RfpAdLoader.configFuture = RfpAdLoader.executor.submit(new ConfigFetcher(context));
    }

    /**
     * With both futures present, this is true only when both have finished without being
     * cancelled; a task that threw still counts as done. If neither exists, for example after a
     * process restart, it starts the config fetch, and the user-agent load when none is stored,
     * and returns false for this call.
     */
    public static boolean isReady(final Context context) {
        if (RfpAdLoader.configFuture == null || RfpAdLoader.userAgentFuture == null) {
            if (RfpAdLoader.configFuture != null || RfpAdLoader.userAgentFuture != null) {
                return true;
            }
            if (AdPreferences.getMediaId(context) == null) {
                throw new IllegalStateException("RFP not initialized.");
            }
            RfpAdLoader.configFuture = RfpAdLoader.executor.submit(new ConfigFetcher(context));
            if (!AdPreferences.hasUserAgent(context)) {
                loadUserAgent(context);
            }
            return false;
        } else {
            return RfpAdLoader.configFuture.isDone() && !RfpAdLoader.configFuture.isCancelled() && RfpAdLoader.userAgentFuture.isDone() && !RfpAdLoader.userAgentFuture.isCancelled();
        }
    }

    public static Boolean getDebugEnabled() {
        return RfpAdLoader.debugEnabled;
    }

    /**
     * Stores the advertising id, or an empty string when Play services is missing, fails or gives
     * no id, plus a new random UUID on every run.
     */
    private static class AdvertisingIdLoader implements Runnable
    {
        private final Context context;

        @Override
        public void run() {
            final String advertisingId = fetchAdvertisingId();
            AdPreferences.setAdvertisingId(this.context, advertisingId);
            AdPreferences.setUuid(this.context, UUID.randomUUID().toString());
        }

        private String fetchAdvertisingId() {
            try {
                final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
                if (advertisingIdInfo == null) {
                    return "";
                }
                final String id = advertisingIdInfo.getId();
                if (id != null) {
                    return id;
                }
                return "";
            } catch (IOException e) {
            } catch (GooglePlayServicesNotAvailableException ex) {
            } catch (IllegalStateException ex2) {
            } catch (GooglePlayServicesRepairableException ex3) {
            }
            return "";
        }

        private AdvertisingIdLoader(final Context context) {
            this.context = context;
        }
    }

    /**
     * Used only from API 17; saves the platform default user agent and returns it as read back
     * from AdPreferences.
     */
    @TargetApi(17)
    private static class DefaultUserAgentLoader implements Callable<String>
    {
        private Context context;

        @Override
        public String call() {
            AdPreferences.setUserAgent(this.context, WebSettings.getDefaultUserAgent(this.context));
            return AdPreferences.getUserAgent(this.context);
        }

        private DefaultUserAgentLoader(final Context context) {
            this.context = context;
        }
    }

    /**
     * Creates a throwaway WebView to read its user agent, so it must run on the main thread, which
     * loadUserAgent ensures.
     */
    private static class WebViewUserAgentLoader implements Callable<String>
    {
        private final Context context;

        @Override
        public String call() {
            AdPreferences.setUserAgent(this.context, new WebView(this.context).getSettings().getUserAgentString());
            return AdPreferences.getUserAgent(this.context);
        }

        private WebViewUserAgentLoader(final Context context) {
            this.context = context;
        }
    }

    private static class ConfigFetcher implements Callable<AppConfig>
    {
        private Context context;

        @Override
        public AppConfig call() throws Exception {
            AppConfig cfg = null;
            // Retries with a doubling wait capped at one minute: 3000, 6000, 12000, 24000, 48000,
            // then 60000 ms each time. An interrupt during the sleep makes Thread.sleep throw,
            // which fails the future.
            for (long sleep = 3000L; cfg == null && !Thread.interrupted(); sleep = Math.min(sleep * 2L, 60000L)) {
                try {
                    // Uses the default timeout because the constructor RfpApi(Context) would call
                    // getConfigValue and wait on this same fetch.
                    final int timeout = (int)AppConfig.DEFAULT.getHttpTimeout();
                    final RfpApi api = new RfpApi(timeout);
                    final String json = api.requestConfig(this.context);
                    cfg = AppConfig.parse(json);
                    RfpAdLoader.lastException = null;
                } catch (RequestException ex) {
                    RfpAdLoader.lastException = ex;
                } catch (JSONException ex2) {
                    RfpAdLoader.lastException = ex2;
                }
                if (cfg == null && !Thread.interrupted()) {
                    Thread.sleep(sleep);
                }
            }
            // cfg is null here only if the loop stopped on interruption.
            return (cfg != null) ? cfg : AppConfig.DEFAULT;
        }

        private ConfigFetcher(final Context context) {
            this.context = context;
        }
    }
}

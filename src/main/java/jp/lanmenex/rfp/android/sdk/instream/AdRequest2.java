/*
 * Holds the parameters of one ad request and starts an AdLoadTask with them on load. Instances
 * come only from Builder, whose build picks one of two private constructors. That constructor
 * wraps either an AdsCallback or an AdsListener, plus an optional FailureListener, in a single
 * AdLoadTask.Callback. Every load call starts a new task, and all tasks from one instance share
 * the same counter array.
 */
package jp.lanmenex.rfp.android.sdk.instream;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import app.rfp.core.model.Ad2;
import app.rfp.core.model.AdDisplayInfo;

public class AdRequest2 {


    public void load(Context context) {

        // The task gets the counter array itself, so the increment it makes after a response is
        // seen by the next load.
        AdLoadTask task = new AdLoadTask(context, this.adUnitId, this.adCount,
                this.indexes,
                this.requestCounter,
                this.extras,
                this.listener);
        task.execute();
    }

    public interface FailureListener {
        void onFailure(String error);
    }

    public interface AdsListener {
        void onAdsLoaded2(List<AdDisplayInfo> ads);
    }

    interface AdsCallback {
        void onAdsLoaded3(List<Ad2> ads);
    }

    private final String adUnitId;
    private final int adCount;
    private final List<Integer> indexes;
    private final Bundle extras;

    /**
     * Set by whichever seven-argument constructor ran, so through Builder it is always a non-null
     * wrapper, even when both inner listeners are null.
     */
    private AdLoadTask.Callback listener;

    /**
     * Default counter starting at 0, replaced only when a non-null array is passed in.
     */
    private Integer[] requestCounter = new Integer[]{0};

    private AdRequest2(String adUnitId,
                       int adCount,
                       List<Integer> indexes,
                       Integer[] requestCounter,
                       Bundle extras) {
        this.adUnitId = adUnitId;
        this.adCount = adCount;
        this.indexes = indexes;
        if (requestCounter != null) {
            this.requestCounter = requestCounter;
        }

        this.extras = extras;
    }

    private AdRequest2(String adUnitId,
                       int adCount,
                       List<Integer> indexes,
                       Integer[] requestCounter,
                       Bundle extras,
                       final AdsListener adsListener,
                       final FailureListener failureListener) {

        this(adUnitId, adCount, indexes, requestCounter, extras);

        this.listener = new AdLoadTask.Callback() {
            @Override
            public void onAdsLoaded(List<Ad2> ads) {
                if (adsListener != null) {
                    // The raw List cast hands the same list object to the AdDisplayInfo listener.
                    // The cast checks nothing about the elements.
                    adsListener.onAdsLoaded2((List) ads);
                }

            }

            @Override
            public void onAdsLoadedFail(String message) {
                if (failureListener != null) {
                    failureListener.onFailure(message);
                }
            }
        };
    }

    private AdRequest2(String adUnitId,
                       int adCount,
                       List<Integer> indexes,
                       Integer[] requestCounter,
                       Bundle extras,
                       final AdsCallback adsCallback,
                       final FailureListener failureListener) {
        this(adUnitId, adCount, indexes, requestCounter, extras);

        this.listener = new AdLoadTask.Callback() {
            @Override
            public void onAdsLoaded(List<Ad2> ads) {
                if (adsCallback != null) {
                    adsCallback.onAdsLoaded3(ads);
                }

            }

            @Override
            public void onAdsLoadedFail(String message) {
                if (failureListener != null) {
                    failureListener.onFailure(message);
                }
            }
        };
    }


    public static class Builder {
        /**
         * adCount stays 0 unless setAdCount is called, and indexes stays null unless setIndexes is
         * called.
         */
        private int adCount;
        private List<Integer> indexes;

        private final String adUnitId;
        private FailureListener failureListener;
        private AdsListener listener;
        private AdsCallback callback;

        /**
         * Null unless set, in which case the AdRequest2 constructor falls back to its own counter
         * starting at 0.
         */
        private Integer[] requestCounter;
        /**
         * Starts as an empty Bundle and has no setter in this class, so requests built here send
         * an empty extras bundle.
         */
        private Bundle extras = new Bundle();


        /**
         * Creates a builder for {@link AdRequest2} objects.
         *
         * @param adUnitId ad unit id to request ads for
         */
        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * Creates an {@link AdRequest2} object with the specified properties.
         *
         * @return AdRequest2
         */
        public AdRequest2 build() {
            // A callback takes precedence, so when both callback and listener are set, the
            // listener is ignored.
            if (this.callback != null) {
                return new AdRequest2(this.adUnitId,
                        this.adCount,
                        this.indexes,
                        this.requestCounter,
                        this.extras,
                        this.callback,
                        this.failureListener);
            } else if (this.listener != null) {
                return new AdRequest2(this.adUnitId,
                        this.adCount,
                        this.indexes,
                        this.requestCounter,
                        this.extras,
                        this.listener,
                        this.failureListener);

            } else {
                // The cast to AdsListener picks one of the two seven-argument constructors, since
                // a bare null would match both and fail to compile. The built request reports only
                // failures.
                return new AdRequest2(this.adUnitId,
                        this.adCount,
                        this.indexes,
                        this.requestCounter,
                        this.extras,
                        (AdsListener) null,
                        this.failureListener);
            }
        }

        /**
         * Set the number of ads you want.
         *
         * @return Builder
         */
        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /**
         * Callback to receive
         * {@link FailureListener#onFailure(String)} answers.
         *
         * @return Builder
         */
        public Builder setFailureListener(FailureListener listener) {
            this.failureListener = listener;
            return this;
        }

        /**
         * Callback to receive
         * {@link AdsCallback#onAdsLoaded3(List)} answers.
         *
         * @return Builder
         */
        Builder setCallback(AdsCallback callback) {
            // Package-private, and a callback set here wins over any listener in build.
            this.callback = callback;
            return this;
        }


        public Builder setIndexes(List<Integer> indexes) {
            this.indexes = indexes;
            return this;
        }

        /**
         * Package-private. Passing the same array to several builders makes their requests share
         * one counter.
         */
        Builder setRequestCounter(Integer[] requestCounter) {
            this.requestCounter = requestCounter;
            return this;
        }

    }
}

/*
 * Measures how much of an attached view is on screen and reports changes to a ViewabilityListener.
 * attachView stores the view and starts checking: one check runs at once, and a scroll listener on
 * the view's ViewTreeObserver re-runs the check on every scroll. checkVisibility works out the
 * visible percentage and uses the status string so that hide and onVisible fire only on
 * transitions, while onPercentChanged fires whenever the value changes. setCallback must come
 * before attachView, because every check calls the listener without a null test.
 */
package app.mraid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ScrollVisibilityChecker {


    private View view;
    private Context context;

    /**
     * checkVisibility compares the visible percentage against this field as its threshold; at 0,
     * any measured percentage counts as visible.
     */
    private long startTime = 0L;
    private boolean started = false;
    /**
     * -1 means nothing has been reported yet or the view was last hidden, so the next visible
     * check always fires onPercentChanged, even at 0%.
     */
    private int lastPercent = -1;

    /**
     * Holds "statusnone", "visible" or "hide"; onVisible and hide fire only when it changes, and
     * resetStatus returns it to "statusnone" so the next check reports again.
     */
    private String status = "statusnone";

    private boolean showAllowed = true;
    private ViewabilityListener callback;
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    public ScrollVisibilityChecker(Context context) {

        this.context = context;

        Logger.logDebug("MraidScrollcheck init");

    }

    public interface ViewabilityListener {

        /**
         * 화면에 나타났을 경우
         * @param percent
         */
        public void onVisible(int percent);


        /**
         *  퍼센트 변화률
         * @param percent
         */
        public void onPercentChanged(int percent);
        /**
         * 화면에 없는 경우
         */
        public void hide();


    }

    private void startChecking() {
        showAllowed = true;
        Logger.logDebug("MraidScrollcheck check");
        started = true;
        checkViewVisible();

        // The listener is registered only once, so calling attachView again does not add a second
        // scroll listener.
        if (viewTreeObserver == null) {
            Logger.logDebug("MraidScrollcheck viewTreeObserver OnScrollChangedListener");
            viewTreeObserver = view.getViewTreeObserver();
            onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    checkViewVisible();
                }
            };
            viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener);
        }


    }

    private void stopChecking() {
        Logger.logDebug("MraidScrollcheck stop");
        started = false;
        if (view != null) {
            // The view's current observer is fetched, since the one stored at registration may no
            // longer be alive.
            viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener);
            Logger.logDebug("MraidScrollcheck viewTreeObserver removeOnScrollChangedListener");
            onScrollChangedListener = null;
            viewTreeObserver = null;

        }
    }

    public void destroy() {

        Logger.logDebug("MraidScrollcheck destroy");
        stopChecking();
    }

    public ViewabilityListener getCallback() {

        return callback;
    }

    public int checkVisibility() {

        if (started) {

            // Passing "1" makes the real background test run; a backgrounded app or
            // setShowAllowed(false) fires hide on every check, even when already hidden.
            boolean isInBackground = DeviceUtil2.isAppInBackground(context, "1");

            if (isInBackground || !showAllowed) {
                Logger.logError( "MraidScrollcheck ---> checkView no show");
                Logger.logError( "MraidScrollcheck ---> HIDE");
                getCallback().hide();
                getCallback().onPercentChanged(0);
                status = "hide";
                lastPercent = -1;

                return -1;
            } else {

                if (view != null) {

                    if (view.getParent() != null) {
                        // The parent's hit rect only fills the rect that getLocalVisibleRect then
                        // overwrites; only the boolean result decides visibility.
                        Rect pack = new Rect();
                        ((View)view.getParent()).getHitRect(pack);
                        boolean isVisible = view.getLocalVisibleRect(pack);

                        double viewArea = 0.0;
                        double totalArea = 0.0;
                        int per = 0;

                        if (isVisible){
                            if (view.isShown()) {
                                Rect visRect = new Rect();

                                view.getGlobalVisibleRect(visRect);
                                viewArea = visRect.width() * visRect.height();
                                totalArea = view.getWidth() * view.getHeight();
                                // This is the visible share of the view's own area, truncated. A
                                // 300x250 view with a 300x125 visible rect gives 37500 / 75000 =
                                // 50. A view of zero size gives NaN, which the int cast turns into
                                // 0.
                                per = (int) (100.0 * viewArea / totalArea);

                                Logger.logError("MraidScrollcheck -> SHOW!!! [ VIEW : " + viewArea + " / TOTAL" + totalArea + " ] / ( PER : " + per + "% )");
                                Logger.logError( "MraidScrollcheck status---> " + status);
                                if (per >= startTime) {
                                    if (!status.equals("visible")) {
                                        getCallback().onVisible(per);
                                        status = "visible";
                                    }

                                } else {
                                    if (!status.equals("hide")) {
                                        getCallback().hide();
                                        getCallback().onPercentChanged(0);
                                        status = "hide";
                                    }
                                }
                                // Fires on each change of the value, in addition to the 0 sent
                                // with a hide.
                                if(lastPercent != per)
                                    getCallback().onPercentChanged(per);
                                lastPercent = per;
                                return per;
                            } else {
                                Logger.logError("MraidScrollcheck ---> checkView no show");
                                if (!"hide".equals(status)) {
                                    Logger.logError("MraidScrollcheck ---> HIDE");
                                    getCallback().hide();
                                    getCallback().onPercentChanged(0);

                                }
                                status = "hide";
                                lastPercent = -1;

                                return -1;
                            }
                        } else {
                            if (!"hide".equals(status)) {
                                getCallback().hide();
                                getCallback().onPercentChanged(0);
                            }
                            status = "hide";
                            lastPercent = -1;

                            return -1;
                        }


                    } else {

                        Logger.logError( "MraidScrollcheck ---> checkviewParent is null");
                    }
                } else {

                    Logger.logError( "MraidScrollcheck ---> checkview is null");
                }
            }
        } else {

            Logger.logError( "MraidScrollcheck ---> isStart is false");
        }


        // -1 also covers a stopped checker, a missing view and a missing parent; these cases fire
        // no callback.
        return -1;
    }

    public void setShowAllowed(boolean showAllowed) {
        this.showAllowed = showAllowed;
    }


    public void attachView(View view) {
        Logger.logDebug("MraidScrollcheck request");
        this.view = view;


        startChecking();
    }

    public void resetStatus() {
        status = "statusnone";
    }

    public void setCallback(ViewabilityListener callback) {

        this.callback = callback;
    }

    /**
     * With no attached view it marks checking as stopped, and later checkVisibility calls then
     * return -1 without callbacks.
     */
    public void checkViewVisible() {
        if (view != null) {
            checkVisibility();
        } else {
            Logger.logError( "MraidScrollcheck visibleCheck if(checkView != null && checkView.getParent() != null){ else");
            stopChecking();
        }
    }
}

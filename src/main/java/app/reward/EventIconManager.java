/*
 * Runs a floating event icon: it is built hidden, shown over an activity, and pulses before it
 * acts on a tap or long press. A tap opens the quiz list dialog and, while the first-run guide is
 * flagged, hides the guide overlays and saves the time. A long press vibrates and opens a confirm
 * dialog; confirming hides the icon and saves the hide time. createView or getView must run before
 * show, and show must run before any tap, because the tap path opens its dialog in the activity
 * that show stored.
 */
package app.reward;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zensatia.rewardevent.control.model.SdkApp;
import com.zensatia.rewardevent.ui.adapter.EventIconView;

import app.click.SingleClickListener;

import app.reward.dialog.ConfirmDialog;
import app.reward.dialog.QuizListDialogFragment;

import prefs.PrefsUtil;

public class EventIconManager {

    /**
     * Set by the constructor and nulled by release; showGiftDialog and hideButtonAndRecord return
     * early once it is null.
     */
    @Nullable
    private Context context = null;
    @Nullable
    private ViewGroup iconView = null;
    /**
     * Null until show runs; the tap handler reads it to host the quiz list dialog.
     */
    @Nullable
    private AppCompatActivity activity = null;
    /**
     * Built in the constructor and attached in createView; each gesture detaches it, and it is
     * attached again only after the pulse animation ends.
     */
    @Nullable
    private View.OnClickListener clickListener = null;
    /**
     * The most recent quiz list dialog; openDialog replaces it, and dismissDialog and release
     * clear it.
     */
    @Nullable
    private QuizListDialogFragment dialogFragment = null;

    /**
     * The listener is only built here; it does nothing until createView attaches it to a view.
     */
    public EventIconManager(@Nullable Context context, @Nullable final RewardManager rewardManager) {
        this.context = context;

        clickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Detaching first means taps during the roughly 600 ms pulse are ignored;
                // resetGuide attaches the listener again.
                iconView.setOnClickListener(null);
                scaleUpThen(() -> {
                    resetGuide(context);
                });
            }

            private void resetGuide(final Context context) {
                openDialog(activity);
                iconView.setOnClickListener(clickListener);
                // This is the constructor's context argument captured by the listener, not the
                // field, so release does not make this check fail.
                if (context == null)
                    return;

                if (PrefsUtil.isInitGuideDisplay(context)) {
                    // iconView is only ever assigned a new EventIconView in createView, so this
                    // cast holds.
                    EventIconView eventIconView = (EventIconView) iconView;
                    eventIconView.hideOverlays();
                    // SharedPreferences에 저장할 표준 시간(밀리초)을 받아온다.
                    long currentTimeMillis = System.currentTimeMillis();

                    // SharedPreferences 편집자를 통해 데이터창고에 저장한다.
                    SharedPreferences.Editor editor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
                    editor.putLong("INIT_GUIDE_TIME", currentTimeMillis);
                    editor.apply();
                }
            }
        };
    }

    /**
     * Builds a new icon on every call and replaces the stored reference, so a view made earlier
     * keeps its own listeners but is no longer managed here.
     */
    public ViewGroup createView() {
        iconView = new EventIconView(context);

        SdkApp sdkApp = null;

        // The guide text is shown only when the guide flag is set and RewardManager.sdkApp is
        // non-null; sdkApp is assigned only when the first test passes.
        if (PrefsUtil.isInitGuideDisplay(context) && (sdkApp = RewardManager.sdkApp) != null) {
            ((EventIconView) iconView).setMessage(sdkApp.getInitGuideText());
        } else {
            EventIconView eventIconView = (EventIconView) iconView;
            eventIconView.hideOverlays();
        }

        // The icon starts invisible; show makes it visible.
        iconView.setVisibility(View.INVISIBLE);
        iconView.setOnClickListener(clickListener);

        return iconView;
    }

    /** The button, made on first use. */
    public ViewGroup getView() {
        return iconView != null ? iconView : createView();
    }

    public void hide() {
        if (iconView == null)
            return;

        iconView.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing until a view exists; each call stores the activity and replaces the long-press
     * listener.
     */
    public void show(@NonNull AppCompatActivity activity) {
        if (iconView == null)
            return;

        this.activity = activity;
        iconView.setVisibility(View.VISIBLE);
        iconView.setOnLongClickListener((View v) -> handleLongClick(activity, v));
    }

    /**
     * Returning true consumes the long press, so Android does not also deliver a normal click for
     * the same touch.
     */
    private boolean handleLongClick(AppCompatActivity activity, View v) {
        iconView.setOnClickListener(null);
        scaleUpThen(() -> this.showGiftDialog(activity));
        return true;
    }

    /**
     * Vibrates for 25 ms, then adds a confirm dialog whose confirm action hides the icon and
     * records the time.
     */
    private void showGiftDialog(AppCompatActivity activity) {
        if (context == null) {
            return;
        }
        // 진동 울리기
        if (context != null) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // VibrationEffect exists from API 26; older devices use the duration-only call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(25, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(25);
            }
        }

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setConfirmListener(this::hideButtonAndRecord);

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, ConfirmDialog.class.getName());
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, but that add may be lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss();

        // Puts the tap listener back after the long-press path detached it.
        iconView.setOnClickListener(clickListener);
    }

    public interface AnimationEndCallback {
        void onAnimationFinished();
    }

    /**
     * Grows the icon to 108% over 300 ms; a main-thread handler waits 300 ms and then shrinks it
     * back over 300 ms, so the callback runs about 600 ms after the call.
     */
    private void scaleUpThen(AnimationEndCallback callback) {

        // With no view there is no animation and the callback is never run.
        if (iconView == null) return;

        // setListener(null) clears the end listener left by the last scale-down, because the
        // view's animator keeps it; without this the previous callback would fire again when this
        // grow ends.
        iconView.animate()
                .scaleX(1.08f)
                .scaleY(1.08f)
                .setDuration(300)
                .setListener(null)
                .start();

        // 0.3초 딜레이 후 0.3초 동안 원래 크기로
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            scaleDownThen(callback);
        }, 300);
    }

    private void scaleDownThen(AnimationEndCallback callback) {
        iconView.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animation) {}
                    @Override public void onAnimationCancel(Animator animation) {}
                    @Override public void onAnimationRepeat(Animator animation) {}
                    // Only the end of the shrink runs the callback, so the action follows the full
                    // grow-and-shrink cycle.
                    @Override public void onAnimationEnd(Animator animation) {
                        if (callback != null) {
                            callback.onAnimationFinished(); // 원하는 함수 호출
                        }
                    }
                })
                .start();
    }

    /**
     * Hides the icon even when context is gone, but the BTN_HIDE_TIME timestamp (epoch
     * milliseconds) is written only while context is set.
     */
    private void hideButtonAndRecord() {
        if (iconView != null) {
            iconView.setVisibility(View.INVISIBLE);
        }

        if (context == null) {
            return;
        }

        // 현재 시간 값 가져오기
        long currentTimeMillis = System.currentTimeMillis();

        // SharedPreferences 편집자를 통해 데이터창고에 저장한다.
        SharedPreferences.Editor editor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
        editor.putLong("BTN_HIDE_TIME", currentTimeMillis);
        editor.apply();
    }


    /**
     * Nulling the field afterward makes isDialogShowing return false and makes a second call do
     * nothing.
     */
    public void dismissDialog() {
        if (dialogFragment == null) return;
        dialogFragment.dismissAllowingStateLoss();
        dialogFragment = null;
    }

    /**
     * Each call creates and adds a new fragment without dismissing one that is already open, then
     * logs the gift_boxopen event.
     */
    public void openDialog(AppCompatActivity activity) {
        dialogFragment = new QuizListDialogFragment();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(dialogFragment, QuizListDialogFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
        GiftEventLogger.logEvent(context, "gift_boxopen");
    }

    /**
     * The commit is asynchronous, so isAdded can still be false right after openDialog returns.
     */
    public boolean isDialogShowing() {
        return (dialogFragment != null && dialogFragment.isAdded());
    }

    /**
     * Detaches the view's listener and drops context and the dialog reference; the dialog is not
     * dismissed, and iconView and activity stay set.
     */
    public void release() {
        if (iconView != null) {
            EventIconView eventIconView = (EventIconView) iconView;
            eventIconView.detachListener();
        }
        context = null;
        dialogFragment = null;
    }
}

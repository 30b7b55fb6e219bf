/*
 * Drives opt-in and opt-out of periodic reward notifications from an Activity. Registration can
 * pass through privacy consent, an intro dialog, an hour-selection dialog and a
 * notification-permission request. Only a GRANTED status sets the push-enabled flag, enqueues a
 * unique 15-minute WorkManager job and starts the push service. Unregistration cancels that job,
 * stops the service and clears the flag. One lazily built PushRepository holds the enabled flag
 * and the hour choices, and a CompositeDisposable tracks permission subscriptions across calls.
 * The singleton's constructor needs the DI component to supply a PushConfig first.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;
import com.zenvitec.buzzad.benefit.permission.presentation.PermissionAlertDialog;
import com.zenvitec.buzzad.benefit.presentation.notification.bi.PushEventTracker;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponent;
import com.zenvitec.buzzad.benefit.presentation.notification.di.PushComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.notification.service.PushServiceUseCase;
import com.zenvitec.buzzad.benefit.presentation.notification.usecase.ShowRewardNotificationUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.BuzzLog;
import com.zenvitec.permission.GrantStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BuzzAdPush {
    /**
     * Used for log lines, and reachable through getTag() so the static logError in the permission
     * dialog listener can use it too.
     */
    private static final String TAG = "BuzzAdPush";
    /**
     * Set by BuzzAdPush_MembersInjector during construction, and used as the suffix of the unique
     * work name.
     */
    @AppId
    String appId;

    /**
     * Gates registerWithDialog: when canAllocateAd() is false, the consent UI runs before any
     * register dialog.
     */
    PrivacyPolicyManager privacyPolicyManager;

    /**
     * Injected, then registered once on the Application by the constructor.
     */
    LaunchActivityLifecycleObserver launchActivityLifecycleObserver;

    /**
     * Must be non-null once injection finishes, because its push service class builds
     * pushServiceUseCase.
     */
    PushConfig pushConfig;
    /**
     * Built on the first getPushRepository call from the Context passed then; later calls reuse it
     * and ignore their Context.
     */
    private PushRepository repository = null;
    /**
     * Supplies colors, logos and the reward icon to every dialog. setTheme only affects dialogs
     * shown after the call.
     */
    private BuzzAdPushTheme theme = BuzzAdPushTheme.getDefault();
    private static BuzzAdPush instance;
    private final PushServiceUseCase pushServiceUseCase;
    /**
     * Holds the subscriptions from register() and from the app-settings flow, so unregister can
     * drop any that are still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    static String getTag() {
        return TAG;
    }

    /**
     * enqueueNotificationWork, cancelNotificationWork and unregister all use this one name, so
     * they act on the same unique periodic job. The appId suffix gives each app id its own job.
     */
    private String getWorkerName() {
        return "com.zenvitec.buzzad.benefit.presentation.notification.work" + appId;
    }
    /**
     * Static and separate from the singleton: it builds a new use case on each call and reads none
     * of the injected fields.
     */
    public static void showRewardNotification(Context context, RewardNotificationConfig config, int reward) {
        ShowRewardNotificationUseCase showRewardNotificationUseCase = new ShowRewardNotificationUseCase();
        showRewardNotificationUseCase.execute(context, config, reward);
    }
    /**
     * 알림 reward 푸시알림 서비스 인스턴스를 반환합니다.
     *
     * @return BuzzAdPush
     */
    public static BuzzAdPush getInstance() {
        // The first call runs the constructor, which can throw IllegalStateException. In that case
        // instance stays null, so the next call tries construction again.
        if (null == instance) {
            instance = new BuzzAdPush();
        }
        return instance;
    }

    /**
     * 목포적 알림 등록 여부를 반환합니다.
     *
     * @return {@code true} 알림 등록 {@code false} 알림 미등록
     */
    public boolean isRegistered(Context context) {
        // Side effect: when the flag is already set, it re-enqueues the job with REPLACE and may
        // start the service, so a status check also re-arms delivery.
        registerWorkerIfNeeded(context);
        return getPushRepository(context).isPushEnabled();
    }

    /**
     * 푸시 알림을 위한 워커를 등록합니다.
     */
    public void register(final Activity activity) {
        // The permission result arrives asynchronously. GRANTED enables push and any other status
        // shows an explanation dialog; errors are only logged. The subscription goes into
        // disposables so unregister can drop it.
        PostNotificationPermissionHelper postNotificationPermissionHelper = BuzzAdBenefitBase.getInstance().getPostNotificationPermissionHelper();
        Disposable disposable = postNotificationPermissionHelper.requestPostNotificationPermissionIfNeeded(true)
                .subscribe(grantStatus -> onPermissionStatus(activity, postNotificationPermissionHelper, grantStatus),
                        throwable -> logPermissionError(throwable));
        disposables.add(disposable);
    }

    /**
     * Adapter for the subscribe lambda; the throws clause matches the consumer signature that
     * subscribe expects.
     */
    private void onPermissionStatus(Activity activity, PostNotificationPermissionHelper postNotificationPermissionHelper, GrantStatus grantStatus) throws Exception {
        requestNotificationPermission(activity, grantStatus, postNotificationPermissionHelper);
    }
    private static void logPermissionError(Throwable throwable) throws Exception {
        BuzzLog.e(TAG, "postNotificationPermissionHelper onError : " + throwable.getMessage());
    }

    /**
     * 푸시 알림을 위한 워커를 등록합니다.
     */
    public void registerWorkerIfNeeded(Context context) {
        // Re-arms only when the flag is already set; a user who never registered, or who
        // unregistered, gets no job or service.
        if (getPushRepository(context).isPushEnabled()) {
            enqueueNotificationWork(context);
            startServiceIfNeeded(context);
        }
    }

    /**
     * 푸시 알림을 등록을 취소합니다.
     */
    public void unregister(Activity activity) {
        // Order: cancel the job, stop the service and its update work, then clear the flag. With
        // the flag false, later registerWorkerIfNeeded calls stop re-arming.
        WorkManager.getInstance(activity).cancelUniqueWork(getWorkerName());
        stopPushServices(activity);

        PushRepository repository = getPushRepository(activity);
        repository.setPushEnabled(false);
        showUnregisterCompleteToast(activity);
        // clear() disposes pending subscriptions but keeps the composite usable, so a later
        // register() on this same instance still delivers its permission result.
        disposables.clear();
    }

    /**
     * The repository decides how to fetch and reports the outcome through the listener's success
     * or fail callback.
     */
    public void fetchPushHoursOptionIfNeeded(final Activity activity, PushRepository.OnFetchResultListener listener) {
        PushRepository repository = getPushRepository(activity);
        repository.fetchPushHoursOption(activity, listener);
    }

    /**
     * showHoursDialog builds one checkbox for each entry in this list, in list order.
     */
    public List<Integer> getPushHoursOption(Activity activity) {
        PushRepository repository = getPushRepository(activity);
        return repository.getPushHoursOption();
    }

    /**
     * Stores the selection that onHoursConfirm collects from the checked boxes.
     */
    public void setPushHours(Activity activity, List<Integer> pushHours) {
        PushRepository repository = getPushRepository(activity);
        repository.setPushHours(pushHours);
    }

    /**
     * Default path: the intro dialog comes before the hour selection.
     */
    public void registerWithDialog(final Activity activity, final OnRegisterListener listener) {
        registerWithDialog(activity, true, listener);
    }

    /**
     * showHourOptions true opens the intro dialog first, and false goes straight to the hour
     * check. It is unboxed in handleRegisterRequest, so it must not be null.
     */
    public void registerWithDialog(final Activity activity, Boolean showHourOptions, final OnRegisterListener listener) {
        if (!privacyPolicyManager.canAllocateAd()) {
            // Consent is asked only when ads cannot be allocated yet. Declining ends the flow with
            // onCanceled.
            privacyPolicyManager.showConsentUI(activity, isConsented -> onConsentResult(activity, showHourOptions, listener, isConsented));
        } else {
            handleRegisterRequest(activity, showHourOptions, listener);
        }
    }

    private void onConsentResult(Activity activity, Boolean showHourOptions, OnRegisterListener listener, boolean isConsented) {
        if (isConsented) {
            handleRegisterRequest(activity, showHourOptions, listener);
        } else {
            listener.onCanceled();
        }
    }

    void handleRegisterRequest(Activity activity, Boolean showHourOptions, OnRegisterListener listener) {
        if (showHourOptions) {
            showRegisterDialog(activity, listener, getPushRepository(activity));
        } else {
            checkHoursAndShowDialog(activity, listener, getPushRepository(activity));
        }
        // Tracked once for each request that reaches here, whichever dialog opens, and before the
        // user answers it.
        trackSettingStartedEvent();
    }

    public void unregisterWithDialog(final Activity activity, final OnRegisterListener listener) {
        showUnregisterDialog(activity, listener);
    }

    public void setTheme(BuzzAdPushTheme theme) {
        this.theme = theme;
    }

    /**
     * Both fetch outcomes open the hours dialog, so a failed fetch falls back to the options the
     * repository already holds.
     */
    void checkHoursAndShowDialog(Activity activity, final OnRegisterListener listener, PushRepository repository) {
        // A finishing activity gets onCanceled instead of a dialog attached to a window that is
        // going away.
        if (activity.isFinishing()) {
            listener.onCanceled();
        } else {
            if (repository.needToFetch()) {
                fetchPushHoursOptionIfNeeded(activity, new PushRepository.OnFetchResultListener() {
                    @Override
                    public void onFetchSuccess() {
                        showHoursDialog(activity, listener);
                    }

                    @Override
                    public void onFetchFail() {
                        showHoursDialog(activity, listener);
                    }
                });
            } else {
                showHoursDialog(activity, listener);
            }
        }
    }

    /**
     * 등록/변경 시 시간 설정 Dialog를 보여줍니다.
     */
    void showHoursDialog(Activity activity, final OnRegisterListener listener) {
        // Checked again here because this can run after an async fetch, by which time the activity
        // may be finishing.
        if (activity.isFinishing()) {
            listener.onCanceled();
        } else {
            // Lookup views
            final View layout = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog_register_step_2, null);

            // Holds the "all" checkbox from the layout; the per-hour checkboxes are appended to it
            // below.
            final ViewGroup checkBoxLayout = (ViewGroup) layout.findViewById(R.id.layoutNotiPlusCheckbox);
            final AppCompatCheckBox allCheckBox = checkBoxLayout.findViewById(R.id.checkboxNotiPlusAll);
            final TextView positiveButton = (TextView) layout.findViewById(R.id.positiveButton);
            final TextView negativeButton = (TextView) layout.findViewById(R.id.negativeButton);

            // Tints unchecked boxes with the disabled text color and checked boxes with the
            // confirm color, or with the theme primary when that is null.
            ColorStateList checkColorsStatus = createCheckBoxColorStateList(activity, theme.getColorConfirm());
            CompoundButtonCompat.setButtonTintList(allCheckBox, checkColorsStatus);

            final List<CheckBox> checkboxes = new ArrayList<>();
            // pushHours and checkboxes grow together, so index i in each refers to the same hour;
            // onHoursConfirm depends on this pairing.
            final List<Integer> pushHours = new ArrayList<>();
            PushHourParser pushHourParser = new PushHourParser(activity);
            // An empty option list gives a dialog with only the "all" box, and confirming then
            // saves an empty selection.
            List<Integer> pushHoursOption = getPushHoursOption(activity);
            for (int i = 0; i < pushHoursOption.size(); i++) {
                pushHours.add(pushHoursOption.get(i));

                // Inflated with no parent and then attached by addView, so the box lands in
                // checkBoxLayout.
                CheckBox checkBox = (AppCompatCheckBox) activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog_register_step_2_checkbox, null);
                CompoundButtonCompat.setButtonTintList(checkBox, checkColorsStatus);

                checkBox.setText(pushHourParser.convertHourToString(pushHoursOption.get(i).intValue()));
                checkBoxLayout.addView(checkBox);

                checkboxes.add(checkBox);
            }

            // Create dialog
            final Dialog dialog = createDialog(activity, layout);

            // Set the listeners
            positiveButton.setOnClickListener(v -> onHoursConfirm(pushHours, checkboxes, activity, listener, dialog, v));

            negativeButton.setOnClickListener(v -> onSettingsDialogCancel(listener, dialog, v));

            // The disabled state uses the disabled text color, so the confirm button turns grey
            // when updateConfirmEnabled disables it.
            positiveButton.setTextColor(createColorStateList(activity, theme.getColorConfirm()));
            negativeButton.setTextColor(createColorStateList(activity, theme.getColorCancel()));

            // dialog show
            dialog.show();

            // init
            allCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAllChecked(allCheckBox.isChecked(), checkboxes);
                    updateConfirmEnabled(checkboxes, positiveButton);
                }
            });

            for (CheckBox cb : checkboxes) {
                // Keeps the "all" box in sync. For example, with 3 of 4 hours checked the "all"
                // box is unchecked and confirm stays enabled; unchecking every hour disables
                // confirm.
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateAllCheckBox(allCheckBox, checkboxes);
                        updateConfirmEnabled(checkboxes, positiveButton);
                    }
                });
            }
        }
    }

    /**
     * Injection must come first, because the pushConfig check and the observer registration read
     * injected fields. If the check throws, the observer is never registered.
     */
    BuzzAdPush() {
        getPushComponent().inject(this);
        if (pushConfig == null) {
            throw new IllegalStateException("PushConfig must be set before using BuzzAdPush");
        }
        pushServiceUseCase = new PushServiceUseCase(pushConfig.getPushServiceClass());
        ((Application) getPushComponent().context().getApplicationContext()).registerActivityLifecycleCallbacks(launchActivityLifecycleObserver);
    }

    /**
     * A custom register logo replaces the image and hides the notification preview; with the
     * default logo, the reward icon is shown instead.
     */
    void showRegisterDialog(Activity activity, OnRegisterListener listener, PushRepository repository) {
        if (activity.isFinishing()) {
            listener.onCanceled();
        } else {
            // Lookup views
            final View layout = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog, null);
            if (theme.getRegisterLogoImage() != BuzzAdPushTheme.DEFAULT_LOGO) {
                ((ImageView) layout.findViewById(R.id.imageViewLogo)).setImageResource(theme.getRegisterLogoImage());
                layout.findViewById(R.id.notificationLayout).setVisibility(View.GONE);
            } else {
                ((ImageView) layout.findViewById(R.id.rewardIcon)).setImageResource(theme.getRewardIcon());
            }

            final TextView textViewTitle = (TextView) layout.findViewById(R.id.textViewTitle);
            final TextView textViewMessage = (TextView) layout.findViewById(R.id.textViewMessage);
            final TextView positiveButton = (TextView) layout.findViewById(R.id.positiveButton);
            final TextView negativeButton = (TextView) layout.findViewById(R.id.negativeButton);

            textViewTitle.setText(R.string.bz_notiplus_settings_dialog_register_step_1_title);
            textViewMessage.setText(R.string.bz_notiplus_settings_dialog_register_step_1_message);

            // Create dialog
            final Dialog dialog = createDialog(activity, layout);


            // Set the listeners
            positiveButton.setOnClickListener(v -> onRegisterConfirm(activity, listener, repository, dialog, v));
            negativeButton.setOnClickListener(v -> onSettingsDialogCancel(listener, dialog, v));

            positiveButton.setTextColor(createColorStateList(activity, theme.getColorConfirm()));
            negativeButton.setTextColor(createColorStateList(activity, theme.getColorCancel()));

            // dialog show
            dialog.show();
        }
    }

    /**
     * Reuses the intro layout and replaces its title, message and button labels with the
     * unregister texts.
     */
    private void showUnregisterDialog(final Activity activity, final OnRegisterListener listener) {
        // Lookup views
        final View layout = activity.getLayoutInflater().inflate(R.layout.benefit_notiplus_view_settings_dialog, null);
        if (theme.getUnregisterLogoImage() != BuzzAdPushTheme.DEFAULT_LOGO) {
            ((ImageView) layout.findViewById(R.id.imageViewLogo)).setImageResource(theme.getUnregisterLogoImage());
            layout.findViewById(R.id.notificationLayout).setVisibility(View.GONE);
        } else {
            ((ImageView) layout.findViewById(R.id.rewardIcon)).setImageResource(theme.getRewardIcon());
        }
        final TextView textViewTitle = (TextView) layout.findViewById(R.id.textViewTitle);
        final TextView textViewMessage = (TextView) layout.findViewById(R.id.textViewMessage);
        final TextView positiveButton = (TextView) layout.findViewById(R.id.positiveButton);
        final TextView negativeButton = (TextView) layout.findViewById(R.id.negativeButton);

        textViewTitle.setText(R.string.bz_notiplus_settings_dialog_unregister_title);
        textViewMessage.setText(R.string.bz_notiplus_settings_dialog_unregister_message);
        positiveButton.setText(R.string.bz_notiplus_settings_dialog_unregister_confrim);
        negativeButton.setText(R.string.bz_notiplus_settings_dialog_unregister_cancel);

        // Create dialog
        final Dialog dialog = createDialog(activity, layout);

        // Set the listeners
        positiveButton.setOnClickListener(v -> onUnregisterConfirm(activity, listener, dialog, v));
        negativeButton.setOnClickListener(v -> onUnregisterDialogCancel(listener, dialog, v));

        positiveButton.setTextColor(createColorStateList(activity, theme.getColorConfirm()));
        negativeButton.setTextColor(createColorStateList(activity, theme.getColorCancel()));

        // dialog show
        dialog.show();
    }

    /**
     * Cancel handler shared by the intro and hour dialogs.
     */
    private static void onSettingsDialogCancel(OnRegisterListener listener, Dialog dialog, View v) {
        listener.onCanceled();
        dialog.dismiss();
    }

    /**
     * The next step is requested before this dialog is dismissed. When a fetch is needed, the
     * hours dialog appears later from the fetch callback.
     */
    private void onRegisterConfirm(Activity activity, OnRegisterListener listener, PushRepository repository, Dialog dialog, View v) {
        checkHoursAndShowDialog(activity, listener, repository);
        dialog.dismiss();
    }

    private void onUnregisterConfirm(final Activity activity, final OnRegisterListener listener, final Dialog dialog, View v) {
        unregister(activity);
        listener.onSuccess();
        dialog.dismiss();
    }

    private static void onUnregisterDialogCancel(final OnRegisterListener listener, final Dialog dialog, View v) {
        listener.onCanceled();
        dialog.dismiss();
    }

    /**
     * Example: pushHours [9, 12, 18] with the first and third boxes checked saves [9, 18].
     * onSuccess is reported before register() asks for permission, and push is enabled later only
     * if that request is granted.
     */
    private void onHoursConfirm(final List<Integer> pushHours, final List<CheckBox> checkboxes, final Activity activity, final OnRegisterListener listener,
                                final Dialog dialog, View v) {
        List<Integer> selectedHours = new ArrayList<>();
        for (int i = 0; i < pushHours.size(); i++) {
            if (checkboxes.get(i).isChecked()) {
                selectedHours.add(pushHours.get(i));
            }
        }
        setPushHours(activity, selectedHours);
        listener.onSuccess();
        register(activity);
        dialog.dismiss();
    }

    /**
     * The Boolean is unboxed for each setChecked call.
     */
    private void setAllChecked(Boolean isChecked, List<CheckBox> checkboxes) {
        for (CheckBox cb : checkboxes) {
            cb.setChecked(isChecked);
        }
    }

    /**
     * Starts from true and drops to false at the first unchecked box, so the "all" box is checked
     * only when every hour box is checked.
     */
    private void updateAllCheckBox(CheckBox allCheckBox, List<CheckBox> checkboxes) {
        boolean allChecked = true;
        for (CheckBox cb : checkboxes) {
            if (!cb.isChecked()) {
                allChecked = false;
                break;
            }
        }

        allCheckBox.setChecked(allChecked);
    }

    /**
     * Confirm is enabled only when at least one hour box is checked.
     */
    private void updateConfirmEnabled(List<CheckBox> checkboxes, TextView positiveButton) {
        boolean hasCheck = false;
        for (CheckBox cb : checkboxes) {
            if (cb.isChecked()) {
                hasCheck = true;
                break;
            }
        }

        positiveButton.setEnabled(hasCheck);
    }

    /**
     * A new tracker is made for each event; nothing is kept between calls.
     */
    private void trackEnabledEvent() {
        PushEventTracker eventTracker = new PushEventTracker();
        eventTracker.trackEvent(PushEventTracker.EventType.APP, PushEventTracker.EventName.ENABLED);
    }

    private void trackSettingStartedEvent() {
        PushEventTracker eventTracker = new PushEventTracker();
        eventTracker.trackEvent(PushEventTracker.EventType.APP, PushEventTracker.EventName.SETTING_STARTED);
    }

    /**
     * The store is keyed by the app id from the core instance, not by the injected appId field.
     */
    PushRepository getPushRepository(Context context) {
        if (this.repository == null) {
            this.repository = new PushRepository(
                new PreferenceStore(context, BuzzAdBenefitBase.getInstance().getCore().getAppId()),
                new PushHourParser(context)
            );
        }

        return this.repository;
    }

    /**
     * Stops the service and cancels its update work; this is the counterpart of
     * startServiceIfNeeded.
     */
    void stopPushServices(Context context) {
        pushServiceUseCase.stopService(context);
        pushServiceUseCase.cancelServiceUpdateWork(context);
    }

    /**
     * The service starts only when the use case says it is needed, but the update work is enqueued
     * on every call.
     */
    void startServiceIfNeeded(Context context) {
        if (pushServiceUseCase.isServiceStartNeeded(context)) {
            pushServiceUseCase.startService(context);
        }

        pushServiceUseCase.enqueueServiceUpdateWork(context);
    }

    /**
     * Fifteen minutes is the shortest repeat interval WorkManager allows. REPLACE cancels any job
     * with the same name and schedules this one afresh, so each call restarts the schedule.
     */
    void enqueueNotificationWork(Context context) {
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(NotificationWorker.class, 15L, TimeUnit.MINUTES).build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniquePeriodicWork(getWorkerName(), ExistingPeriodicWorkPolicy.REPLACE, request);
    }

    /**
     * Unlike unregister, it leaves the flag and the service alone, so a later
     * registerWorkerIfNeeded re-enqueues the job while the flag is still true.
     */
    public void cancelNotificationWork(Context context) {
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelUniqueWork(getWorkerName());
    }

    /**
     * The default app name is inserted into the message, and the buttons use the theme's primary
     * color.
     */
    PermissionAlertDialog createPermissionDialog(Context context) {
        String appName = context.getString(R.string.bz_push_default_name);
        String title = context.getString(R.string.bz_push_post_notification_permission_dialog_title);
        String message = context.getString(R.string.bz_push_post_notification_dialog_message, appName);
        String allowPermissionMessage = context.getString(R.string.bz_push_post_notification_dialog_message_allow_permission);
        return new PermissionAlertDialog(title, message, allowPermissionMessage, theme.colorPrimary(context));
    }

    void showRegisterCompleteToast(Activity activity) {
        // Calendar.MONTH counts from zero, hence the +1: in March, get(MONTH) is 2, so the message
        // shows 3.
        Calendar c = Calendar.getInstance();
        String message = activity.getString(R.string.bz_notiplus_register_complete,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    private void showUnregisterCompleteToast(Activity activity) {
        Calendar c = Calendar.getInstance();
        String message = activity.getString(R.string.bz_notiplus_unregister_complete,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 다이얼로그 생성.
     */
    private Dialog createDialog(Activity activity, View layout) {
        // Not cancelable, so back or an outside touch cannot close it; only the buttons close it,
        // and they also notify the listener.
        Dialog dialog = new Dialog(activity, R.style.Theme_Zenvitec_PushAlertDialog);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * A null color falls back to the theme primary. ColorStateList picks the first spec that
     * matches, so the disabled spec must come before the wildcard.
     */
    private ColorStateList createColorStateList(Context context, Integer colorConfirm) {
        int defaultColor = colorConfirm != null ? ContextCompat.getColor(context, colorConfirm) : theme.colorPrimary(context);
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                StateSet.WILD_CARD // default
        };

        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.bz_text_disabled),
                defaultColor
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Same scheme as createColorStateList, but keyed on the unchecked state rather than the
     * disabled state.
     */
    private ColorStateList createCheckBoxColorStateList(Context context, Integer colorConfirm) {
        int defaultColor = colorConfirm != null ? ContextCompat.getColor(context, colorConfirm) : theme.colorPrimary(context);
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                StateSet.WILD_CARD // default
        };

        int[] colors = new int[]{
                ContextCompat.getColor(context, R.color.bz_text_disabled),
                defaultColor
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Reads the provider registered under the key "BuzzAdBenefit"; it must be registered before
     * the first getInstance call.
     */
    PushComponent getPushComponent() {
        PushComponentProvider pushComponentProvider = (PushComponentProvider) Injection.INSTANCE
            .getProviderMap()
            .get("BuzzAdBenefit");
        return pushComponentProvider.getPushComponent();
    }

    /**
     * The flag is set before the job and service start, so later registerWorkerIfNeeded calls keep
     * re-arming them.
     */
    private void enablePush(Activity activity) {
        trackEnabledEvent();
        PushRepository repository = getPushRepository(activity);
        repository.setPushEnabled(true);

        enqueueNotificationWork(activity);
        startServiceIfNeeded(activity);

        showRegisterCompleteToast(activity);
    }

    private void requestNotificationPermission(Activity activity, GrantStatus grantStatus, PostNotificationPermissionHelper postNotificationPermissionHelper) {

        // GRANTED enables push at once; any other status opens an explanation dialog that can send
        // the user to the app settings.
        if (grantStatus == GrantStatus.GRANTED) {
            enablePush(activity);
        } else {
            createPermissionDialog(activity).show(activity, new PermissionAlertDialog.DialogEventListener() {

                @Override
                public void onCancel() {
                    // Do nothing
                }

                @Override
                public void onPositiveButtonClick() {

                    // The result arrives after the user returns from the settings screen. Only
                    // GRANTED enables push; any other status ends the flow silently.
                    Disposable disposable = postNotificationPermissionHelper.startAppSettings()
                            .subscribe(grantStatus -> onPermissionResult(activity, grantStatus),
                                    throwable -> logError(throwable));
                    disposables.add(disposable);
                }

                @Override
                public void onNegativeButtonClick() {
                    // Do nothing
                }

                private void onPermissionResult(Activity activity, GrantStatus grantStatus) throws Exception {
                    if (grantStatus == GrantStatus.GRANTED) {
                        enablePush(activity);
                    }
                }


                private static void logError(Throwable throwable) throws Exception {
                    BuzzLog.e(getTag(), "postNotificationPermissionHelper onError : " + throwable.getMessage());
                }
            });
        }
    }

    /**
     * onSuccess comes from the hour and unregister confirms. onCanceled comes from cancel buttons,
     * a finishing activity or declined consent.
     */
    public interface OnRegisterListener {
        void onSuccess();
        void onCanceled();
    }
}

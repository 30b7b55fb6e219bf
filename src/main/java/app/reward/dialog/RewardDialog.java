/*
 * Shows a bottom sheet where the user enters an 11-character phone number and a nickname of at
 * least two characters, agrees to two terms, and spends tickets to enter the quiz set through
 * setQuiz. Every input or checkbox change funnels into saveTermsAgreement and updateSubmitButton.
 * These keep the all-agree box equal to both term boxes and recolor the submit area from
 * isFormValid. Submitting shows a loading dialog and calls QuizApi.enterQuiz; onEnterResponse then
 * saves the phone, nickname and entry time, deducts lockCount tickets and plays a reward
 * animation. The context field, set in onCreateView and cleared in onDestroy, guards most
 * callbacks, and the dismiss callbacks fire only after a successful entry.
 */
package app.reward.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zensatia.rewardevent.control.model.QuizEnterResponse;
import com.zensatia.rewardevent.control.model.QuizModel;
import com.zensatia.rewardevent.control.model.SdkApp;
import com.zensatia.rewardevent.ColorIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.StyleIds;

import quizapi.QuizApi;
import app.click.SingleClickListener;
import network.ErrorCode;
import network.ResultCallback;
import prefs.PrefsUtil;
import app.reward.GiftEventLogger;
import app.reward.RewardManager;
import util.ToastUtil;

public class RewardDialog extends BottomSheetDialogFragment {
    private static final String TAG = "RES/" + RewardDialog.class.getSimpleName();
    /**
     * Host activity captured in onCreateView and nulled in onDestroy; handlers check it for null
     * to skip work once the fragment is destroyed.
     */
    private Context context;
    private ViewGroup rootView;
    private EditText phoneInput;
    private ImageView phoneCheckIcon;
    private EditText nickInput;
    private ImageView nickCheckIcon;

    /**
     * Non-cancelable loading dialog built in onCreateView and shown while an entry request is in
     * flight; package-visible so DismissRunnable can close it.
     */
    Dialog dialog;

    private ResultCallback resultListener = null;
    /**
     * Set only after a successful entry; onDismiss reports to the result and dismiss listeners
     * only when it is true.
     */
    private boolean rewarded = false;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Checked only when both term boxes are; saveTermsAgreement keeps it in step after each
     * change.
     */
    private CheckBox masterCheck = null;
    private ViewGroup termsRow = null;
    private CheckBox termsCheck = null;
    private ViewGroup privacyRow = null;
    private CheckBox privacyCheck = null;
    private QuizModel quiz = null;

    private TextView ticketCountView = null;
    private ViewGroup submitButton = null;
    private TextView submitLabel = null;
    private ImageView giftIcon = null;
    private TextView lockCountView = null;
    private TextView noticeView = null;
    private TextView rewardMessage = null;
    /**
     * Current reward animation, kept so a later successful entry can cancel it and drop its
     * listeners before starting a new one.
     */
    private AnimatorSet rewardAnimator = null;

    private View phoneContainer;
    private View nickContainer;

    private TextView summaryView = null;
    private ViewGroup formContainer = null;

    private boolean notifyOnDismiss = false;
    /**
     * True from a valid submit until the response arrives; blocks repeat submits and makes the
     * back key a no-op during the request.
     */
    private boolean submitting = false;


    /**
     * Shows the nickname container while the field has focus and removes it from layout (GONE)
     * when focus leaves.
     */
    private void onNickFocusChanged(View v, boolean hasFocus) {
        nickContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    private void showNickContainer(View v) {
        nickContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the done action is handled, so the framework skips its default
     * handling; with no context it returns false and the keyboard stays up.
     */
    private boolean onNickEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean ret = false;
        // Only the IME "done" action hides the keyboard and consumes the event.
        if (actionId == EditorInfo.IME_ACTION_DONE) { // 완료 버튼 클릭 시
            if (context == null) {
                return false;
            }
            nickInput.requestFocus(); // 포커스를 닉네임 입력창으로 이동
            // 키보드 숨기기
            InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(nickInput.getWindowToken(), 0);
            ret = true;
        }
        return ret;
    }

    private void showPhoneContainer(View v) {
        phoneContainer.setVisibility(View.VISIBLE);
    }

    private boolean onPhoneEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // The next action on the phone field moves focus to the nickname field and consumes the
        // event.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            nickInput.requestFocus();
            return true;
        }
        return false;
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        // 전화번호 입력 컨테이너 표시 또는 숨기기
        phoneContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
    }

    private void onCloseClicked(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Gates in order: a request already pending, a destroyed fragment, then too few tickets, each
     * returning silently. Example: 2 tickets with lockCount 3 does nothing at all, not even a
     * toast, since the button stays clickable while greyed.
     */
    private void onSubmitClicked(View v) {
        if (submitting) {
            return;
        }
        if (context == null) {
            return;
        }
        if (PrefsUtil.getTicketCount(context) < quiz.lockCount) {
            return;
        }
        // Valid form: mark submitting before the call so a second tap is ignored, queue the
        // loading dialog, then send the quiz id, phone and nickname; the callback lands in
        // onEnterResponse.
        if (isFormValid()) {
            submitting = true;
            showDialogDelayed();
            QuizApi.getInstance().enterQuiz((response, error) -> onEnterResponse(response, error), this.quiz._id, phoneInput.getText().toString(), nickInput.getText().toString());
        } else {
            // Invalid form: only the first failing rule is reported. Example: a 10-character phone
            // shows phoneInvalid even when the nickname is also too short.
            String phone = phoneInput.getText().toString();
            String nickname = nickInput.getText().toString();

            if (phone.length() != 11) {
                ToastUtil.show(context, context.getString(StringIds.phoneInvalid));
                return;
            }

            if (nickname.length() < 2) {
                ToastUtil.show(context, context.getString(StringIds.nicknameTooShort));
                return;
            }

            if (!masterCheck.isChecked()) {
                ToastUtil.show(context, context.getString(StringIds.termsNotAgreed));
                return;
            }
        }

    }

    /**
     * A null response or a null deviceDrawCount counts as failure and only shows a toast; either
     * way submitting is cleared and the loading dialog is closed at the end.
     */
    private void onEnterResponse(QuizEnterResponse resp, ErrorCode error) {

        boolean failed = resp == null || resp.deviceDrawCount == null;
        if (failed) {
            ToastUtil.show(context, getResources().getString(StringIds.enterFailed));
        } else {
            // On success the phone and nickname are saved so initPhoneInput and initNickInput
            // prefill them next time, then lockCount tickets are deducted. Example: 5 tickets with
            // lockCount 3 leave 2.
            SharedPreferences.Editor phoneEditor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
            phoneEditor.putString("PHONE_NUM", phoneInput.getText().toString());
            phoneEditor.apply();
            SharedPreferences.Editor nickEditor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
            nickEditor.putString("NICK_NAME", nickInput.getText().toString());
            nickEditor.apply();
            PrefsUtil.addTickets(context, -quiz.lockCount);
            final int rewardCount = resp.deviceDrawCount;

            // 리워드 애니메이션
            try {
                // Resets any earlier reward message: alpha snaps to 1 and translation to 0 at
                // once, and the old set is cancelled after its listeners are removed so its end
                // callback cannot dismiss the sheet.
                rewardMessage.clearAnimation();
                rewardMessage.setAnimation(null);
                rewardMessage.animate().alpha(1.0f).translationY(0f).setDuration(0).start();
                rewardMessage.setVisibility(View.GONE);
                if (rewardAnimator != null) {
                    rewardAnimator.removeAllListeners();
                    rewardAnimator.cancel();
                    rewardAnimator = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rewardMessage.setVisibility(View.VISIBLE);
            // The rewardEnterCount format receives deviceDrawCount from the response.
            rewardMessage.setText(String.format(getString(StringIds.rewardEnterCount), rewardCount));

            // With a single value the animator runs from the current translationY, just reset to
            // 0, to -200 over 500 ms with an overshoot.
            ObjectAnimator animY = ObjectAnimator.ofFloat(rewardMessage, "translationY", new float[]{-200});
            animY.setDuration(500);
            animY.setInterpolator(new OvershootInterpolator());

            ObjectAnimator animA = ObjectAnimator.ofFloat(rewardMessage, "alpha", new float[]{1, 0});
            // Played after animY, the fade waits a further 1000 ms, so the message rises by 500
            // ms, holds, and fades from about 1500 ms to 1900 ms.
            animA.setStartDelay(1000);
            animA.setDuration(400);
            animA.setInterpolator(new LinearInterpolator());
            rewardAnimator = new AnimatorSet();
            // animatorListener dismisses the sheet when the set ends if the remaining tickets can
            // no longer cover another entry.
            rewardAnimator.addListener(animatorListener);
            rewardAnimator.play(animY).before(animA);
            rewardAnimator.start();
            rewardMessage.setVisibility(View.VISIBLE);

            // Marks the sheet as rewarded so onDismiss notifies the listeners.
            rewarded = true;
            GiftEventLogger.logEvent(context, "gift_enter_finished");

            // Entry time is stored in milliseconds since the epoch under EVENT_ENTER_TIME.
            long entryTimeMills = System.currentTimeMillis();
            SharedPreferences.Editor timeEditor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
            timeEditor.putLong("EVENT_ENTER_TIME", entryTimeMills);
            timeEditor.apply();

            // Continuing the example, 2 remaining tickets are below lockCount 3, so the button is
            // greyed here and the sheet closes when the animation ends.
            if (PrefsUtil.getTicketCount(context) < quiz.lockCount) {
                // 버튼 비활성 시켜야 함
                submitButton.setBackgroundColor(getResources().getColor(ColorIds.buttonDisabledBackground));
                submitLabel.setTextColor(getResources().getColor(ColorIds.buttonLockedText));
            }
        }
        // Runs after both success and failure so the form can be submitted again.
        submitting = false;
        // 로딩 다이얼로그 닫기
        if (dialog != null) {
            // The dismiss is queued on the current thread's looper, behind any show that
            // showDialogDelayed queued earlier on that looper.
            new Handler().post(new DismissRunnable(this));
        }

    }

    /**
     * Used as a posted callback when no quiz was set; dismissAllowingStateLoss does not throw if
     * the instance state is already saved.
     */
    private void dismissSafely() {
        dismissAllowingStateLoss();
    }

    private void onToggleAllClicked(View v) {
        toggleAllTerms();
    }

    private void onMasterCheckClicked(View v) {
        // The box has already toggled itself; restore it so toggleAllTerms sees the prior state.
        masterCheck.setChecked(!masterCheck.isChecked());
        toggleAllTerms();
    }

    /**
     * The row, the label and the box listener all end in saveTermsAgreement and
     * updateSubmitButton, so the all-agree box and the button color follow every change.
     */
    private void onTermsRowClicked(View v) {
        termsCheck.setChecked(!termsCheck.isChecked());
        saveTermsAgreement();
        updateSubmitButton(context);
    }

    /**
     * Fired by every setChecked call that changes the box, including those from toggleAllTerms,
     * the saved-agreement restore and the phone watcher, so the agreement is re-derived after each
     * single change.
     */
    private void onTermsChecked(CompoundButton buttonView, boolean isChecked) {
        termsCheck.setChecked(isChecked);
        saveTermsAgreement();
        updateSubmitButton(context);
    }

    private void onTermsLabelClicked(View v) {
        termsCheck.setChecked(!termsCheck.isChecked());
        saveTermsAgreement();
        updateSubmitButton(context);
    }

    private void onPrivacyRowClicked(View v) {
        privacyCheck.setChecked(!privacyCheck.isChecked());
        saveTermsAgreement();
        updateSubmitButton(context);
    }

    private void onPrivacyChecked(CompoundButton buttonView, boolean isChecked) {
        privacyCheck.setChecked(isChecked);
        saveTermsAgreement();
        updateSubmitButton(context);
    }

    private void onPrivacyLabelClicked(View v) {
        privacyCheck.setChecked(!privacyCheck.isChecked());
        saveTermsAgreement();
        updateSubmitButton(context);
    }

    /**
     * Also wired to the terms link, so both links open the privacy terms address. It hides the
     * keyboard for both inputs first. Without an app config or with an empty address it does
     * nothing, and an exception from starting the activity, such as no app able to view the
     * address, is only printed.
     */
    private void onPrivacyLinkClicked(View v) {
        if (context != null) {
            // 키보드 숨기기
            InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
            inputManager.hideSoftInputFromWindow(nickInput.getWindowToken(), 0);
        }

        // 개인정보처리방침 링크 열기
        try {
            SdkApp sdkApp = RewardManager.sdkApp;
            if (sdkApp == null) {
                return;
            }
            String privacyUrl = sdkApp.getPrivacyTermsLink();
            if (privacyUrl == null || privacyUrl.isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(privacyUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the all-agree box as it was before the tap: unchecked sets both term boxes, checked
     * clears both. Each setChecked also triggers the box listeners, which re-run
     * saveTermsAgreement in between.
     */
    private void toggleAllTerms() {
        if (!masterCheck.isChecked()) {
            // 체크박스가 해제되어 있다면, 모두 활성화
            termsCheck.setChecked(true);
            privacyCheck.setChecked(true);
        } else {
            // 체크박스가 활성화되어 있다면, 모두 해제
            termsCheck.setChecked(false);
            privacyCheck.setChecked(false);
        }

        saveTermsAgreement();
        updateSubmitButton(context);
    }

    /**
     * Derives the all-agree state as both term boxes checked and writes TERMS_AGREE only when that
     * differs from the current all-agree box, then syncs the box. Example: terms on and privacy
     * off give false; if the box was checked, false is stored and the box is cleared.
     */
    private void saveTermsAgreement() {
        if (context == null) {
            return;
        }

        // 두 체크박스가 모두 체크되어 있다면 masterCheck도 체크
        boolean isAgreed = termsCheck.isChecked() && privacyCheck.isChecked();
        if (isAgreed != masterCheck.isChecked()) {
            SharedPreferences.Editor editor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
            editor.putBoolean("TERMS_AGREE", isAgreed);
            editor.apply();
        }
        masterCheck.setChecked(isAgreed);
    }

    /**
     * Must be called before the view is created, since onCreateView closes the sheet when quiz is
     * null.
     */
    public void setQuiz(QuizModel quiz) {
        // A missing lockCount counts as 0, as the quiz list shows it.
        if (quiz != null && quiz.lockCount == null) quiz.lockCount = 0;
        this.quiz = quiz;
    }

    // dismiss 시 dismissListener에 알릴지 여부
    public void setNotifyOnDismiss(boolean value) {
        notifyOnDismiss = value;
    }

    /**
     * Outside taps do not cancel the sheet; the back key still can, except while submitting (see
     * onViewCreated).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated에서 setCanceledOnTouchOutside 호출
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // 스타일 설정
        setStyle(STYLE_NORMAL, StyleIds.bottomSheetDialog);
    }

    private PrefsUtil.TicketListener ticketListener = null;

    /**
     * Binds every view and listener; a null quiz returns the bare layout with a dismiss posted to
     * the main looper. All term boxes and footer views are found before initPhoneInput and
     * initNickInput, because both call updateSubmitButton, which reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // 커스텀 레이아웃 로드
        rootView = (ViewGroup) inflater.inflate(LayoutIds.rewardDialog, container, false);
        if (quiz == null) {
            // 화면 닫기
            new Handler(Looper.getMainLooper()).post(this::dismissSafely);
            return rootView;
        }

        // 휴대폰 번호 입력
        phoneInput = rootView.findViewById(ViewIds.phoneInput);

        // 이벤트 명 표시
        TextView titleLabel = rootView.findViewById(ViewIds.titleLabel);
        // Newlines in the quiz title become spaces before the title fills the format.
        titleLabel.setText(String.format(getString(StringIds.eventTitleFormat), this.quiz.title.replace("\n", " ")));

        phoneContainer = rootView.findViewById(ViewIds.phoneContainer);
        phoneCheckIcon = rootView.findViewById(ViewIds.phoneCheckIcon);

        // 닉네임 입력
        nickInput = rootView.findViewById(ViewIds.nickInput);
        nickContainer = rootView.findViewById(ViewIds.nickContainer);
        nickCheckIcon = rootView.findViewById(ViewIds.nickCheckIcon);

        summaryView = rootView.findViewById(ViewIds.summaryView);
        formContainer = rootView.findViewById(ViewIds.formContainer);
        // Tapping the summary swaps it for the full form so the saved details can be edited.
        summaryView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                summaryView.setVisibility(View.GONE);
                formContainer.setVisibility(View.VISIBLE);
            }
        });

        ticketCountView = rootView.findViewById(ViewIds.ticketCount);
        ticketCountView.setText("" + PrefsUtil.getTicketCount(context));

        // 닫기 버튼
        rootView.findViewById(ViewIds.closeButton).setOnClickListener(view -> onCloseClicked(view));

        // Loading dialog: undimmed, not cancelable by outside touch or back key, holding only a
        // spinner; shown by showDialogDelayed and closed through DismissRunnable.
        dialog = new Dialog(getContext(), StyleIds.progressDialog);

        // 배경 dim 제거
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // 외부 영역 터치 Or 백 버튼 입력 막기
        dialog.setCancelable(false);

        // dialog 내용 주입
        ProgressBar pb = new ProgressBar(requireActivity());

        RelativeLayout.LayoutParams relLayoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(pb, relLayoutparams);

        // 약관
        // 모두동의
        ViewGroup allAgreeRow = rootView.findViewById(ViewIds.allAgreeRow);
        TextView allAgreeLabel = rootView.findViewById(ViewIds.allAgreeLabel);
        masterCheck = rootView.findViewById(ViewIds.allAgreeCheck);
        // All boxes start unchecked; the saved TERMS_AGREE value is applied only after the inputs
        // are initialised.
        masterCheck.setChecked(false);
        // 버튼을 클릭했을 때 모두 동의 토글
        rootView.findViewById(ViewIds.allAgreeButton).setOnClickListener(this::onToggleAllClicked);

        // 마스터 체크박스를 클릭했을 때 모두 동의 토글
        masterCheck.setOnClickListener(this::onMasterCheckClicked);

        // 이용약관
        termsRow = rootView.findViewById(ViewIds.termsRow);
        TextView termsLabel = rootView.findViewById(ViewIds.termsLabel);
        // 링크는 별도로 처리
        TextView termsLink = rootView.findViewById(ViewIds.termsLink);
        termsCheck = rootView.findViewById(ViewIds.termsCheck);
        termsCheck.setChecked(false);
        termsRow.setOnClickListener(this::onTermsRowClicked);
        termsCheck.setOnCheckedChangeListener(this::onTermsChecked);
        // 이용약관 텍스트 클릭 시 체크박스 토글
        termsLabel.setOnClickListener(this::onTermsLabelClicked);
        // 이용약관 링크 클릭 시 개인정보처리방침 링크 열기
        termsLink.setOnClickListener(this::onPrivacyLinkClicked);

        // 개인정보 수집 및 이용동의
        privacyRow = rootView.findViewById(ViewIds.privacyRow);
        TextView privacyLabel = rootView.findViewById(ViewIds.privacyLabel);
        privacyCheck = rootView.findViewById(ViewIds.privacyCheck);
        privacyCheck.setChecked(false);
        // 개인정보 수집 및 이용동의 영역 클릭 시 체크박스 토글
        privacyRow.setOnClickListener(this::onPrivacyRowClicked);
        // 체크박스 클릭 시 마스터 체크 상태 업데이트
        privacyCheck.setOnCheckedChangeListener(this::onPrivacyChecked);
        privacyLabel.setOnClickListener(this::onPrivacyLabelClicked);

        submitButton = rootView.findViewById(ViewIds.submitButton);
        submitButton.setOnClickListener(this::onSubmitClicked);

        submitLabel = rootView.findViewById(ViewIds.submitLabel);
        giftIcon = rootView.findViewById(ViewIds.giftIcon);
        lockCountView = rootView.findViewById(ViewIds.lockCount);
        noticeView = rootView.findViewById(ViewIds.notice);
        rewardMessage = rootView.findViewById(ViewIds.rewardMessage);

        lockCountView.setText("" + quiz.lockCount);

        initPhoneInput();
        initNickInput();

        // Restoring a saved agreement: checking the term boxes fires their listeners, which re-run
        // saveTermsAgreement; after the privacy box the all-agree box is checked again and
        // TERMS_AGREE is left true.
        boolean lastAgree = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getBoolean("TERMS_AGREE", false);
        if (lastAgree) {
            masterCheck.setChecked(true);
            termsCheck.setChecked(true);
            privacyCheck.setChecked(true);
        }
        // 약관동의도 되고, 전화번호도 있고, 닉네임도 있으면 토글
        if (context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getBoolean("TERMS_AGREE", false)
            && context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getString("PHONE_NUM", "") != null
            && context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getString("NICK_NAME", "") != null) {
            // The summary replaces the form; its click handler above brings the form back.
            summaryView.setVisibility(View.VISIBLE);
            formContainer.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.GONE);
            formContainer.setVisibility(View.VISIBLE);
        }

        // 복권 수 리스너 등록
        ticketListener = new PrefsUtil.TicketListener() {
            @Override
            public void onEvent(String key, String value) {
                if ("EVENT_TICKET".equals(key)) {
                    // The refresh is posted to the main looper because it touches a view, and it
                    // is skipped once the fragment is detached, being removed or destroyed.
                    new Handler(Looper.getMainLooper()).post(() -> refreshCount());
                }
            }
            private void refreshCount() {
                if (isDetached() || isRemoving() || context == null) {
                    return;
                }
                ticketCountView.setText("" + PrefsUtil.getTicketCount(context));
            }
        };
        PrefsUtil.addListener(ticketListener);

        // 응모 후 티켓이 부족하면 애니메이션이 끝난 뒤 닫기
        animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Only the end of the set matters here; a set replaced in onEnterResponse has its
            // listeners removed before it is cancelled, so only a finished animation reaches this
            // check.
            @Override
            public void onAnimationEnd(Animator animator) {
                if (context == null) {
                    return;
                }
                if (PrefsUtil.getTicketCount(context) < quiz.lockCount) {
                    dismissAllowingStateLoss();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        return rootView;
    }

    /**
     * Created in onCreateView and attached to each reward animation set.
     */
    private Animator.AnimatorListener animatorListener = null;

    /**
     * Unregisters the ticket listener and clears context, which the handlers check to skip work
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PrefsUtil.removeListener(ticketListener);
        context = null;
        rootView = null;
    }

    /**
     * Both notifications happen only after a successful entry; closing without entering reports
     * nothing. The result callback gets the quiz and a null error.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (resultListener != null && rewarded) {
            resultListener.onResult(quiz, null);
        }
        if (dismissListener != null && notifyOnDismiss) {
            if (rewarded) {
                dismissListener.onDismiss(dialog);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 화면 레이아웃 변경될때 불림
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // 전역 레이아웃 리스너를 제거하여 onGlobalLayout 메소드가 한번만 호출 되도록
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        FrameLayout bottomSheet = ((BottomSheetDialog) getDialog())
                                .findViewById(R.id.design_bottom_sheet);
                        BottomSheetBehavior<?> bottom = BottomSheetBehavior.from(bottomSheet);
                        bottom.setState(BottomSheetBehavior.STATE_EXPANDED);
                        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
        );

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed only while a request is in flight.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (submitting) {
                        return true;//이벤트 소비
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

    }

    public void setResultListener(ResultCallback callback) {
        resultListener = callback;
    }

    /**
     * Only recolors the submit area from isFormValid; clicks stay enabled and onSubmitClicked
     * re-checks everything. Returns early without a context.
     */
    public void updateSubmitButton(Context context) {
        if (context == null) {
            return;
        }
        if (isFormValid()) {
            submitButton.setBackgroundColor(context.getResources().getColor(ColorIds.buttonEnabledBackground));
            submitLabel.setTextColor(context.getResources().getColor(ColorIds.buttonEnabledText));
            noticeView.setTextColor(context.getResources().getColor(ColorIds.buttonEnabledText));
            lockCountView.setTextColor(context.getResources().getColor(ColorIds.buttonEnabledText));
            giftIcon.setAlpha(1.0f);
        } else {
            submitButton.setBackgroundColor(context.getResources().getColor(ColorIds.buttonDisabledBackground));
            submitLabel.setTextColor(context.getResources().getColor(ColorIds.buttonDisabledText));
            noticeView.setTextColor(context.getResources().getColor(ColorIds.buttonDisabledSubText));
            lockCountView.setTextColor(context.getResources().getColor(ColorIds.buttonDisabledSubText));
            giftIcon.setAlpha(0.5f);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Prefills the saved nickname, sets the check icon and the button color, then attaches
     * listeners; the watcher is added after setText, so the prefill does not trigger it.
     */
    public void initNickInput() {

        String nick = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getString("NICK_NAME", "");
        if (nick != null && !nick.isEmpty()) {
            nickInput.setText(nick);
        }
        String nickname = nickInput.getText().toString();
        nickCheckIcon.setVisibility(nickname.length() >= 2 ? View.VISIBLE : View.GONE);
        updateSubmitButton(context);

        // 포커스 변경 시 컨테이너 표시/숨김 처리
        nickInput.setOnFocusChangeListener((v, hasFocus) -> onNickFocusChanged(v, hasFocus));

        // 텍스트 입력 감지
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 텍스트 입력 중에 아이콘 표시/숨김 처리
                String nickname = nickInput.getText().toString();
                // The check icon appears at two or more characters, the same minimum isFormValid
                // uses.
                nickCheckIcon.setVisibility(nickname.length() >= 2 ? View.VISIBLE : View.GONE);
                updateSubmitButton(context);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 클릭 시에도 컨테이너 표시
        nickInput.setOnClickListener(v -> showNickContainer(v));

        // 엔터 키 입력 처리
        nickInput.setOnEditorActionListener((v, actionId, event) -> onNickEditorAction(v, actionId, event));
    }

    /**
     * Valid means a phone of exactly 11 characters, a nickname of at least 2 and all three boxes
     * checked. Example: an 11-character phone, nickname "ab" and both term boxes checked is valid
     * once saveTermsAgreement has also checked the all-agree box.
     */
    public boolean isFormValid() {
        if (phoneInput.getText() == null || phoneInput.getText().toString().length() != 11) {
            return false;
        }
        if (nickInput.getText() == null || nickInput.getText().toString().isEmpty()) {
            return false;
        }
        if (nickInput.getText().toString().length() < 2) {
            return false;
        }
        return masterCheck.isChecked() && termsCheck.isChecked() && privacyCheck.isChecked();
    }

    /**
     * Same setup as initNickInput for the phone field; the saved number is set before the watcher
     * is attached, so loading it does not clear the boxes.
     */
    public void initPhoneInput() {

        // 저장된 전화번호 불러오기
        String phone = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).getString("PHONE_NUM", "");
        if (phone != null && !phone.isEmpty()) {
            phoneInput.setText(phone);
        }

        String myNumber = phoneInput.getText().toString();
        //11자리 번호 법칙에 맞으오면 오른쪽 아이콘 나타남. 체크같은.
        phoneCheckIcon.setVisibility(myNumber.length() == 11 ? View.VISIBLE : View.GONE);
        updateSubmitButton(context);

        // 포커스 변경 시 컨테이너 표시/숨김 처리
        phoneInput.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));

        // 텍스트 입력 감지
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 텍스트 입력 중에 아이콘 표시/숨김 처리
                String phoneNumber = phoneInput.getText().toString();
                phoneCheckIcon.setVisibility(phoneNumber.length() == 11 ? View.VISIBLE : View.GONE);
                // Any edit to the phone number clears all three boxes, so the terms must be agreed
                // again before submitting.
                if (masterCheck.isChecked()) {
                    masterCheck.setChecked(false);
                    termsCheck.setChecked(false);
                    privacyCheck.setChecked(false);
                    saveTermsAgreement();
                }
                updateSubmitButton(context);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // 클릭 시에도 컨테이너 표시
        phoneInput.setOnClickListener(v -> showPhoneContainer(v));
        // 엔터 키 입력 처리
        phoneInput.setOnEditorActionListener((v, actionId, event) -> onPhoneEditorAction(v, actionId, event));
    }

    /**
     * Queues showDialog on the calling thread's looper instead of showing at once, so the loading
     * dialog appears on a later pass of that loop.
     */
    public void showDialogDelayed() {
        // 로딩 다이얼로그 표시
        if (dialog != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            });
        }
    }

    private void showDialog() {
        dialog.show();
    }

}

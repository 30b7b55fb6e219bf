/*
 * Pages through an array of quizzes in a ViewPager. instantiateItem inflates a page with its
 * scroll view hidden, caches the quiz under its position, and asks QuizApi for that quiz's result.
 * DetailResultCallback receives the answer, cancels the position's queued runnable and calls
 * populatePage. populatePage wires the phone input to FocusScrollListener, PhoneTextWatcher,
 * ShowPanelClickListener and SubmitEditorActionListener, fills the texts, and only then shows the
 * page. The next button runs submitAnswer, which checks the shared phoneValid flag and the two
 * animations. It then asks QuizApi for the winners and sends a non-null reply through
 * QuizResultForwarder to resultCallback.
 */
package app.reward.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.QuizDetailResponse;
import com.zensatia.rewardevent.control.model.QuizDetailResultResponse;
import com.zensatia.rewardevent.control.model.QuizResultResponse;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.WeakHashMap;

import network.ErrorCode;
import network.ResultCallback;
import quizapi.QuizApi;
import util.ViewUtils;

public class QuizPagerAdapter extends PagerAdapter {
    private QuizDetailResponse[] quizzes = null;
    /**
     * Maps a page position to the quiz loaded for it and is read back by getQuizDetail.
     */
    private WeakHashMap<Integer, QuizDetailResponse> quizCache = null;
    /**
     * Static and shared by every instance, keyed by page position; the constructor replaces it
     * with a fresh map.
     */
    static HashMap<Integer, Runnable> pendingRunnables = new HashMap();
    final Context context;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the adapter.
     */
    Handler handler = null;

    private AnimationDrawable hintAnimation = null;
    private AnimationDrawable errorAnimation = null;

    /**
     * Receives the winners response for a submitted phone number, passed on only when it is
     * non-null.
     */
    final network.ResultCallback<QuizResultResponse> resultCallback;

    public QuizPagerAdapter(Context context,
                            network.ResultCallback<Integer> errorPatternCallback,
                            ResultCallback<QuizResultResponse> result,
                            QuizDetailResponse[] quizzes) {
        // Every page is inflated with the application context, which also supplies the input
        // method service.
        this.context = context.getApplicationContext();
        this.quizzes = quizzes;
        this.quizCache = new WeakHashMap<>();
        this.resultCallback = result;
        this.handler = new Handler();
        pendingRunnables = new HashMap<>();
    }

    /**
     * Must run after the page is inflated, since it looks up all views by id in the page. It
     * registers listeners on the same phone input each time it is called.
     */
    @SuppressLint("SetTextI18n")
    final void populatePage(final ViewGroup page, final QuizDetailResponse quiz, final QuizDetailResultResponse detailResult) {
        NestedScrollView scrollView = page.findViewById(ViewIds.page_scroll);

        TextView title = page.findViewById(ViewIds.quiz_title);
        TextView totalDraws = page.findViewById(ViewIds.total_draw_count);

        TextView endDate = page.findViewById(ViewIds.end_date);
        TextView resultDate = page.findViewById(ViewIds.result_date);

        RecyclerView resultList = page.findViewById(ViewIds.result_list);

        View padding = page.findViewById(ViewIds.bottom_spacer);

        ViewGroup root = page.findViewById(ViewIds.input_section);

        EditText phoneInput = page.findViewById(ViewIds.phone_input);

        View keyboardPanel = page.findViewById(ViewIds.keyboard_panel);
        TextView nextButton = page.findViewById(ViewIds.next_button);

        ConstraintLayout inputContainer = page.findViewById(ViewIds.input_bar);

        // While the page is attached, each layout pass syncs the input's focus with whether the
        // soft keyboard is shown.
        ViewTreeObserver vto = phoneInput.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener focusListener = () -> {
            updateFocus(phoneInput, keyboardPanel);
        };
        vto.addOnGlobalLayoutListener(focusListener);
        phoneInput.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps a single registration when a page is detached and
                // attached again.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(focusListener);
                v.getViewTreeObserver().addOnGlobalLayoutListener(focusListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(focusListener);
            }
        });

        // The four listeners share this adapter: the watcher writes phoneValid and the submit path
        // reads it.
        phoneInput.setOnFocusChangeListener(new FocusScrollListener(this, scrollView, root, keyboardPanel, inputContainer, padding));

        phoneInput.addTextChangedListener(new PhoneTextWatcher(this, phoneInput, nextButton, page));

        phoneInput.setOnClickListener(new ShowPanelClickListener(this, keyboardPanel));

        phoneInput.setOnEditorActionListener(new SubmitEditorActionListener(this, phoneInput));

        title.setText(quiz.quizDetail.title);
        // An empty total draw count is shown as 0.
        if (TextUtils.isEmpty(quiz.quizDetail.totalDrawCount))
            totalDraws.setText("" + 0);
        else
            totalDraws.setText("" + quiz.quizDetail.totalDrawCount);

        endDate.setText(new SimpleDateFormat("M/dd").format(quiz.quizDetail.endDate));
        resultDate.setText(new SimpleDateFormat("M/dd").format(quiz.quizDetail.resultDate));

        ResultCallback winnerResult = new QuizResultForwarder(this);

        // Disabled until PhoneTextWatcher sees a complete number.
        inputContainer.setEnabled(false);

        nextButton.setOnClickListener(v -> {
            submitAnswer(phoneInput, winnerResult, quiz, v);
        });

        PrizeAdapter prizeAdapter = new PrizeAdapter(context, quiz, detailResult);
        resultList.setAdapter(prizeAdapter);

        // The page becomes visible only here, after a detail result arrived.
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is sent unless the number is marked valid, neither animation is running, and the
     * text is non-empty.
     */
    private void submitAnswer(EditText phoneInput,
                              ResultCallback winnerResult, QuizDetailResponse quiz, View v) {
        if (!phoneValid)
            return;

        // setAnimations must have been called before the button is tapped, because both animations
        // are dereferenced here.
        if (hintAnimation.isRunning() || errorAnimation.isRunning())
            return;

        String phoneNo = phoneInput.getText().toString();

        if (TextUtils.isEmpty(phoneNo) || context == null)
            return;

        // Focus is cleared and the keyboard hidden before the request, so the focus listener
        // restores the footer and hides the keyboard bar.
        phoneInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

        // The reply goes to QuizResultForwarder, which drops a null response.
        QuizApi.getInstance().fetchQuizWinners((result, error) -> {
            QuizResultResponse resultResponse = (QuizResultResponse) result;
            winnerResult.onResult(resultResponse, error);

        }, quiz.quizDetail._id, phoneNo);
    }

    /**
     * When the keyboard is shown the input takes focus; when it is hidden a focused input loses
     * focus and the panel is hidden. With the keyboard hidden and no focus, nothing changes.
     */
    private static void updateFocus(EditText phoneInput, View keyboardPanel) {
        if (ViewUtils.isKeyboardShown(phoneInput.getRootView()))
            phoneInput.requestFocus();
        else if (phoneInput.hasFocus()) {
            phoneInput.clearFocus();
            keyboardPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cancels any queued runnable for the page being destroyed before its view is removed.
        if (pendingRunnables.containsKey(position)) {
            handler.removeCallbacks(pendingRunnables.get(position));
            pendingRunnables.remove(position);
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return quizzes.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated but attached to the container only after its detail request has
        // been started.
        final ViewGroup page = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.quiz_page, container, false);

        final RelativeLayout rootLayout = page.findViewById(ViewIds.page_root);
        final NestedScrollView scrollView = page.findViewById(ViewIds.page_scroll);

        // Stays hidden until populatePage runs; if no result arrives, the page stays blank.
        scrollView.setVisibility(View.GONE);

        var detailResult = new ResultCallback() {
            private static void forwardResult(network.ResultCallback callback,
                                              final QuizDetailResultResponse resultResponse, ErrorCode error) {
                // The error code is dropped and null is passed on instead.
                callback.onResult(resultResponse, null);
            }

            @Override
            public void onResult(final Object data, ErrorCode errorCode) {
                final QuizDetailResponse quiz = (QuizDetailResponse) data;

                loadDetail(quiz);
            }

            public void loadDetail(final QuizDetailResponse quiz) {
                if (null != quiz) {
                    // Cached before the request is made, so getQuizDetail can return the quiz
                    // while its result is still loading.
                    quizCache.put(position, quiz);

                    ResultCallback displayResultCallback = new DetailResultCallback(QuizPagerAdapter.this, position, page, quiz);
                    QuizApi.getInstance().fetchQuizResult((result, error) -> {
                        forwardResult(displayResultCallback, result, error);
                    }, quizzes[position].quizDetail._id, 10000);
                }
            }
        };

        // Starts loading straight away with the quiz at this position; onResult takes the same
        // path when a quiz arrives as callback data.
        detailResult.loadDetail(quizzes[position]);

        container.addView(page);

        return page;
    }

    /**
     * Returns null for a position whose page has not been instantiated.
     */
    public QuizDetailResponse getQuizDetail(int currentItem) {
        return quizCache.get(currentItem);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * One flag for the whole adapter; every page's watcher writes it and every page's submit reads
     * it.
     */
    boolean phoneValid = false;

    /**
     * Both animations are checked by submitAnswer, so this must be called before any submit.
     */
    public void setAnimations(AnimationDrawable animation, AnimationDrawable errorAnimation) {
        this.hintAnimation = animation;
        this.errorAnimation = errorAnimation;
    }

    // Forces every page to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

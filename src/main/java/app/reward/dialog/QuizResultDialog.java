/*
 * Shows a full-height bottom sheet that pages through quizzes and, when a quiz result arrives,
 * overlays either a rank or a no-rank animation and message. The two-argument constructor supplies
 * the quizzes. onCreateView reads every view and animation into fields and only then calls
 * setupPager, because the pager adapter receives the animations and its result callback uses the
 * layouts. HideViewsTask and StopAndHideClickListener share the package-private fields to stop the
 * animations and hide the overlay. A re-created dialog without quizzes dismisses itself.
 */
package app.reward.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zensatia.rewardevent.ColorIds;
import com.zensatia.rewardevent.FontIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.StyleIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.QuizDetailResponse;
import com.zensatia.rewardevent.control.model.QuizResultResponse;
import com.zensatia.rewardevent.util.CustomTypefaceSpan;

import app.reward.ui.QuizPagerAdapter;
import network.ErrorCode;
import network.ResultCallback;

public class QuizResultDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Set by the constructor, replaced by the host activity in onCreateView and cleared in
     * onDestroy.
     */
    private Context context;
    private ViewGroup rootView;
    /**
     * Set only by the two-argument constructor; null after re-creation through the no-argument
     * one.
     */
    private QuizDetailResponse[] quizzes;
    private ViewPager quizPager;
    private QuizPagerAdapter pagerAdapter;
    /**
     * Package-private, like the other unmarked fields, so HideViewsTask and
     * StopAndHideClickListener can reach them.
     */
    ConstraintLayout rankLayout;
    AnimationDrawable rankAnimation;
    private TextView rankText;
    ConstraintLayout noRankLayout;
    AnimationDrawable noRankAnimation;
    private TextView phoneText;
    Runnable hideTask;
    View resultOverlay = null;
    /**
     * A Handler built with no arguments posts to the looper of the thread that constructs this
     * dialog.
     */
    Handler handler = new Handler();

    private RelativeLayout container = null;
    public QuizResultDialog(Context context, QuizDetailResponse[] quizzes) {
        this.context = context;
        this.quizzes = quizzes;
    }

    public QuizResultDialog() {
    }

    private void setupPager() {
        this.quizPager = rootView.findViewById(ViewIds.quizPager);

        container = rootView.findViewById(ViewIds.pagerContainer);

        ViewGroup close = rootView.findViewById(ViewIds.closeButton);
        close.setOnClickListener(this);

        // The adapter gets two callbacks: one that jumps the pager to a page index, and one that
        // shows the rank or no-rank overlay for a result.
        this.pagerAdapter = new QuizPagerAdapter(this.context, (index, errorCode) -> this.scrollToPage(index, errorCode), new ResultCallback() {
            @Override
            public void onResult(Object result, ErrorCode errorCode) {
                QuizResultResponse rankResult = (QuizResultResponse)result;
                if(rankResult.rank == -1) { // No rank
                    noRankAnimation.start();
                    resultOverlay.setVisibility(View.VISIBLE);
                    noRankLayout.setVisibility(View.VISIBLE);
                    phoneText.setText(rankResult.phone);
                } else { // rank
                    rankAnimation.start();
                    resultOverlay.setVisibility(View.VISIBLE);
                    rankLayout.setVisibility(View.VISIBLE);
                    String phoneText = rankResult.phone;
                    // rank is zero-based, so rank 2 is shown as "3" followed by the suffix string.
                    String rankText = ""+(rankResult.rank+1);
                    QuizDetailResponse currentQuiz = pagerAdapter.getQuizDetail(quizPager.getCurrentItem());
                    String rankTextPostfix = context.getResources().getString(StringIds.rankSuffix);
                    // Exactly one prize on the current page's quiz selects the single-prize
                    // template; any other count, zero included, selects the multiple-prize one.
                    String message = currentQuiz.quizDetail.prizeList.size() == 1 ? context.getResources().getString(StringIds.rankMessageSinglePrize) : context.getResources().getString(StringIds.rankMessageMultiplePrizes);
                    // Example: with rank 2 the __RANK__ placeholder becomes "3" plus the suffix,
                    // and __PHONE__ becomes the phone text.
                    message = message.replace("__PHONE__", ""+phoneText).replace("__RANK__", rankText + rankTextPostfix);
                    SpannableString str = new SpannableString(message);
                    // indexOf finds the first occurrence of the phone text in the finished
                    // message; the span is applied only when it is found.
                    int sPos = message.indexOf(phoneText);
                    int ePos = sPos + phoneText.length();

                    if(sPos != -1) {
                        Typeface typeface = ResourcesCompat.getFont(context.getApplicationContext(), FontIds.highlightFont);
                        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
                        str.setSpan(typefaceSpan, sPos, ePos, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The phone gets both the highlight font and colour; the rank below gets
                        // only the font.
                        int color = context.getResources().getColor(ColorIds.highlightText);
                        str.setSpan(new ForegroundColorSpan(color), sPos, ePos, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sPos = message.indexOf(rankText + rankTextPostfix);
                    ePos = sPos + (rankText + rankTextPostfix).length();
                    if(sPos != -1) {
                        Typeface typeface = ResourcesCompat.getFont(context.getApplicationContext(), FontIds.highlightFont);
                        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
                        str.setSpan(typefaceSpan, sPos, ePos, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The qualified name is needed because the local String rankText shadows the
                    // TextView field.
                    QuizResultDialog.this.rankText.setText(str);
                }
            }
        },
        this.quizzes);

        quizPager.setAdapter(this.pagerAdapter);
        this.pagerAdapter.setAnimations(rankAnimation, noRankAnimation);
    }

    private void scrollToPage(Integer index, ErrorCode errorCode) {
        // Jumps straight to the page without a smooth scroll.
        quizPager.setCurrentItem(index.intValue(), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the close and the dismiss buttons route here and dismiss the dialog.
        if(id == ViewIds.closeButton || id == ViewIds.dismissButton) {
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.quizResultDialogTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        rootView = null;
        quizPager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the host activity as context, so the resource and font lookups use the live
        // activity.
        context = getActivity();

        // Recreated by the system without quizzes, so there is nothing to show.
        if (quizzes == null) {
            dismissAllowingStateLoss();
            // Returning null gives the fragment no content view.
            return null;
        }

        this.rootView = (ViewGroup)inflater.inflate(LayoutIds.quizResultDialog, container, false);
        this.rootView.findViewById(ViewIds.dismissButton).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.dismissButton).setOnClickListener(this);
        this.resultOverlay = rootView.findViewById(ViewIds.resultOverlay);
        this.rankLayout = rootView.findViewById(ViewIds.rankLayout);
        // The cast requires the ImageView's background to be an AnimationDrawable; any other
        // drawable throws ClassCastException.
        this.rankAnimation = (AnimationDrawable)((ImageView)rootView.findViewById(ViewIds.rankAnimationView)).getBackground();
        rankText = rootView.findViewById(ViewIds.rankText);
        this.noRankLayout = rootView.findViewById(ViewIds.noRankLayout);
        this.noRankAnimation = (AnimationDrawable)((ImageView)rootView.findViewById(ViewIds.noRankAnimationView)).getBackground();
        phoneText = rootView.findViewById(ViewIds.phoneText);
        // StopAndHideClickListener removes this task from the handler queue.
        hideTask = new HideViewsTask(this);
        resultOverlay.setOnClickListener(new StopAndHideClickListener(this));
        // Must run after the animation and layout fields above are assigned, since it hands the
        // animations to the adapter.
        setupPager();

        // pager container takes 90% of the screen height
        RelativeLayout parent = this.container;
        // Example: a 1999 px tall display gives 1999 / 100 * 90 = 1799.1, truncated to 1799.
        int height = (int) (getResources().getDisplayMetrics().heightPixels / 100.f * 90);
        // The cast assumes the pager container sits directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) parent.getLayoutParams();
        layoutParams.height = height;
        parent.setLayoutParams(layoutParams);

        return this.rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        v.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener on its first call makes the expansion happen once;
                        // the older method name is used below Jelly Bean.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // expand the bottom sheet fully with a transparent background
                        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                        // Expanding the Material sheet container skips the collapsed peek state,
                        // and the transparent background leaves only the inflated layout's own
                        // background.
                        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
    }


}

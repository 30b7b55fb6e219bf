/*
 * Shows a bottom-sheet dialog with a paged quiz list that also serves as an 11-character
 * search-result list, a gift result list, a winner review banner, a bonus component and a ticket
 * counter. onCreateView wires the views and listeners, builds a progress dialog, fetches open
 * quizzes for the result list and, when enabled, winner reviews. The quiz list and search results
 * share one adapter: isSearchMode decides which page counters and fetch method the scroll and
 * refresh handlers use, and quizList keeps the main results so clearing a search can restore them
 * without a request. Each fetch shows the progress dialog and its callback dismisses it through a
 * posted DismissProgressRunnable. A preference listener keeps the ticket count current until
 * onDestroy removes it.
 */
package app.reward.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.zensatia.rewardevent.DrawableIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.StringIds;
import com.zensatia.rewardevent.StyleIds;
import com.zensatia.rewardevent.ViewIds;
import com.zensatia.rewardevent.control.model.QuizDetailListRes;
import com.zensatia.rewardevent.control.model.QuizDetailResponse;
import com.zensatia.rewardevent.control.model.QuizModel;
import com.zensatia.rewardevent.control.model.QuizReviewResponse;
import com.zensatia.rewardevent.control.model.Review;
import com.zensatia.rewardevent.ui.adapter.BonusComponent;
import com.zensatia.rewardevent.ui.adapter.ReviewComponent;

import quizapi.QuizApi;
import app.click.SingleClickListener;
import network.ErrorCode;
import network.ResultCallback;
import prefs.PrefsUtil;
import app.reward.GiftEventLogger;
import app.reward.RewardManager;
import app.reward.ui.QuizListAdapter;
import app.reward.ui.QuizListAdapter2;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizListDialogFragment extends BottomSheetDialogFragment {
    private static final String TAG = "RES/"+QuizListDialogFragment.class.getSimpleName();

    // 퀴즈 이벤트 목록용 컴포넌트들
    private SwipeRefreshLayout swipeRefreshLayout; // 퀴즈 이벤트목록 풀다운 컴포넌트
    /**
     * Package-private because DismissProgressRunnable dismisses it. It stays null until
     * onCreateView builds it, so showLoading does nothing before then.
     */
    Dialog progressDialog; // 로딩창
    NestedScrollView scrollView;
    TextView subtitleText;
    private QuizListAdapter quizAdapter;
    private RecyclerView recyclerView; // 다이얼로그 퀴즈 목록 부분
    private ViewGroup rootView;
    private Context context;
    private RelativeLayout contentLayout = null;
    private ViewGroup mainLayout = null; // 메인 레이아웃 부분
    private ViewGroup searchLayout = null; // 검색 부분
    private EditText searchInput = null; // 검색어 입력
    private View focusHintView = null; // 검색어 바텀 라인 부분
    private TextView searchButton = null; // 검색 버튼
    private ImageView clearButton = null; // 검색 취소 버튼
    private ImageView searchIcon = null; // 검색 아이콘
    private TextView emptyText = null; // 데이터 없음 문구 부분
    RecyclerView resultRecyclerView = null; // 기프트 지급 결과 목록 컴포넌트
    QuizListAdapter2 resultAdapter; // 기프트 지급 결과 어댑터
    private TextView ticketCountText = null; // 티켓 개수
    private BonusComponent bonusComponent = null; // 바 보너스 레이아웃
    /**
     * Read only when a RewardDialog is opened: while true, that dialog is told not to notify on
     * dismiss.
     */
    boolean isPending = false;
    /**
     * The main list's paging bound and zero-based page index. Another page is requested only while
     * currentPage + 1 < totalPages, so the starting pair 1/0 allows no further page until a
     * response replaces totalPages.
     */
    private int totalPages = 1; // 페이지 총 수
    private int currentPage = 0; // 현재 페이지
    /**
     * The same bound and index pair for search mode, reset to 1/0 whenever a new search or a
     * refresh starts.
     */
    private int searchTotalPages = 1; // 검색 페이지 총 수
    private int searchCurrentPage = 0; // 검색 현재 페이지
    /**
     * Accumulates every main-list page loaded so far. resetSearchState refills the shared adapter
     * from it after a search is cleared.
     */
    ArrayList<QuizDetailResponse> quizList = new ArrayList<>(); // 퀴즈 목록
    /**
     * Accumulates search pages. When a later search response is empty, this list is put back into
     * the adapter.
     */
    ArrayList<QuizDetailResponse> searchResultList = new ArrayList<>(); // 검색 결과 목록
    private boolean isSearchMode = false;
    private ReviewComponent reviewComponent = null; // bottom 배너 컴포넌트
    /**
     * Counts taps on the version label. resetToMainView also sets it back to zero.
     */
    private int versionTapCount = 0;
    /**
     * Registered with PrefsUtil in onCreateView and removed in onDestroy.
     */
    private PrefsUtil.ChangeListener ticketListener = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tap outside the sheet does not close it. Closing goes through the two close buttons or
        // through back-key events that onBackKey leaves unconsumed.
        getDialog().setCanceledOnTouchOutside(false);
    }

    // 프로그래스 다이얼로그
    public void showLoading() {
        if (progressDialog != null) {
            // The show is posted to the calling thread's looper, so the dialog appears after the
            // current call returns rather than inside it.
            new Handler().post(this::showProgress);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields are set to null again in onDestroy. Callbacks test context to detect a
        // destroyed fragment.
        context = getActivity();
        rootView = (ViewGroup) inflater.inflate(LayoutIds.quizListDialog, container, false);

        // SDK 앱 정보가 없으면 다이얼로그를 닫는다
        if(RewardManager.sdkApp==null) {
            // The dismiss is posted to the main looper instead of being called while the view is
            // still being created. The bare inflated view is returned with no fields wired, which
            // is why onPause, onResume and onDestroy null-check the components.
            new Handler(Looper.getMainLooper()).post(this::dismissDialog);
            return rootView;
        }

        // 컨텐츠 layout
        contentLayout = rootView.findViewById(ViewIds.contentLayout);

        scrollView = rootView.findViewById(ViewIds.scrollView);
        subtitleText = rootView.findViewById(ViewIds.subtitleText);
        recyclerView = rootView.findViewById(ViewIds.quizList);
        mainLayout = rootView.findViewById(ViewIds.mainLayout);

        TextView versionText = (TextView) rootView.findViewById(ViewIds.versionText);
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionTapCount++;
                // For example, taps one to nine do nothing; on the tenth, 10 % 10 == 0, so the
                // toast shows and the count starts over.
                if((versionTapCount%10)==0) {
                    versionTapCount = 0;
                    Toast.makeText(context, "SDK VERSION : 1.0.22", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // bottom 이벤트 담첨자 배너 컴포넌트
        reviewComponent = (ReviewComponent) rootView.findViewById(ViewIds.reviewComponent);
        reviewComponent.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Review review = reviewComponent.getCurrentReview();
                // A banner click with no current review is ignored. Otherwise the review's quiz id
                // is used to fetch the detail, and openQuizDetail drops a null result.
                if(review==null) {
                    return;
                }

                // quizId 기반 퀴즈 상세 API 콜
                QuizApi.getInstance().fetchQuizDetail(new ResultCallback() {
                    @Override
                    public void onResult(Object data, ErrorCode error) {
                        QuizDetailResponse model = (QuizDetailResponse) data;
                        openQuizDetail(model);
                    }
                }, review.quizId);
            }
        });

        // 이벤트 타이틀 텍스트
        TextView eventTitleText = (TextView) rootView.findViewById(ViewIds.eventTitleText);
        String eventTitleString = RewardManager.sdkApp.getEventTitleText();
        eventTitleText.setText(eventTitleString);

        // 퀴즈 검색 부분
        searchLayout = rootView.findViewById(ViewIds.searchLayout);

        // 티켓 개수, 닫기 버튼
        ticketCountText = (TextView) rootView.findViewById(ViewIds.ticketCountText);
        int eventTickets = PrefsUtil.getTicketCount(context);
        // The count is concatenated into a String because setText with a bare int would treat the
        // number as a resource id.
        ticketCountText.setText(eventTickets+"");

        ViewGroup closeView = (ViewGroup) rootView.findViewById(ViewIds.closeButton);// 이벤트 타이틀의 닫기 버튼
        // Both buttons close the sheet the same way, through dismissAllowingStateLoss.
        closeView.setOnClickListener(view -> onCloseClick(view));
        ViewGroup dismissView = (ViewGroup) rootView.findViewById(ViewIds.dismissButton);// 이벤트 닫기 버튼
        dismissView.setOnClickListener(view -> onDismissClick(view));
        swipeRefreshLayout = rootView.findViewById(ViewIds.swipeRefreshLayout); // 퀴즈 이벤트 목록

        // 검색 부분
        ViewGroup searchOffViewLayout = (ViewGroup) rootView.findViewById(ViewIds.searchOffLayout);
        // This layout returns to the main view and reloads page 0. The icon below does the
        // opposite: it hides the main layout and shows the search layout.
        searchOffViewLayout.setOnClickListener(view -> onSearchResetClick(view));
        ImageView searchOffView = (ImageView) rootView.findViewById(ViewIds.searchOffView);
        searchOffView.setOnClickListener(view -> onSearchCancelClick(view));
        ViewGroup searchInputView = (ViewGroup) rootView.findViewById(ViewIds.searchInputLayout);
        searchInput = (EditText) rootView.findViewById(ViewIds.searchInput);

        // 가상 키보드가 나올 경우엔 포커스를 주고 안나올 경우엔 포커스를 해제한다.
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateSearchFocus());
        focusHintView = rootView.findViewById(ViewIds.focusHintLine);
        searchButton = (TextView) rootView.findViewById(ViewIds.searchButton);
        clearButton = (ImageView) rootView.findViewById(ViewIds.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the main list from quizList without a network request, after the
                // keyboard is hidden.
                hideKeyboard();
                resetSearchState();
            }
        });
        searchIcon = (ImageView) rootView.findViewById(ViewIds.searchIcon);
        searchInput.setOnFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view,hasFocus));
        searchButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A new search switches the scroll and refresh handlers to search mode and
                // restarts search paging at page 0. Passing true clears earlier results before the
                // first page is added.
                isSearchMode = true;
                searchTotalPages = 1;
                searchCurrentPage = 0;
                searchQuizList(0, true);
            }

        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The search button shows only when the input is exactly 11 characters long; at 10
                // or 12 it is hidden. Showing it also hides the clear button.
                if (searchInput.getText().toString().length() == 11) {
                    searchButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);

                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The Next action hides the keyboard and drops focus. At 11 characters it also
                // runs the search through the button's click listener. Returning true consumes the
                // action; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    searchInput.clearFocus();
                    if (searchInput.getText().toString().length() == 11) {
                        searchButton.callOnClick();
                    }
                    return true;
                }
                return false;
            }
        });

        // 프로그래스 다이얼로그
        progressDialog = new Dialog(getContext(), StyleIds.progressDialogTheme);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setCancelable(false);
        ProgressBar progressBar = new ProgressBar(requireActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.addContentView(progressBar, params);

        // 기프트 지급 결과 목록
        resultAdapter = new QuizListAdapter2(context);
        // Entry clicks in the result list arrive in onGiftEnterResult with the clicked item as
        // data.
        resultAdapter.setClickListener((Object data, ErrorCode error) -> onGiftEnterResult(data, error));
        resultRecyclerView = rootView.findViewById(ViewIds.resultList);
        emptyText = rootView.findViewById(ViewIds.emptyText);
        resultRecyclerView.setAdapter(resultAdapter);
        // Separates result rows with the divider drawable instead of the default divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(DrawableIds.listDivider, null);
        dividerItemDecoration.setDrawable(drawable);
        resultRecyclerView.addItemDecoration(dividerItemDecoration);

        // 퀴즈 이벤트 목록 새로고침 액션
        swipeRefreshLayout.setOnRefreshListener(() -> onRefresh());

        // 퀴즈 이벤트 목록의 스크롤에 따른 동작
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging fires when the last fully visible row is the adapter's last item. With 20
                // items loaded, position 19 gives 19 + 1 == 20, so the page counter is increased
                // before the next page is fetched. The page-limit check runs first, so the last
                // page never triggers a request.
                int lastVisibleItemPosition = ((LinearLayoutManager) (recyclerView.getLayoutManager())).findLastCompletelyVisibleItemPosition();
                int itemTotalCount = quizAdapter.getItemCount(); // 항목 전체 개수
                if (isSearchMode) {
                    if ((searchCurrentPage + 1) >= searchTotalPages) { // 더 이상 불러 올 페이지가 없으면 다음 페이지 불러오지 않음
                        return;
                    }

                    if (lastVisibleItemPosition + 1 == itemTotalCount) { // 불러 온 퀴즈 이벤트 목록 마지막에 스크롤 한 경우
                        searchCurrentPage++;
                        searchQuizList(searchCurrentPage, false);
                    }
                } else {
                    if ((currentPage + 1) >= totalPages) { // 더 이상 불러 올 페이지가 없으면 다음 페이지 불러오지 않음
                        return;
                    }
                    if (lastVisibleItemPosition + 1 == itemTotalCount) { // 불러 온 퀴즈 이벤트 목록 마지막에 스크롤 한 경우
                        currentPage++;
                        loadQuizList(currentPage, false);
                    }
                }
            }
        });

        // 퀴즈 목록 어댑터
        quizAdapter = new QuizListAdapter(context, new ArrayList<>(), System.currentTimeMillis(), new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizDetailResponse quiz = (QuizDetailResponse) data;
                // Callbacks that arrive after onDestroy has cleared context do nothing.
                if (context == null || quizAdapter == null) {
                    return;
                }

                // Only quizzes whose progress equals FINISH record a read time and open their
                // detail. Other clicks only redraw the list.
                if (TextUtils.equals(quiz.quizDetail.progress, QuizApi.QuizProgress.FINISH.getString())) {
                    // 읽음 시각 기록
                    String quizId = quiz.quizDetail._id;
                    HashMap<String, Long> savedReadMap = PrefsUtil.loadMap(context, "EVENT_READ");
                    // The first time, there is no saved map, so an empty one is started and this
                    // quiz becomes its only entry.
                    if (savedReadMap == null) {
                        savedReadMap = new HashMap<>();

                    }
                    long current = System.currentTimeMillis();
                    savedReadMap.put(quizId, current);

                    // 읽음 처리 업데이트 Shared Preference 반영
                    String readQuizJson = new Gson().toJson(savedReadMap);
                    // A local copy of the field is used for the preference write, which then goes
                    // directly through SharedPreferences.
                    Context context = QuizListDialogFragment.this.context;
                    SharedPreferences prefs = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("EVENT_READ", readQuizJson);
                    edit.apply();

                    openQuizDetail(quiz);
                }

                // The whole list is redrawn after every click so the adapter can show updated read
                // state.
                if (quizAdapter != null) {
                    // 읽음 처리 업데이트
                    quizAdapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(quizAdapter);
        bonusComponent = (BonusComponent) rootView.findViewById(ViewIds.bonusComponent);
        ticketListener = new PrefsUtil.ChangeListener() {
            @Override
            public void onChanged(String key, String value) {
                if ("EVENT_TICKET".equals(key)) {
                    // The UI update is posted to the main looper, so it runs on the main thread
                    // whichever thread reports the change. Other keys are ignored.
                    new Handler(Looper.getMainLooper()).post(this::refreshTicketCount);
                }
            }

            private void refreshTicketCount() {
                // The posted refresh can run after onDestroy, so a null context skips it. The
                // result list is redrawn along with the counter.
                if(context!=null) {
                    int eventTickets = PrefsUtil.getTicketCount(context);
                    ticketCountText.setText(eventTickets + "");
                    resultAdapter.notifyDataSetChanged();
                }
            }
        };

        PrefsUtil.addListener(ticketListener);

        // The bonus component is shown and reloaded only when key names exist and the list is
        // non-empty.
        if (RewardManager.keyNames != null && !RewardManager.keyNames.isEmpty()) {
            bonusComponent.setVisibility(View.VISIBLE);
            bonusComponent.reloadItems();
        } else {
            bonusComponent.setVisibility(View.GONE);
        }
        // 확장형 layout이므로 View 높이 지정.
        ConstraintLayout.LayoutParams sheetParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        // The content takes 95% of the screen height. For example, 2000 px gives 2000 / 100f * 95
        // = 1900; the float result is truncated by the int cast.
        int sheetHeight = (int)(getResources().getDisplayMetrics().heightPixels / 100f * 95);
        sheetParams.height = sheetHeight;
        contentLayout.setLayoutParams(sheetParams);

        // The gift result list loads immediately. The main quiz list fills only through
        // resetToMainView or a pull-to-refresh.
        loadGiftInfo();

        // Winner reviews are requested only when the app enables them; otherwise the banner stays
        // hidden.
        if(RewardManager.sdkApp.isWinnerNotiEnabled()) {
            // 이벤트 당첨자 노출 API
            QuizApi.getInstance().fetchReviews((data, error)-> onWinnerReviewsLoaded(data, error));
        }
        else {
            reviewComponent.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void onWinnerReviewsLoaded(QuizReviewResponse model, ErrorCode error) {
        // The banner is shown and started only with at least one review. A null model or empty
        // contents hides it.
        if (model != null && model.contents != null && !model.contents.isEmpty()) {
            reviewComponent.setVisibility(View.VISIBLE);
            reviewComponent.setReviews((ArrayList<Review>) model.contents);
            reviewComponent.start();
        } else {
            reviewComponent.setVisibility(View.GONE);
        }
    }
    /**
     * Runs as the RewardDialog result listener. A non-null model refreshes the gift result list.
     */
    private void onQuizModelLoaded(Object data, ErrorCode error) {
        QuizModel model = (QuizModel) data;
        if(model!=null) {
            // 퀴즈 이벤트 목록 정보 업데이트
            loadGiftInfo();
        }
    }

    /**
     * Back presses are handled in priority order. With visible search results, the search is
     * cleared. With a focused input, the view resets and reloads. With the main layout visible,
     * the view switches to the search layout. Only ACTION_UP is consumed; down events and other
     * cases return false, and the dialog's default back handling then applies.
     */
    private boolean onBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        if (clearButton != null && keyCode == KeyEvent.KEYCODE_BACK && clearButton.getVisibility() == View.VISIBLE) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // 검색 시에 퀴즈 목록 및 검색 창 상태 초기화
                resetSearchState();
                return true;
            }
        } else if (searchInput != null && keyCode == KeyEvent.KEYCODE_BACK && searchInput.hasFocus()) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // 검색창에 포커스가 있을 경우 검색어 초기화 후 전체 퀴즈 목록 유지
                searchInput.clearFocus();
                resetToMainView();
                return true;
            }
        }
        // Search 창이 켜져있는 경우 search 창을 닫고 main 화면으로 돌아가도록 한다.
        else if (mainLayout != null && mainLayout.getVisibility() == View.VISIBLE) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                mainLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                return true;
            }
        }
        return false;
    }

    private void loadGiftInfo() {
        // Refreshes the gift result list through onListLoaded.
        QuizApi.getInstance().fetchOpenQuizzes((data, error)-> onListLoaded(data, error)); // 기프트 리스트 정보 갱신.
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    // 프로그래스바 노출
    private void showProgress() {
        progressDialog.show();
    }

    private void resetSearchState() {
        // 다시 전체 이벤트 목록을 출력하도록 설정
        quizAdapter.setItems(new ArrayList<>());
        isSearchMode = false;
        clearButton.setVisibility(View.GONE);
        recyclerView.scrollToPosition(0);
        searchIcon.setVisibility(View.VISIBLE);
        searchInput.setText("");
        if(!quizList.isEmpty()) {
            quizAdapter.addItems(quizList);
        }

        // An empty quizList leaves the adapter empty, so the no-quiz message replaces the list.
        if (quizAdapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(StringIds.noQuizList);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            emptyText.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void resetToMainView(){
        // 버전 Tap 카운트 리셋
        versionTapCount = 0;

        // 변수 모두 초기화
        isSearchMode = false;
        searchInput.setText("");
        searchInput.clearFocus(); // Focus 여부를 가상 키보드 노출 여부로 판단하기 때문에 초기 상태를 Focus가 없는 상태로 설정.
        searchButton.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);

        mainLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        // Posted so the scroll runs after the visibility changes above have been applied.
        new Handler(Looper.getMainLooper()).post(this::scrollListToTop);

        // The bound is reset to 1 so no scroll paging starts before the page 0 response arrives.
        totalPages = 1;
        currentPage = 0;

        loadQuizList(0, true);
    }

    // 키보드 숨기기
    private void hideKeyboard(){
        // Does nothing once onDestroy has cleared context.
        if (context == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    // 리스트 최상단으로 이동
    private void scrollListToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    // 퀴즈 이벤트 목록 갱신
    private void loadQuizList(int page, boolean isRefresh) {
        // The progress dialog shown here is closed by the callback below.
        showLoading();
        QuizApi.getInstance().fetchWaitFinishQuizzes(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizDetailListRes response = (QuizDetailListRes) data;

                if (progressDialog != null) {
                    // If the callback runs on the same thread that called showLoading, this post
                    // queues behind the earlier show post, so the dismiss comes after the show.
                    new Handler().post(new DismissProgressRunnable(QuizListDialogFragment.this));
                }

                swipeRefreshLayout.setRefreshing(false);
                // The response's page count becomes the new paging bound for the scroll listener.
                totalPages = response.totalPages;
                ArrayList<QuizDetailResponse> items = new ArrayList<>();
                if (response.contents != null && !response.contents.isEmpty()) {
                    items = response.contents;
                }
                // A refresh drops both quizList and the adapter's rows before the new items are
                // added. A later page only appends.
                if (isRefresh) {
                    quizList.clear();
                    quizAdapter.setItems(new ArrayList<>());
                    quizAdapter.notifyDataSetChanged();
                }
                // An empty page leaves both lists unchanged, and the check below decides between
                // the list and the no-quiz message.
                if(!items.isEmpty()) {
                    quizList.addAll(items);
                    quizAdapter.addItems(items);
                }

                if (quizAdapter.getItemCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(StringIds.noQuizList);
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    emptyText.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Pull-to-refresh is enabled again here after onRefresh disabled it.
                swipeRefreshLayout.setEnabled(true);
            }
        }, currentPage, 20);
    }

    // 스크롤 뷰를 최상단으로 이동
    private void scrollToTop(DialogInterface dialogInterface) {
        // Runs when a RewardDialog is dismissed, returning the outer scroll view to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    // 다이얼로그 닫기
    private void onCloseClick(View view) {
        // State loss is allowed so a close click after the activity has saved its state still
        // dismisses the dialog instead of throwing.
        dismissAllowingStateLoss();
    }

    // SDK 에서 메인 퀴즈 이벤트 다이얼로그 종료 클릭
    private void onDismissClick(View view) {
        dismissAllowingStateLoss();
    }

    // 검색 리셋 클릭 이벤트
    private void onSearchResetClick(View view) {
        resetToMainView();
    }
    private void onSearchFocusChanged(View view, boolean hasFocus) {
        // Focus shows the hint line and the focused hint and hides the icon. On blur, the icon
        // comes back only when the input is empty, so typed text is not covered.
        if (hasFocus) {
            focusHintView.setVisibility(View.VISIBLE);
            searchInput.setHint(StringIds.searchHintFocused);
            searchIcon.setVisibility(View.GONE);

        } else {
            focusHintView.setVisibility(View.GONE);
            searchInput.setHint(StringIds.searchHint);
            if (searchInput.getText().toString().isEmpty()) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }
    }

    private void onSearchCancelClick(View view) {
        // Hides the main layout and shows the search layout without changing any list or paging
        // state.
        mainLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    private void onGiftEnterResult(Object data, ErrorCode error) {
        QuizModel model = (QuizModel) data;
        int eventTickets = PrefsUtil.getTicketCount(context);
        // The reward dialog opens only when the model is non-null and the saved tickets reach its
        // lockCount; a null lockCount counts as 0. For example, 3 tickets against a lockCount of 5
        // does nothing.
        if (model != null && eventTickets >= (model.lockCount != null ? model.lockCount : 0)) {
            // 퀴즈 참여 다이얼로그
            RewardDialog rewardDialog = new RewardDialog();

            rewardDialog.setQuiz(model);
            // Dismiss notification is requested only when sync is not disabled and isPending is
            // false.
            rewardDialog.setNotifyOnDismiss(!PrefsUtil.isSyncDisabled(getContext()) && !isPending);

            rewardDialog.setDismissListener((dialogInterface -> { scrollToTop(dialogInterface); }));
            rewardDialog.setResultListener(((quiz, quizError) -> { onQuizModelLoaded(quiz, quizError);}));

            FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
            ft.add(rewardDialog, RewardDialog.class.getName());
            // Committed allowing state loss, like the other dialogs opened from this sheet. The
            // click is logged only after the dialog is added.
            ft.commitAllowingStateLoss();
            GiftEventLogger.logEvent(context, "gift_enter_click");
        }
    }

    private void searchQuizList(int targetPage, boolean isRefresh) {
        showLoading();
        // Searches with the current input text and the search page counter. The search button is
        // hidden and the clear button shown on any response.
        QuizApi.getInstance().fetchWinnerList(new ResultCallback() {
            @Override
            public void onResult(Object data, ErrorCode error) {
                QuizDetailListRes response = (QuizDetailListRes) data;

                if (progressDialog != null) {
                    new Handler().post(new DismissProgressRunnable(QuizListDialogFragment.this));
                }
                swipeRefreshLayout.setRefreshing(false);
                searchButton.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
                hideKeyboard();
                searchInput.clearFocus();

                // A null response changes no list state. Only the empty-state check below runs,
                // using whatever the adapter already holds.
                if (response != null) {
                    searchTotalPages = response.totalPages;
                    ArrayList<QuizDetailResponse> items = new ArrayList<>();
                    if (response.contents != null && !response.contents.isEmpty()) {
                        items = response.contents;
                    }
                    // A refresh clears the saved results and the adapter before the new page is
                    // added.
                    if (isRefresh) {
                        searchResultList.clear();
                        quizAdapter.setItems(new ArrayList<>());
                    }
                    if(!items.isEmpty()) {
                        searchResultList.addAll(items);
                        quizAdapter.addItems(items);
                    }
                    else {
                        // 불러 올 데이터가 없는 경우 저장해 둔 검색 결과 목록으로 복구
                        quizAdapter.setItems(searchResultList);
                        quizAdapter.notifyDataSetChanged();
                    }

                }

                if (quizAdapter.getItemCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(StringIds.noSearchResult);
                    recyclerView.setVisibility(View.INVISIBLE);
                } else {
                    emptyText.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // Pull-to-refresh is enabled again, as at the end of loadQuizList.
                swipeRefreshLayout.setEnabled(true);
            }
        }, searchInput.getText().toString(), searchCurrentPage, 20);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Window 높이 전체 채우기. 배경색 투명
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the sheet is expanded
                // only once. The pre-Jelly Bean branch uses the older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Finds the Material bottom sheet container, opens it fully so the 95% content
                // height is visible, and clears its background so only the fragment's layout is
                // drawn.
                FrameLayout bottomSheetDialog = (FrameLayout) ((BottomSheetDialog) getDialog()).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetDialog);

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetDialog.setBackgroundColor(Color.TRANSPARENT);

            }
        });

        // Back keys go through onBackKey. A false return lets the dialog handle the key itself.
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> { return onBackKey(dialogInterface, keyCode, keyEvent);});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both components stop with the fragment and restart in onResume. The null checks cover
        // the early dismiss in onCreateView.
        if(bonusComponent!=null)
            bonusComponent.stop();
        if(reviewComponent!=null)
            reviewComponent.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(bonusComponent!=null)
            bonusComponent.start();
        if(reviewComponent!=null) {
            reviewComponent.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed so ticket changes stop reaching this fragment after it is destroyed.
        PrefsUtil.removeListener(ticketListener);
        if(bonusComponent!=null)
            bonusComponent.refresh();
        if(reviewComponent!=null)
            reviewComponent.stop();

        // Nulling context makes the later callbacks that check it return early.
        context = null;
        rootView = null;
    }

    private void dismissDialog() {
        // Target of the post made when the app information is missing during view creation.
        dismissAllowingStateLoss();
    }

    // 새로고침 액션
    private void onRefresh() {
        // 새로고침 중에는 풀다운 비활성화
        swipeRefreshLayout.setEnabled(false);
        // The pull gesture stays disabled until a list or search response enables it again, so a
        // second pull cannot start during loading.
        swipeRefreshLayout.setRefreshing(true);

        // Refreshes the mode currently shown, resetting that mode's counters and reloading from
        // page 0.
        if (isSearchMode == true) {
            searchTotalPages = 1;
            searchCurrentPage = 0;
            searchQuizList(0, true);
        } else {
            totalPages = 1;
            currentPage = 0;
            loadQuizList(0, true);
        }
    }

    private void onListLoaded(QuizDetailListRes res, ErrorCode error) {
        ArrayList<QuizDetailResponse> list = new ArrayList<>();
        // A null response or null contents shows an empty result list.
        if (res != null && res.contents != null) {
            list = res.contents;
        }

        resultRecyclerView.setVisibility(View.VISIBLE);
        resultAdapter.setQuizzes(list);

        // When sync is not disabled and the adapter reports an unlocked index other than -1,
        // ScrollToPositionTask is scheduled with a fresh two-element array. A zero delay still
        // runs it only after the current main-thread message.
        if (PrefsUtil.isSyncDisabled(getContext()) == false && resultAdapter.getUnlockedIndex() != -1) {
            int[] points = new int[2];
            new Handler(Looper.getMainLooper()).postDelayed(new ScrollToPositionTask(QuizListDialogFragment.this, points), 0);
        }

    }

    // 가상 키보드 노출 여부에 따라 검색창 포커스 갱신
    private void updateSearchFocus() {
       // Gets focus when the keyboard is shown and loses it when the keyboard closes. Since the
       // focus listener drives the hint and icon, these follow the keyboard.
       if (ViewUtils.isKeyboardShown(searchInput.getRootView())) {
           // Opened
           // 가상 키보드가 열리면 포커스를 준다
           searchInput.requestFocus();
       }
       else {
           // Closed
           // 가상 키보드가 닫히면 포커스가 있다면 삭제
           if (searchInput.hasFocus()) {
               searchInput.clearFocus();
           }
       }
    }

    private void openQuizDetail(QuizDetailResponse model) {
        if(model==null)
            return;

        // Wraps the single quiz in a one-element array and opens it in a QuizResultDialog added on
        // the activity's fragment manager.
        QuizDetailResponse[] param = {model};
        QuizResultDialog quizDlg = new QuizResultDialog(context, param);
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.add(quizDlg, QuizResultDialog.class.getName());
        ft.commitAllowingStateLoss();
    }
}

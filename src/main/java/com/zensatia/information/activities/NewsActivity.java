/*
 * Shows a list of news headlines with category filters and opens a chosen article in an embedded
 * WebView, switching between the two screens through setPageMode. News comes from
 * NewsPickRepository through loadNews, which refills the shared newsItems list that both adapters
 * read. Picking a category filters that list, and tapping a headline calls openNewsUrl. In article
 * mode the activity tracks reading time and scroll distance, and it reports a valid session when
 * the page is left after enough reading. A two-tap home button, driven by animations and a
 * Handler, closes the activity, and a bottom ad banner is loaded only when ads are on.
 */
package com.zensatia.information.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.ads.mediation.AdManager;
import com.zensatia.information.info_service.NewsPickRepository;
import com.zensatia.information.model.NewsItem;
import com.zensatia.information.model.NewsPickResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.AdActivity;
import com.zensatia.widgetweather.context.WApplication;

import app.settings.AdConfig2;
import app.net.ItemCallback;
import app.util.WidgetUtils;
import app.weather.forecast.CategoryAdapter;
import app.weather.forecast.NewsAdapter;
import app.weather.ui.web.UrlKeywordFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state for both page modes; initViews looks up the views, so it must run after
 * setContentView.
 */
public class NewsActivity extends AdActivity
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * MODE_HEADLINE shows the list, title and categories; MODE_FULL shows the article web layout;
     * setPageMode switches between them.
     */
    private static final int MODE_HEADLINE = 1;
    private static final int MODE_FULL = 2;

    WebView contentWebView;

    private ImageView backButton;
    private ImageView moreButton;

    private LinearLayout bottomBanner;

    /**
     * Set once showAds has requested a banner, so onResume destroys that banner only if ads were
     * turned off afterwards.
     */
    private boolean adsPending;
    /**
     * True from the start of the opening animation until hideHomeButton runs; a tap on the open
     * layout exits only while it is true.
     */
    private boolean homeOpen = false;
    private Runnable pendingHideTask;
    /**
     * Created when the activity object is constructed on the main thread, so the 1000 ms list
     * reveal and the 2000 ms home hide both run there.
     */
    private Handler handler = new Handler();
    /**
     * Reset each time article mode is entered; scrollDistance sums absolute scroll deltas in
     * pixels.
     */
    private long sessionStartTime;
    private int scrollDistance;

    private FrameLayout homeButtonLayout;
    private FrameLayout homeCloseLayout;
    private FrameLayout homeOpenLayout;
    private TextView homeTextView;

    private TextView loadingText;

    private RecyclerView newsRecycler;
    private RecyclerView categoryRecycler;
    private NewsAdapter newsAdapter;
    private CategoryAdapter categoryAdapter;
    private NewsPickRepository newsRepository;

    private List<NewsItem> newsItems;

    private ImageView closeButton;
    private RelativeLayout newsTitleLayout;
    private RelativeLayout webLayout;
    private FrameLayout newsListLayout;
    private int pageMode = MODE_HEADLINE;

    private Context appContext;

    /**
     * Sets the closed layout visible before the closing animations start, so no end listener is
     * needed to reach the final state.
     */
    private void hideHomeButton() {
        homeCloseLayout.clearAnimation();
        homeTextView.clearAnimation();
        homeCloseLayout.setVisibility(View.VISIBLE);
        homeOpenLayout.setVisibility(View.GONE);
        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.home_btn_closer);

        Animation textAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.home_txt_closer);

        homeOpen = false;
        homeCloseLayout.startAnimation(buttonAnimation);
        homeTextView.startAnimation(textAnimation);
    }

    /**
     * The layouts are swapped only in onAnimationEnd, so the open layout becomes tappable, and the
     * hide timer starts, once the opening animation finishes.
     */
    private void showHomeButton() {
        homeCloseLayout.clearAnimation();
        homeTextView.clearAnimation();

        // Clears every pending callback on handler, both the auto-hide and a pending showNewsList
        // from loadNews, so an earlier hide cannot close the button mid-open.
        handler.removeCallbacksAndMessages(null);

        homeTextView.setVisibility(View.VISIBLE);
        Animation buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.home_btn_opener);

        Animation textAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.home_txt_opener);
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                homeCloseLayout.setVisibility(View.GONE);
                homeOpenLayout.setVisibility(View.VISIBLE);

                scheduleHomeHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        homeOpen = true;

        homeCloseLayout.startAnimation(buttonAnimation);
        homeTextView.startAnimation(textAnimation);
    }

    /**
     * The margin property is read in dp and converted to pixels; any exception, such as a missing
     * or non-numeric value, leaves the layout as inflated.
     */
    private void applyCategoryMargin() {
        try {
            String mrgStr = getAdProperty("margin");
            int mrg = Integer.parseInt(mrgStr);
            FrameLayout layout = findViewById(R.id.category_layout);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();

            params.bottomMargin = (int) WidgetUtils.dipToPxFloat(this, mrg);
            layout.setLayoutParams(params);
        } catch (Exception ignored) {

        }
    }

    private void showAds() {
        AdActivity.initAds(this);
        loadAd(R.id.ads);
        adsPending = true;
    }

    /**
     * Relies on homeButtonLayout having been assigned in onCreate, because it is used below before
     * any lookup here; it also replaces newsItems with a fresh list.
     */
    private void initViews() {
        homeTextView = findViewById(R.id.home_txt);
        homeOpenLayout = findViewById(R.id.home_btn_layout_open);
        homeCloseLayout = findViewById(R.id.home_btn_layout_close);
        homeButtonLayout.setVisibility(View.GONE);
        loadingText = findViewById(R.id.news_loading);
        closeButton = findViewById(R.id.news_close_btn);

        homeCloseLayout.setOnClickListener(this);
        homeOpenLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton = findViewById(R.id.news_back_btn);
        moreButton = findViewById(R.id.news_more_btn);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        newsRecycler = findViewById(R.id.news_recycler);

        // A headline tap opens its url only in headline mode; if the list is still empty, the tap
        // also retries loadNews.
        newsAdapter = new NewsAdapter(appContext, new ItemCallback<String>() {
            @Override
            public void callback(String data) {
                if (pageMode == MODE_HEADLINE) {
                    openNewsUrl(data);
                }
                if (newsItems.size() == 0) {
                    loadNews();
                }
            }
        });
        // This same list object is later handed to both adapters by loadNews, so clearing and
        // refilling it changes what the "all" category shows.
        newsItems = new ArrayList<>();
        newsRecycler.setAdapter(newsAdapter);

        categoryRecycler = findViewById(R.id.category_recycler);
        categoryAdapter = new CategoryAdapter(appContext, new ItemCallback<String>() {
            @Override
            public void callback(String data) {
                newsAdapter.cancelImages();
                // The localized "all" label shows the full list; any other label keeps only items
                // whose category equals it exactly, so the label "Sports" among 10 items, 3 of
                // them Sports, yields a 3-item list. Image loads for the old rows are cancelled
                // first.
                if (data.equals(appContext.getResources().getString(R.string.news_cat_all))) {
                    newsAdapter.setItems(newsItems);
                } else {
                    List<NewsItem> categoryNews = new ArrayList<>();
                    for (NewsItem item : newsItems) {
                        if (item.category.equals(data)) {
                            categoryNews.add(item);
                        }
                    }
                    newsAdapter.setItems(categoryNews);
                }
                // Posted so the scroll to the top runs after the notifyDataSetChanged calls below
                // have been handled.
                newsRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        newsRecycler.scrollToPosition(0);
                    }
                });
                categoryAdapter.setSelectedCategory(data);
                newsAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
            }
        });
        categoryRecycler.setAdapter(categoryAdapter);

        webLayout = findViewById(R.id.news_web_layout);
        newsListLayout = findViewById(R.id.news_list_layout);
        newsTitleLayout = findViewById(R.id.list_news_title_layout);

        contentWebView = findViewById(R.id.content_webview);
        contentWebView.setWebViewClient(new NewsWebViewClient());

        // JavaScript, DOM storage and zoom apply on all versions; the mixed-content mode and the
        // third-party cookie setting need API 21, so they are set only from Lollipop.
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(contentWebView, true);
        }
    }

    /**
     * Both the global ad switch must be on and the pro flag off; the flags are read on every call,
     * so onResume sees changes.
     */
    private boolean shouldShowAds() {
        return AdConfig2.enabled && !AdConfig2.proFeature;
    }

    class NewsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Every in-page navigation comes here. When UrlKeywordFilter reports a match for the
            // url against these keywords, the navigation is dropped; otherwise the url loads in
            // this same WebView. Returning true in both cases stops the WebView from handling the
            // url itself.
            String[] keywords = {"sec", "chrome", "google"};
            boolean isMatch = UrlKeywordFilter.containsAny(appContext, url, keywords);
            if (!isMatch) {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Called from onCreate, on every onResume, and when the list is empty on back or on a headline
     * tap; each usable result replaces the whole list.
     */
    private void loadNews() {
        newsRepository.loadNews(new ItemCallback<NewsPickResponse>() {
            @Override
            public void callback(NewsPickResponse data) {
                // A null response or null news list is ignored, leaving the current list as it is.
                if (data == null || data.getNews() == null) {
                    return;
                }
                try {
                    // Cleared before copying so that repeated loads do not duplicate items.
                    newsItems.clear();

                    for (NewsItem item : data.getNews()) {
                        newsItems.add(item);
                    }

                    newsAdapter.setItems(newsItems);
                    categoryAdapter.setNewsItems(newsItems);
                    categoryAdapter.notifyDataSetChanged();
                    // The reveal waits 1000 ms and runs only if the page is still in headline mode
                    // when it fires.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pageMode == MODE_HEADLINE) {
                                showNewsList();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    if (data != null && data.getNews() != null) {
                        String response = "response = " + data.getNews().size();

                    }
                    e.printStackTrace();
                }
            }
        }, false);
    }

    /**
     * An ACTION_VIEW intent on the page url lets the system pick an app to open it.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Sends the url as plain text through a chooser titled with the news_share string.
     */
    private void shareUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, appContext.getResources().getString(R.string.news_share)));
    }

    /**
     * Keeps the runnable in pendingHideTask and clears it when it fires; showHomeButton cancels a
     * hide that has not run yet. Exceptions from hideHomeButton are swallowed.
     */
    private void scheduleHomeHide() {
        pendingHideTask = new Runnable() {
            @Override
            public void run() {
                try {
                    pendingHideTask = null;
                    hideHomeButton();
                } catch (Exception ignored) {
                }
            }
        };
        handler.postDelayed(pendingHideTask, 2000);
    }

    private void showNewsList() {
        loadingText.setVisibility(View.GONE);
        newsRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * LAYOUT_FULLSCREEN, set in onCreate, draws content under the status bar, so this spacer is
     * sized to the status bar height converted to pixels.
     */
    private void applyTopMargin() {
        View topMargin = findViewById(R.id.top_margin);

        ViewGroup.LayoutParams layoutParams = topMargin.getLayoutParams();
        layoutParams.height = (int) WidgetUtils.dipToPxFloat(this, WidgetUtils.getStatusBarHeightDp(this));
        topMargin.setLayoutParams(layoutParams);
    }

    /**
     * Enters article mode first, which resets the timer and the distance, and only then loads the
     * page. The scroll listener needs API 23, so on older versions scrollDistance stays 0 and no
     * valid session is ever reported.
     */
    public void openNewsUrl(String url) {
        setPageMode(MODE_FULL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Both axes count in absolute value, so scrolling down 80 px and back up 30 px
                    // adds 110, not 50.
                    scrollDistance += Math.abs(scrollY - oldScrollY);
                    scrollDistance += Math.abs(scrollX - oldScrollX);
                }
            });
        }
        contentWebView.loadUrl(url);
    }

    /**
     * Headline mode hides the article and loads a blank page in its place; article mode starts a
     * new session by taking the current time and zeroing the distance.
     */
    public void setPageMode(int mode) {
        pageMode = mode;
        if (mode == MODE_HEADLINE) {
            webLayout.setVisibility(View.GONE);
            contentWebView.loadUrl(" about:blank ");
            newsListLayout.setVisibility(View.VISIBLE);
            newsTitleLayout.setVisibility(View.VISIBLE);
            categoryRecycler.setVisibility(View.VISIBLE);
        } else if (mode == MODE_FULL) {
            sessionStartTime = System.currentTimeMillis();
            scrollDistance = 0;
            homeButtonLayout.setVisibility(View.GONE);
            webLayout.setVisibility(View.VISIBLE);
            newsListLayout.setVisibility(View.GONE);
            newsTitleLayout.setVisibility(View.GONE);
            categoryRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        // Back in article mode returns to the list instead of leaving. The report needs more than
        // 10000 ms and more than 100 px, so 12000 ms with 150 px sends "150px / 12000ms", while
        // 9000 ms sends nothing whatever the distance.
        if (this.pageMode == MODE_FULL) {
            setPageMode(MODE_HEADLINE);
            long timeDiff = System.currentTimeMillis() - sessionStartTime;
            if (timeDiff > 10 * 1000 && scrollDistance > 100)
                WApplication.sendEvent(NewsActivity.this, "News_ValidSession", "NewsView",
                        scrollDistance + "px / " + timeDiff + "ms");

            if (newsItems.size() == 0)
                loadNews();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // A tap on the closed home button starts opening it; a tap on the open one exits only
        // while homeOpen holds, which lasts until the auto-hide 2000 ms after the opening
        // animation ends.
        if (viewId == R.id.home_btn_layout_close || viewId == R.id.home_icon_close) {
            showHomeButton();
        } else if (viewId == R.id.home_btn_layout_open || viewId == R.id.home_icon_open || viewId == R.id.home_txt) {
            if (homeOpen) {
                long timeDiff = System.currentTimeMillis() - sessionStartTime;
                if (timeDiff > 10 * 1000 && scrollDistance > 100)
                    WApplication.sendEvent(NewsActivity.this, "News_ValidSession", "NewsView",
                            scrollDistance + "px / " + timeDiff + "ms");

                WApplication.logExit(this);
                finish();
            }
        } else if (viewId == R.id.news_close_btn) {
            WApplication.logExit(this);
            finish();
        } else if (viewId == R.id.news_back_btn) {
            long timeDiff = System.currentTimeMillis() - sessionStartTime;
            if (timeDiff > 10 * 1000 && scrollDistance > 100)
                WApplication.sendEvent(NewsActivity.this, "News_ValidSession", "NewsView",
                        scrollDistance + "px / " + timeDiff + "ms");

            if (newsItems.size() == 0)
                loadNews();
            setPageMode(MODE_HEADLINE);
        } else if (viewId == R.id.news_more_btn) {
            PopupMenu popupMenu = new PopupMenu(this, v);
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.news_content_more_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }
    }

    /**
     * Order matters here: homeButtonLayout is found before initViews uses it, and loadNews runs
     * before an intent url is handled, so the list fills behind the article.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WApplication.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_form);

        appContext = getApplicationContext();

        bottomBanner = findViewById(R.id.bottom_banner);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setStatusBarColor needs API 21, so it is called only inside this Lollipop check.
            getWindow().setStatusBarColor(getResources().getColor(com.fennera.sdk.R.color.black));
        }

        newsItems = new ArrayList<>();
        newsRepository = NewsPickRepository.getInstance(appContext);
        homeButtonLayout = findViewById(R.id.home_btn_layout_close);

        initViews();

        // Without ads (pro, or ads off) the banner is hidden and no ad is loaded.
        if (!shouldShowAds()) {
            bottomBanner.setVisibility(View.GONE);
        } else {
            showAds();
        }

        applyCategoryMargin();
        Intent intent = getIntent();

        loadNews();

        // A news_url extra opens that article directly. showNewsList is called first because the
        // delayed reveal in loadNews skips article mode, which would otherwise leave the loading
        // text showing on return to the list.
        String url = intent.getStringExtra("news_url");
        if (url != null && url.length() > 0) {
            showNewsList();
            setPageMode(MODE_FULL);
            openNewsUrl(url);
        }

        WApplication.sendEvent(appContext, "News_Enter_the_activity", "Scrolled", null);
        applyTopMargin();
    }

    /**
     * Uses the WebView's current url, which can differ from the first one opened after the user
     * follows links in the page; the method returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String url = contentWebView.getUrl();
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            shareUrl(url);
        } else if (itemId == R.id.other_browser) {
            openInBrowser(url);
        }
        return false;
    }

    /**
     * Runs when this existing instance receives a new intent; it logs the entry event each time
     * and handles news_url the same way onCreate does.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String url = intent.getStringExtra("news_url");
        WApplication.sendEvent(appContext, "News_Enter_the_activity", "Scrolled", null);

        if (url != null && url.length() > 0) {
            showNewsList();
            setPageMode(MODE_FULL);
            openNewsUrl(url);
        }
    }

    /**
     * Pausing in article mode reports the session under the same 10000 ms and 100 px thresholds,
     * without resetting the timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WApplication.activityPaused();
        if (this.pageMode == MODE_FULL) {
            long timeDiff = System.currentTimeMillis() - sessionStartTime;
            if (timeDiff > 10 * 1000 && scrollDistance > 100)
                WApplication.sendEvent(NewsActivity.this, "News_ValidSession", "NewsView",
                        scrollDistance + "px / " + timeDiff + "ms");
        }

    }

    /**
     * If a banner was requested but ads are now off, the banner is destroyed once and adsPending
     * is cleared; the news list reloads on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WApplication.activityResumed();
        if (adsPending && !shouldShowAds()) {
            adsPending = false;
            destroyAdView(R.id.bottom_banner);
        }
        loadNews();
    }

    @Override
    protected String getAdUnitId() {
        return "YOUR_AD_UNIT_ID";
    }

    /**
     * Builds the ad extras from a new config builder with no options set.
     */
    @Override
    protected AdManager.Extras createExtras() {
        return AdManager.newConfigBuilder().build();
    }


}

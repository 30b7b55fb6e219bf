/*
 * Shows one news item at a time (category, agency, title) in a widget and cycles through items of
 * the user's selected categories on a repeating timer. getNewsList shows the no-news message and
 * fetches from NewsManager. Its callback passes the list to applyNewsList, which filters it by
 * category, shuffles it, starts the timer and displays an item through setNewsContent.
 * setNewsContent records the item in NewsData and, when the background is in image mode, loads the
 * item's picture into the background view with Picasso. The font color, size and alignment setters
 * restyle the text views and then defer to WidgetView.
 */
package com.zensatia.widgetweather.widgets.news;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zensatia.information.model.NewsItem;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.context.WApplication;
import com.zensatia.widgetweather.dialogs.NewsCategoryDialog;
import com.zensatia.widgetweather.dialogs.NewsRefreshDialog;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;

import app.util.PicassoSingleton;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;
import app.net.ItemCallback;
import app.widget.manager.NewsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NewsView extends WidgetView
        implements FontSizeList, FontColorStringList {
    private NewsManager mNewsProvider;
    private Handler mNewsHandler = new Handler();
    /**
     * Unfiltered list from the most recent fetch, kept so findViews can replay it.
     */
    private List<NewsItem> mNewsList;
    /**
     * Items of mNewsList whose category is selected, in shuffled order; rebuilt on each
     * applyNewsList and walked by setNextNewsContent.
     */
    private List<NewsItem> mCategoryNewsList = new ArrayList<>();
    /**
     * Index into mCategoryNewsList of the item setNextNewsContent shows next; it wraps back to 0
     * when it runs past the end.
     */
    private int mCurNewsIdx;

    private TextView mTxtCategory;
    private TextView mTxtAgency;
    private TextView mTxtTitle;
    private TextView mNoNews;
    private View mDivider;

    private NewsData mNews;

    private Typeface mFontRegular;
    private Typeface mFontMidium;

    private RepeatingTimer mViewRepeater;

    /**
     * Item currently on screen, read by the picture background loader and by onOpen; null until
     * the first setNewsContent gets past its checks.
     */
    private NewsItem mNewsItem;

    public NewsView(Context context, WidgetData data) {
        super(context, data, R.layout.widget_news_1x1);

        mNews = (NewsData) data;
        mNewsProvider = NewsManager.getInstance(context);
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
        mFontMidium = WidgetUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    @Override
    protected void findViews() {
        mTxtCategory = findViewById(R.id.category);
        mTxtAgency = findViewById(R.id.news_agency);
        mTxtTitle = findViewById(R.id.title);
        mNoNews = findViewById(R.id.no_news);
        mDivider = findViewById(R.id.divider);

        mTxtCategory.setTypeface(mFontMidium);
        mTxtAgency.setTypeface(mFontMidium);
        mTxtTitle.setTypeface(mFontRegular);

        // A pending list is replayed once the views exist; the flag is cleared first so the replay
        // happens only once.
        if (mNeedLazyUpdate) {
            mNeedLazyUpdate = false;
            applyNewsList(mNewsList);
        }
    }

    @Override
    protected void initViews() {
        // Styling runs before the first fetch so the no-news text shown during loading already has
        // the chosen color, size and alignment.
        updateFontColor();
        updateFontSize();
        updateAlign();
        setListeners();
        getNewsList();
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // BG_IMG is offered here because image mode shows the current news picture as the
        // background.
        return new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_PATTERN,
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_OPACITY,
                WidgetConfig.BG_IMG,
                WidgetConfig.FONT_COLOR,
                WidgetConfig.FONT_SIZE,
                WidgetConfig.TEXT_H_ALIGN
        ));
    }

    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<>(Arrays.asList(
                "#FFFFFFFF",
                "#FF000000",
                "#FFCDCDCD",
                "#FF7A7A7A",
                "#FFFFDD75",
                "#FFFFAEAE",
                "#FFF69E37",
                "#FFFF7550",
                "#FFFF4848",
                "#FF00AD7E",
                "#FF0084FF",
                "#FF8E60F6"
        ));
    }

    @Override
    public List<Integer> getFontDpSizeList() {
        List<Integer> list = new ArrayList<>();
        // Sizes come from a resource int array, so the choices are edited there rather than in
        // code.
        int[] dpSize = mContext.getResources().getIntArray(R.array.news_font_size_list);
        for (int dp : dpSize) {
            list.add(dp);
        }

        return list;
    }

    @Override
    public String getDemoTitle(Context context) {
        String s;
        // Design ids 1 and 2 have their own strings; any other id falls back to the tag title
        // followed by the size title.
        switch(mWidget.getDesignId()) {
            case 1:
                s = mContext.getResources().getString(R.string.news_title_1);
                break;
            case 2:
                s = mContext.getResources().getString(R.string.news_title_2);
                break;
            default:
                s = mWidget.getWidgetType().getWidgetTag().getTagTitleString(context)
                        + mWidget.getWidgetType().getWidgetSize().getSizeTitleStr();
                break;
        }
        return s;
    }

    @Override
    public String getDemoDescription(Context context) {
        String s;
        switch(mWidget.getDesignId()) {
            case 1:
                s = mContext.getResources().getString(R.string.news_desc_1);
                break;
            case 2:
                s = mContext.getResources().getString(R.string.news_desc_2);
                break;
            default:
                s = mWidget.getWidgetType().getWidgetTag().getTagTitleString(context) + "description";
        }

        return s;
    }

    @Override
    public void setDemoData(Context context) {
        // Demo mode resets the design and selects only the general news category so the preview
        // has items to show.
        mNews.resetDesignData(context).setSelectedCategoryList(
                new ArrayList<>(Arrays.asList(mContext.getResources().getString(R.string.news_cat_news))));

        updateBackground();
        updateFontSize();
        updateFontColor();
        updateAlign();

        getNewsList();
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> list = new ArrayList<>();
        // The first entry is the image-prefix string, which makes updateUriBackground draw the
        // current news picture instead of a color or pattern.
        List<String> bgColorValues = new ArrayList<>(Arrays.asList(
                mContext.getResources().getString(R.string.bg_prefix_image),
                "#FFFFFFFF",
                "#FFFFF06D",
                "#FFFFB36F",
                "#FFDBB98D",
                "#FFEE9898",
                "#FFD796B9",
                "#FFC5F195",
                "#FF95DAAA",
                "#FF96CBDF",
                "#FFA9B5D8",
                "#FF8EAEE4",
                "#FFC7AFE3",

                // light type
                "PAT1",
                "PAT2",
                "PAT3",
                "PAT4",

                "PAT11",
                "PAT12",

                "#FF000000",
                "#FF8A8E9B",
                "#FFF69E37",
                "#FFE48750",
                "#FFFF7550",
                "#FFEF6363",
                "#FFA0B239",
                "#FF0FAB81",
                "#FF1AA6AB",
                "#FF699BD9",
                "#FF2F8DE5",
                "#FF8E60F6",

                // dark type
                "PAT5",
                "PAT6",
                "PAT7",
                "PAT8",
                "PAT9",
                "PAT10",
                "PAT13"
        ));

        for (String item: bgColorValues) {
            list.add(new WidgetBackground(context, item, 1, true));
        }

        return list;
    }

    private void setListeners() {
        mTxtTitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The limit is computed once; later layout passes keep the first value.
                if (mHasMaxLines) {
                    return;
                }

                // Example: text size 40px with multiplier 1.2 gives realLineHeight 48 and
                // extraLineHeight 8, so a 200px tall view yields (200 - 16) / 48 = 3.83, cast to 3
                // lines.
                float realLineHeight = mTxtTitle.getTextSize() * mTxtTitle.getLineSpacingMultiplier();
                float extraLineHeight = realLineHeight - mTxtTitle.getTextSize();

                int _4lines = (int)((bottom - top - 2 * extraLineHeight) / realLineHeight);
                // Zero means not even one line fits yet, so the limit stays unset and is tried
                // again on the next layout.
                if (_4lines > 0) {
                    mTxtTitle.setMaxLines(_4lines);
                    mHasMaxLines = true;
                }
            }
        });
    }

    // indicator that view has max line setting
    private boolean mHasMaxLines;
    @Override
    public WidgetView updateBackground() {
        super.updateBackground();

        // if widget background is set as image mode, display the news image
        updateUriBackground();
        return this;
    }
    @Override
    public WidgetView updateFontColor() {
        String color = mNews.getFontColorStr();
        // The first three characters '#AA' hold the alpha, so each replaceFirst swaps only the
        // alpha and keeps the RGB; for example '#FF0084FF' becomes '#D90084FF' for the category.
        String alpha = color.substring(0, 3);
        mTxtCategory.setTextColor(Color.parseColor(color.replaceFirst(alpha, "#D9")));
        mTxtAgency.setTextColor(Color.parseColor(color.replaceFirst(alpha, "#E6")));
        mTxtTitle.setTextColor(Color.parseColor(color.replaceFirst(alpha, "#E6")));
        mDivider.setBackgroundColor(Color.parseColor(color.replaceFirst(alpha, "#59")));
        mNoNews.setTextColor(Color.parseColor(color.replaceFirst(alpha, "#80")));

        return super.updateFontColor();
    }

    @Override
    public WidgetView updateFontSize() {
        // Only the title and the no-news text follow the chosen size; category and agency keep
        // their layout size.
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mWidget.getFontDpSize());
        mNoNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mWidget.getFontDpSize());
        return super.updateFontSize();
    }

    @Override
    public WidgetView updateAlign() {
        // for title text view
        mTxtTitle.setGravity(mNews.getAlignType() | Gravity.CENTER_VERTICAL);
        // The no-news text takes the horizontal alignment alone, without vertical centering.
        mNoNews.setGravity(mNews.getAlignType());

        return super.updateAlign();
    }

    private void updateUriBackground() {
        // Acts only when the background string equals the image prefix and the current item has an
        // image; otherwise the background stays as the base update left it.
        if (mWidget.getBackgroundString().equalsIgnoreCase(mContext.getResources().getString(R.string.bg_prefix_image))) {
            if (mNewsItem != null && !WidgetUtils.isEmpty(mNewsItem.image)) {
                RequestCreator requestCreator = PicassoSingleton.getInstance(mContext).load(mNewsItem.image);
                // The tag groups these requests so Picasso can cancel them together by tag.
                requestCreator.tag("picasso_cancel_tag");
                requestCreator.into(mBgV, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Tint and alpha are set on the freshly loaded drawable, so they are
                        // applied again after every load.
                        Drawable drawable = mBgV.getDrawable();
                        if (drawable == null) {
                            return;
                        }

                        // API 29 and above use BlendModeColorFilter; older releases use the
                        // PorterDuff overload with the same SRC_ATOP mode.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            drawable.setColorFilter(new BlendModeColorFilter(mWidgetBackground.getDimColor(), BlendMode.SRC_ATOP));
                        } else {
                            drawable.setColorFilter(mWidgetBackground.getDimColor(), PorterDuff.Mode.SRC_ATOP);
                        }

                        // Background alpha is a fraction scaled to 0–255; for example 0.5 gives
                        // (int)127.5 = 127.
                        drawable.setAlpha((int)(mWidget.getBackgroundAlpha() * 255));
                    }
                    // A failed load leaves the background view as it was.
                    @Override
                    public void onError(Exception e) { }
                });
            }

        }
    }

    private boolean mNeedLazyUpdate = false;

    // time stamp of the last displayed news, used to skip updates shortly after it
    private long mLastDisplayTS = 0;

    public void applyNewsList(List<NewsItem> newsList) {
        // The old timer is stopped first so two timers never step through the same list.
        unregisterTimer();
        mNewsList = newsList;
        mCategoryNewsList.clear();

        // With no selected category the filtered list stays empty, so nothing is displayed and the
        // no-news message shown by getNewsList remains.
        if (hasCategory()) {
            List<String> selectedCategory = mNews.getSelectedCategoryList();
            for (int i = 0; i < mNewsList.size(); i++) {
                NewsItem item = mNewsList.get(i);
                if (selectedCategory.contains(item.category)) {
                    mCategoryNewsList.add(item);
                }
            }
        }

        // Shuffling gives a new order on each fetch, and the timer then walks this order.
        Collections.shuffle(mCategoryNewsList);

        // succeeded to get news item
        if (!mNews.isTemporary() && mCategoryNewsList.size() > 0) {
            showNoNewsView(false);
            // registerTimer already displays the item at the current index. The random item set
            // next is then normally dropped by the two-second gate in setNewsContent when that
            // display had a title. mCurNewsIdx still keeps the random value, so the next tick
            // continues from there.
            registerTimer();
            mCurNewsIdx = WidgetUtils.randomInRange(0, mCategoryNewsList.size()-1);
            setNewsContent(mCategoryNewsList.get(mCurNewsIdx));
        }
        else if (mNews.isTemporary()){
            // temporary widget displays a single picked news item
            NewsItem item = mNewsProvider.pickNewsByCategory(mNews.getSelectedCategoryList());
            if (item != null) {
                showNoNewsView(false);
                setNewsContent(item);
            }
        }
    }

    private boolean hasCategory() {
        List<String> selectedCategory = mNews.getSelectedCategoryList();

        // Null and empty both count as having no category.
        return selectedCategory != null &&
                selectedCategory.size() > 0;
    }

    private void setNewsContent(NewsItem item) {
        // Returns early before findViews has set the text views, and for items without a category.
        if (item == null || item.category == null || mTxtCategory == null) {
            return;
        }

        // ignore updates within 2 seconds of the last display
        if (System.currentTimeMillis()  - mLastDisplayTS < 2000) {
            return;
        }

        mNewsItem = item;

        mNews.setCurrentNewsItem(item);
        mTxtCategory.setText(item.category);
        mTxtAgency.setText(item.author);
        mTxtTitle.setText(item.title);

        // The timestamp advances only for items with a title, so an untitled item does not block
        // the next update for two seconds.
        if (!WidgetUtils.isEmpty(item.title) ) {
            mLastDisplayTS = System.currentTimeMillis();
        }

        // Reloads the background picture for the new item when image mode is on.
        updateUriBackground();
    }

    private void registerTimer() {
        unregisterTimer();
        mViewRepeater = new RepeatingTimer(mContext);
        // An empty list triggers a new fetch, and its callback applies the result later.
        if (mCategoryNewsList == null || mCategoryNewsList.size() == 0) {
            getNewsList();
        }
        // One item is shown at once so the widget does not wait a full term for its first change.
        setNextNewsContent();

        // The runnable repeats the same refetch-and-advance step, with mNews.getTermMillis()
        // passed as the term.
        mViewRepeater.start(this, new Runnable() {
            @Override
            public void run() {
                if (mCategoryNewsList == null || mCategoryNewsList.size() == 0) {
                    getNewsList();
                }

                setNextNewsContent();
            }
        }, mNews.getTermMillis(), -1);
    }

    private void unregisterTimer() {
        // Can be called when no timer exists; the field is set to null either way.
        if (mViewRepeater != null) {
            mViewRepeater.stop();
        }
        mViewRepeater = null;
    }

    private void setNextNewsContent() {
        int sz;
        if (hasCategory() ) {
            sz = mCategoryNewsList.size();
        }
        else {
            sz = mNewsList.size();
        }
        // sz becomes the last valid index; for example 3 items give sz 2, so an index of 3 wraps
        // to 0.
        sz --;

        if (mCurNewsIdx > sz) {
            mCurNewsIdx = 0;
        }

        setNewsContent(mCategoryNewsList.get(mCurNewsIdx));
        this.invalidate();
        // The index advances after display so the next call shows the following item.
        mCurNewsIdx = mCurNewsIdx + 1;
    }

    private void getNewsList() {
        // show the no news message while loading
        showNoNewsView(true);
        // The result goes straight to applyNewsList, which hides the message only when an item is
        // actually shown.
        mNewsProvider.fetchNews(new ItemCallback<List<NewsItem>>() {
            @Override
            public void callback(List<NewsItem> items) {
                applyNewsList(items);
            }
        });
    }

    private void showNoNewsView(boolean show) {
        // Does nothing before findViews; otherwise exactly one of the divider and the message is
        // visible.
        if (mNoNews != null && mDivider != null) {
            if (show) {
                mDivider.setVisibility(View.GONE);
                mNoNews.setVisibility(View.VISIBLE);
            } else {
                mNoNews.setVisibility(View.GONE);
                mDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onOptionItemClicked(int option, String s) {
        // Options are matched by their localized label text, ignoring case; each handled option
        // logs an event before opening its dialog.
        if (s.equalsIgnoreCase(mContext.getResources().getString(R.string.str_edit_category))) {
            WApplication.sendEvent(mContext, "LWW_USE_BLOCK_NEWS", "Intent", "OPT_CATEGORY_EDIT");
            new NewsCategoryDialog(mContext, mNews).show();
        } else if (s.equalsIgnoreCase(mContext.getResources().getString(R.string.str_refresh_term))) {
            WApplication.sendEvent(mContext, "LWW_USE_BLOCK_NEWS", "Intent", "OPT_REFRESH_TERM_EDIT");
            new NewsRefreshDialog(mContext, mNews).show();
        } else {
            // Unmatched labels fall through to the base widget options.
            super.onOptionItemClicked(option, s);
        }
    }

    @Override
    public void onOpen() {
        WApplication.sendEvent(mContext, "LWW_USE_BLOCK_NEWS", "Intent", "ENTER Lock:" + isLockScreenMode());
        // mNewsItem is null until an item has been displayed, and that value is passed on as it
        // is.
        mNewsProvider.openNews(mContext, mNewsItem);
    }

    @Override
    public void onResume() {
        // A fresh fetch on every resume restarts the cycle through applyNewsList.
        getNewsList();
        super.onResume();
    }

}

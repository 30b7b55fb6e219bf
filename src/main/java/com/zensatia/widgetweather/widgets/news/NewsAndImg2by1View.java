/*
 * Shows one news headline with its picture in a widget and rotates through the stories of the
 * selected categories on a timer. News comes from the shared NewsManager through getNewsList,
 * whose callback passes the list to applyNewsList. That method filters the list by the categories
 * stored in the NewsData settings, shuffles the matches into mCategoryNewsList and starts the
 * rolling timer, which calls setNextNews once per term. setNextNews takes the item at mCurNewsIdx
 * and hands it to setNewsItem, which fills the text views, loads the picture and, when the
 * background is set to an image, redraws the background from that same picture. findViews must run
 * before applyNewsList can do anything, because applyNewsList returns early while mNoNews is still
 * null; temporary widgets skip the timer and show a single item picked by category.
 */
package com.zensatia.widgetweather.widgets.news;

import android.content.Context;
import android.content.res.Resources;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.net.ItemCallback;
import app.util.PicassoSingleton;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;
import app.widget.manager.NewsManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zensatia.information.model.NewsItem;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.NewsCategoryDialog;
import com.zensatia.widgetweather.dialogs.NewsRefreshDialog;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NewsAndImg2by1View extends WidgetView implements FontSizeList, FontColorStringList {

    private Typeface mFontRegular;

    private CardView mNewsImgArea;
    private ImageView mNewsImg;
    private TextView mTxtCategory, mTxtAgency, mTxtTitle;

    private TextView mNoNews;
    private View mDivider;
    private RepeatingTimer mViewRepeater;
    private Handler mNewsHandler = new Handler();

    private List<NewsItem> mNewsList;
    /**
     * Stories from mNewsList whose category is selected, in shuffled order; the rolling display
     * reads only from this list, and applyNewsList clears and rebuilds it on each fetch.
     */
    private List<NewsItem> mCategoryNewsList = new ArrayList<>();

    private NewsData mNews;
    private NewsManager mNewsProvider;
    /**
     * Index of the next story to show in mCategoryNewsList; setNextNews wraps it back to 0 once it
     * passes the end.
     */
    private int mCurNewsIdx;
    private NewsItem mNewsItem;
    /**
     * Time of the last story switch in milliseconds, used to drop switches that arrive less than
     * two seconds apart.
     */
    private long mLastDisplayTS;
    private boolean mNeedLazyUpdate = false;
    /**
     * Tag set on every Picasso request from this view, so Picasso can cancel or pause those loads
     * together by tag.
     */
    private String m_cancelTag = "picasso_cancel_tag";
    private Handler mHandler;
    /**
     * mHasMaxLines makes the title's line limit be worked out once per font size change;
     * mNewsInitialized records that a story has been shown, which freezes a temporary widget on
     * its first story.
     */
    private boolean mHasMaxLines, mNewsInitialized = false;

    public NewsAndImg2by1View(Context context, WidgetData md) {
        super(context, md, R.layout.wigdet_news_and_img_2x1);
        mNews = (NewsData) md;
        mNewsProvider = NewsManager.getInstance(context);
        mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
    }

    /**
     * Asks the news manager for the current stories; the result arrives through the callback and
     * goes to applyNewsList, which rebuilds the rotation.
     */
    private void getNewsList() {
        mNewsProvider.fetchNews(new ItemCallback<List<NewsItem>>() {
            @Override
            public void callback(List<NewsItem> newsItems) {
                if(newsItems != null && newsItems.size() >= 0) {
                    applyNewsList(newsItems);
                }
            }
        });
    }

    /**
     * True only when the settings hold a non-null, non-empty category list.
     */
    private boolean hasCategory() {
        List<String> c = mNews.getSelectedCategoryList();
        if (c == null) return false;
        if (c.size() > 0) {
            return true;
        }
        return false;
    }

    private void setNewsItem(NewsItem nItem) {
        // A temporary widget keeps the first story it was given, and later calls return without
        // changing it.
        if(mWidget.isTemporary()) {
            if(mNewsInitialized) return;
        }
        mNewsItem = nItem;
        // The item is also stored in the settings, so updateUriBackground reads the same story for
        // the background picture.
        mNews.setCurrentNewsItem(nItem);
        mTxtCategory.setText(nItem.category);
        mTxtTitle.setText(nItem.title);
        mTxtAgency.setText(nItem.author);
        if (nItem != null && !WidgetUtils.isEmpty(nItem.image)) {
            try {
                // Loads the story picture into the thumbnail and shows the error drawable if the
                // load fails; an exception while building the request is only printed, so the text
                // already set stays on screen.
                RequestCreator requestCreator =
                        PicassoSingleton.getInstance(mContext).load(nItem.image);
                requestCreator.tag(m_cancelTag);
                requestCreator.error(R.drawable.img_error);
                requestCreator.into(mNewsImg, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Called after every story change so that an image background follows the picture of the
        // current story.
        updateUriBackground();
        mNewsInitialized = true;
    }

    private void setNextNews() {
        long now = System.currentTimeMillis();
        // Any switch that arrives within 2000 ms of the previous one is dropped, so a fetch
        // callback and a timer tick that land close together change the story only once.
        if(now - mLastDisplayTS < 2000) return;
        mLastDisplayTS = now;
        int s;
        // The wrap-around bound comes from the category list when categories are selected and from
        // the full list otherwise.
        if (hasCategory()) {
            s = mCategoryNewsList.size();
        } else {
            s = mNewsList.size();
        }
        // Example: with 5 stories, mCurNewsIdx reaches 5 after the last one, so it resets to 0 and
        // the first story is shown again.
        if (mCurNewsIdx > (s-1)) {
            mCurNewsIdx = 0;
        }
        setNewsItem(mCategoryNewsList.get(mCurNewsIdx));
        invalidate();
        // The index advances after the story is shown, so it names the story to show on the next
        // tick.
        mCurNewsIdx++;
    }

    /**
     * Replaces any running timer, shows a story at once, then schedules setNextNews every term
     * taken from the settings; an empty rotation starts a new fetch first, both here and on each
     * tick.
     */
    private void setRollingTimer() {
        if (mViewRepeater != null) {
            mViewRepeater.stop();
            mViewRepeater = null;
        }
        if(mCategoryNewsList == null || mCategoryNewsList.size() == 0) {
            getNewsList();
        }
        setNextNews();
        //show the next news item every refresh term
        mViewRepeater = new RepeatingTimer(getContext());
        mViewRepeater.start(this, new Runnable() {
            @Override
            public void run() {
                if(mCategoryNewsList == null || mCategoryNewsList.size() == 0) {
                    NewsAndImg2by1View.this.getNewsList();
                }
                NewsAndImg2by1View.this.setNextNews();
            }
        }, mNews.getTermMillis(),-1);
    }

    /**
     * Swaps the divider and the no-news label, so exactly one of the two is visible.
     */
    private void showNoNewsView(boolean toShow) {
        if (toShow) {
            mDivider.setVisibility(GONE);
            mNoNews.setVisibility(VISIBLE);
        } else {
            mNoNews.setVisibility(GONE);
            mDivider.setVisibility(VISIBLE);
        }
    }

    private void unregisterTimer() {
        if(mViewRepeater != null) {
            mViewRepeater.stop();
        }
        mViewRepeater = null;
    }

    /**
     * Acts only when the background setting equals the image-background string. It loads the
     * current story picture into the background view and, once the load succeeds, tints it with
     * the dim colour and applies the background alpha.
     */
    private void updateUriBackground() {
        if(mWidget.getBackgroundString()
                .equalsIgnoreCase(mContext.getResources().getString(R.string.bg_prefix_image))) {
            if (mNews.getCurrentNewsItem() != null
                    && !WidgetUtils.isEmpty(mNews.getCurrentNewsItem().image)) {
                try {
                    RequestCreator requestCreator =
                            PicassoSingleton.getInstance(mContext)
                            .load(mNews.getCurrentNewsItem().image);
                    requestCreator.tag(m_cancelTag);
                    requestCreator.into(mBgV, new Callback() {
                        @Override
                        public void onSuccess() {
                            Drawable drawable = mBgV.getDrawable();
                            if (drawable == null) {
                                return;
                            }
                            // BlendModeColorFilter exists only from Android Q, so older versions
                            // use the PorterDuff form with the same SRC_ATOP mode.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                drawable.setColorFilter(new BlendModeColorFilter(mWidgetBackground.getDimColor(), BlendMode.SRC_ATOP));
                            } else {
                                drawable.setColorFilter(mWidgetBackground.getDimColor(), PorterDuff.Mode.SRC_ATOP);
                            }
                            // The alpha setting is a fraction scaled to 0–255; for example, 0.5
                            // gives (int) 127.5 = 127.
                            drawable.setAlpha((int) (mWidget.getBackgroundAlpha() * 0xff));
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Rebuilds the rotation from a fetched list. It returns early if the views are not found yet,
     * shows the no-news label for a null or empty list, stops the timer, keeps the full list, then
     * filters it by the selected categories and shuffles the matches.
     */
    public void applyNewsList(List<NewsItem> l) {
        if(mNoNews == null) {//views have not been found yet
            return;
        }
        if (l == null || l.size() == 0) {
            mNoNews.setVisibility(VISIBLE);
        } else {
            mNoNews.setVisibility(GONE);
        }
        unregisterTimer();
        mNewsList = l;
        mCategoryNewsList.clear();
        // With no category selected the rotation stays empty, so the timer is not started.
        if (hasCategory()) {
            //select news among selected category
            List<String> c = mNews.getSelectedCategoryList();
            for (int i = 0; i < mNewsList.size(); i++) {
                NewsItem news = mNewsList.get(i);
                if (c.contains(news.category)) {
                    mCategoryNewsList.add(news);
                }
            }
        }
        Collections.shuffle(mCategoryNewsList);
        // A normal widget starts rotating only when at least one story matches the selected
        // categories.
        if (!mNews.isTemporary() && mCategoryNewsList.size() > 0) {
            showNoNewsView(false);
            setRollingTimer();
        } else {
            // A temporary widget gets one item that the manager picks by category, instead of a
            // rotation.
            if(mNews.isTemporary()) {
                NewsItem item = mNewsProvider.pickNewsByCategory(mNews.getSelectedCategoryList());
                if(item != null) {
                    setNewsItem(item);
                }
            }
        }
    }

    @Override
    protected void findViews() {
        mNewsImgArea = findViewById(R.id.news_img_area);
        mNewsImg = findViewById(R.id.news_img);
        mTxtCategory = findViewById(R.id.category);
        mTxtAgency = findViewById(R.id.news_agency);
        mTxtTitle = findViewById(R.id.title);

        mNoNews = findViewById(R.id.no_news);
        mDivider = findViewById(R.id.divider);
        // Before Lollipop the card loses its corner padding, elevation and background, so the
        // picture fills it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mNewsImgArea.setPreventCornerOverlap(false);
            mNewsImgArea.setMaxCardElevation(0);
            mNewsImgArea.setContentPadding(0,0,0,0);
            mNewsImgArea.setBackgroundResource(R.color.transparent);
        }
        mTxtCategory.setTypeface(mFontRegular);
        mTxtAgency.setTypeface(mFontRegular);
        mTxtTitle.setTypeface(mFontRegular);
        // When an update was put off, the stored list is applied again now that the views exist.
        if(mNeedLazyUpdate) {
            mNeedLazyUpdate = false;
            applyNewsList(mNewsList);
        }
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        // Builds the background choices in display order, each at full opacity; the first entry is
        // the image-background string, which makes updateUriBackground draw the story picture.
        List<WidgetBackground> widgets = new ArrayList<WidgetBackground>();
        List<String> backgroundStrList =
                new ArrayList<String>(Arrays.asList(mContext.getResources().getString(R.string.bg_prefix_image)
                        , "#FFFFFFFF"
                        , "#FFFFF06D"
                        , "#FFFFB36F"
                        , "#FFDBB98D"
                        , "#FFEE9898"
                        , "#FFD796B9"
                        , "#FFC5F195"
                        , "#FF95DAAA"
                        , "#FF96CBDF"
                        , "#FFA9B5D8"
                        , "#FF8EAEE4"
                        , "#FFC7AFE3"
                        , "PAT1"
                        , "PAT2"
                        , "PAT3"
                        , "PAT4"
                        , "PAT11"
                        , "PAT12"
                        , "#FF000000"
                        , "#FF8A8E9B"
                        , "#FFF69E37"
                        , "#FFE48750"
                        , "#FFFF7550"
                        , "#FFEF6363"
                        , "#FFA0B239"
                        , "#FF0FAB81"
                        , "#FF1AA6AB"
                        , "#FF699BD9"
                        , "#FF2F8DE5"
                        , "#FF8E60F6"
                        , "PAT5"
                        , "PAT6"
                        , "PAT7"
                        , "PAT8"
                        , "PAT9"
                        , "PAT10"
                        , "PAT13"
                ));
        for (String str : backgroundStrList) {
            widgets.add(new WidgetBackground(context, str, 1.0f, true));
        }
        return widgets;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.news_desc_3);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.news_title_3);
    }

    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<String>(Arrays.asList("#FFFFFFFF"
                , "#FF000000"
                , "#FFCDCDCD"
                , "#FF7A7A7A"
                , "#FFFFDD75"
                , "#FFFFAEAE"
                , "#FFF69E37"
                , "#FFFF7550"
                , "#FFFF4848"
                , "#FF00AD7E"
                , "#FF0084FF"
                , "#FF8E60F6"));
    }

    @Override
    public List<Integer> getFontDpSizeList() {
        List<Integer> s = new ArrayList<>();
        // The sizes come from a resource array; setDemoData and the default set read index 1, so
        // the array needs at least two entries.
        int[] sizes = mContext.getResources().getIntArray(R.array.news_font_size_list);
        for(int i:sizes) {
            s.add(i);
        }
        return s;
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>(Arrays.asList(WidgetConfig.BG_PATTERN
                , WidgetConfig.BG_COLOR
                , WidgetConfig.BG_OPACITY
                , WidgetConfig.BG_IMG
                , WidgetConfig.FONT_COLOR
                , WidgetConfig.FONT_SIZE
                , WidgetConfig.TEXT_H_ALIGN));
    }

    @Override
    protected void initViews() {
        mHandler = new Handler();
        // After a layout, the card's width is set to its height so the picture area is square. The
        // change is posted to run after the layout pass, and clearing mHandler stops later layouts
        // from posting it again.
        mNewsImgArea.addOnLayoutChangeListener(new OnLayoutChangeListener() {
           @Override
           public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
               if(mHandler != null) {
                   mHandler.post(new Runnable() {
                       @Override
                       public void run() {
                           ViewGroup.LayoutParams lp = mNewsImgArea.getLayoutParams();
                           lp.width = bottom - top;
                           mNewsImgArea.setLayoutParams(lp);
                           mHandler = null;
                       }
                   });
               }
           }
        });
        updateFontColor();
        updateFontSize();
        updateAlign();
        // The news is fetched last, so the callback finds the views and styles already in place.
        getNewsList();
    }

    @Override
    public void onOpen() {
        // Opens the story currently on screen, as recorded by setNewsItem.
        mNewsProvider.openNews(mContext, mNewsItem);
    }

    @Override
    public void onOptionItemClicked(int itemIndex, String itemStr) {
        Resources r = mContext.getResources();
        // Options are matched by their display text against the string resources; anything else
        // goes to the base class.
        if (itemStr.equalsIgnoreCase(r.getString(R.string.str_edit_category))) {
            NewsCategoryDialog d = new NewsCategoryDialog(mContext, mNews);
            d.show();
        } else if (itemStr.equalsIgnoreCase(r.getString(R.string.str_refresh_term))) {
            NewsRefreshDialog d = new NewsRefreshDialog(mContext, mNews);
            d.show();
        } else {
            super.onOptionItemClicked(itemIndex, itemStr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNewsList();
    }

    @Override
    public void setDemoData(Context context) {
        // The demo look is a white background, black text, the second font size, left alignment
        // and the news category only.
        mWidget.setBackgroundString("#ffffffff")
                .setFontColorStr("#ff000000")
                .setFontSize(getFontDpSizeList().get(1));
        ((NewsData)mWidget)
                .setAlignType(Gravity.LEFT)
                .setSelectedCategoryList(new ArrayList<>(Arrays.asList(mContext.getResources().getString(R.string.news_cat_news))));
        updateBackground();
        updateFontSize();
        updateFontColor();
        updateAlign();
        // The demo shows a single item picked by category rather than starting a rotation.
        NewsItem item = mNewsProvider.pickNewsByCategory(mNews.getSelectedCategoryList());
        if(item != null) {
            setNewsItem(item);
        }
    }

    @Override
    public WidgetView updateAlign() {
        // The title stays centred vertically and takes its horizontal placement from the setting.
        mTxtTitle.setGravity(Gravity.CENTER_VERTICAL | mNews.getAlignType());
        mNoNews.setGravity(mNews.getAlignType());
        return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        // Runs after the base background, so an image background is replaced by the story picture.
        updateUriBackground();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        // Expects an #AARRGGBB string and swaps its first three characters for a fixed alpha for
        // each view. For example, #FF000000 with alpha 0xD9 becomes #d9000000 for the category
        // label, and with 0x59 it becomes #59000000 for the divider.
        String mainColor = mNews.getFontColorStr();
        String head = mainColor.substring(0, 3);
        int alpha[] = new int[]{0xD9, 0xE6, 0xE6, 0x59, 0x80};
        mTxtCategory.setTextColor(Color.parseColor(mainColor.replaceFirst(head, "#" + Integer.toHexString(alpha[0]))));
        mTxtAgency.setTextColor(Color.parseColor(mainColor.replaceFirst(head, "#" + Integer.toHexString(alpha[1]))));
        mTxtTitle.setTextColor(Color.parseColor(mainColor.replaceFirst(head, "#" + Integer.toHexString(alpha[2]))));
        mDivider.setBackgroundColor(Color.parseColor(mainColor.replaceFirst(head, "#" + Integer.toHexString(alpha[3]))));
        mNoNews.setTextColor(Color.parseColor(mainColor.replaceFirst(head, "#" + Integer.toHexString(alpha[4]))));
        return super.updateFontColor();
    }

    @Override
    public WidgetView updateFontSize() {
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mWidget.getFontDpSize());
        mNoNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mWidget.getFontDpSize());
        // Cleared so that the next title layout works out the line limit again for the new size.
        mHasMaxLines = false;
        mTxtTitle.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!mHasMaxLines) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: height 200 px, text size 40 px and multiplier 1.2 give a
                            // line height of 48 and padding of (48-40)*2 = 16, so (200-16)/48 =
                            // 3.83, which is cut to 3 lines.
                            int height = bottom - top;
                            float mlH = mTxtTitle.getTextSize() * mTxtTitle.getLineSpacingMultiplier();
                            float padding = (mlH - mTxtTitle.getTextSize()) * 2;
                            int maxLines = (int) ((height - padding) / mlH);
                            // A result of zero, from a title area shorter than one line, leaves
                            // the previous limit in place.
                            if(maxLines > 0)
                                mTxtTitle.setMaxLines(maxLines);
                        }
                    });
                    mHasMaxLines = true;
                }
            }
        });
        return super.updateFontSize();
    }
}

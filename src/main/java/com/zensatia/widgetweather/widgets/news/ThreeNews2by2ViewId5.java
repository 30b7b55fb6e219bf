/*
 * Shows several news items at once in a RecyclerView fed by NewsListAdapter, which is built for
 * three rows and uses the term from NewsData. findViews wires up the list, fetches news and passes
 * the list height from the first layout pass to the adapter. onResume and setDemoData fetch again.
 * applyNewsList hands a non-empty result to the adapter or shows the no-news message. The styling
 * setters restyle that message and call notifyDataSetChanged so the rows rebind.
 */
package com.zensatia.widgetweather.widgets.news;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import app.util.WidgetUtils;
import app.net.ItemCallback;
import app.widget.manager.NewsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThreeNews2by2ViewId5 extends WidgetView
        implements FontSizeList, FontColorStringList {
    private TextView mNoNews;

    private RecyclerView mNewsList;
    private NewsListAdapter mNewsListAdapter;
    private NewsManager mNewsProvider;
    private NewsData mNews;
    /**
     * Posts the one-time height handoff and is set to null after it runs, so later layout changes
     * are ignored.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        getNewsList();
    }

    public ThreeNews2by2ViewId5(Context context, WidgetData data) {
        super(context, data, R.layout.widget_multi_news_view_2x2);

        mNews = (NewsData) data;
        mNewsProvider = NewsManager.getInstance(context);
    }

    @Override
    protected void findViews() {
        mNoNews = findViewById(R.id.no_news);
        mNewsList = findViewById(R.id.news_list);
        // The adapter is built with three rows, this view and the term from NewsData, plus a 7dp
        // bottom margin converted to pixels.
        mNewsListAdapter = new NewsListAdapter(mContext, 3, this, mNews.getTermMillis())
                .setNewsInformBottomMarginPx(WidgetUtils.dipToPx(mContext, 7f));
        mNewsList.setAdapter(mNewsListAdapter);
        mNewsList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Once mHandler is null the height is not updated again, so only the first
                // layout's height reaches the adapter.
                if (mHandler != null) {
                    // The update is posted rather than run inside the layout callback, so the
                    // adapter change happens after the current layout pass.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNewsListAdapter.setTotalHeightPx(bottom - top);
                            mNewsListAdapter.notifyDataSetChanged();
                            mHandler = null;
                        }
                    });
                }
            }
        });

        ThreeNews2by2ViewId5 widgetView = this;
        mNewsList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // With the sensor enabled the touch is not turned into a widget click.
                if (isSensorEnabled()) {
                    return false;
                }

                // Lifting a finger on the list counts as a click on the whole widget; returning
                // false still lets the list handle the event itself.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    widgetView.performClick();
                }

                return false;
            }
        });
        // The first fetch starts here, once the adapter exists for applyNewsList to fill.
        getNewsList();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public WidgetView setResizeViewsFlag(boolean isResized) {
        super.setResizeViewsFlag(isResized);

        // The widget width is truncated to whole pixels before it is given to the adapter.
        mNewsListAdapter.setWidgetSize((int)getWidgetWidth());

        return this;
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // There is no BG_IMG option here, and the thumbnail list has no image entry either.
        return new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_PATTERN,
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_OPACITY,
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
        int[] dpSize = mContext.getResources().getIntArray(R.array.news_font_size_list);
        for (int dp : dpSize) {
            list.add(dp);
        }

        return list;
    }

    @Override
    public void setDemoData(Context context) {
        mNews.resetDesignData(context).setSelectedCategoryList(
                new ArrayList<>(Arrays.asList(mContext.getResources().getString(R.string.news_cat_news))));

        updateBackground();
        updateFontSize();
        updateFontColor();
        updateAlign();

        getNewsList();
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.news_title_5);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.news_desc_5);
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> list = new ArrayList<>();
        List<String> bgColorValues = new ArrayList<>(Arrays.asList(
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
                "PAT13",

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
                "PAT10"
        ));

        for (String item: bgColorValues) {
            list.add(new WidgetBackground(context, item, 1, true));
        }

        return list;
    }

    @Override
    public WidgetView updateFontColor() {
        // notifyDataSetChanged makes the rows rebind; only the no-news message is styled directly
        // here.
        mNewsListAdapter.notifyDataSetChanged();
        String color = mWidget.getFontColorStr();
        String alpha = color.substring(0, 3);
        // Swaps the alpha of '#AARRGGBB' for '#80'; for example '#FF000000' becomes '#80000000'.
        mNoNews.setTextColor(Color.parseColor(color.replaceFirst(alpha, "#80")));

        return super.updateFontColor();
    }

    @Override
    public WidgetView updateFontSize() {
        mNewsListAdapter.notifyDataSetChanged();
        mNoNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mWidget.getFontDpSize());

        return super.updateFontSize();
    }

    @Override
    public WidgetView updateAlign() {
        mNewsListAdapter.notifyDataSetChanged();
        mNoNews.setGravity(mNews.getAlignType());
        return super.updateAlign();

    }

    private void applyNewsList(List<NewsItem> newsList) {
        // Ignored until findViews has run.
        if (mNoNews == null) {
            return;
        }

        // A null or empty result shows the message and leaves the adapter's previous list in
        // place.
        if (newsList == null || newsList.size() == 0) {
            mNoNews.setVisibility(View.VISIBLE);
        }
        else {
            mNoNews.setVisibility(View.GONE);
            mNewsListAdapter.setNewsList(newsList);
        }
    }

    private void getNewsList() {
        // No loading message is shown before this fetch; the message appears only for an empty
        // result.
        mNewsProvider.fetchNews(new ItemCallback<List<NewsItem>>() {
            @Override
            public void callback(List<NewsItem> items) {
                applyNewsList(items);
            }
        });
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onOptionItemClicked(int option, String s) {
        // Matches options by label the same way NewsView does, but without logging an event.
        if (s.equalsIgnoreCase(mContext.getResources().getString(R.string.str_edit_category))) {
            new NewsCategoryDialog(mContext, mNews).show();
        } else if (s.equalsIgnoreCase(mContext.getResources().getString(R.string.str_refresh_term))) {
            new NewsRefreshDialog(mContext, mNews).show();
        } else {
            super.onOptionItemClicked(option, s);
        }
    }
}

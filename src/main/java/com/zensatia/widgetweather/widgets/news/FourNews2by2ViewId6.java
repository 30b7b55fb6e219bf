/*
 * Shows a list of news items from NewsManager in a RecyclerView, with a "no news" label when there
 * is nothing to show. findViews builds the adapter and makes the first fetch, and onResume and
 * setDemoData fetch again. Every fetch result goes through the callback into applyNewsList. The
 * style updates refresh the adapter and restyle the empty label directly, so they need findViews
 * to have run first. The class also supplies the background, font colour, font size and config
 * choices the widget editor offers.
 */
package com.zensatia.widgetweather.widgets.news;

import android.content.Context;
import android.content.res.Resources;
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

public class FourNews2by2ViewId6 extends WidgetView implements FontSizeList,
        FontColorStringList {


    private NewsManager mNewsProvider;
    private NewsData mNews;
    private TextView mNoNews;
    private RecyclerView mNewsList;
    private NewsListAdapter mNewsListAdapter;
    /**
     * Used for a single deferred height measurement; the posted runnable clears it, so layout
     * changes after that no longer update the adapter height.
     */
    private Handler mHandler = new Handler();

    public FourNews2by2ViewId6(Context context, WidgetData widget) {
        super(context, widget, R.layout.widget_multi_news_view_2x2);
        // The widget data must be a NewsData, otherwise this cast throws ClassCastException.
        mNews = (NewsData)widget;
        mNewsProvider = NewsManager.getInstance(context);
    }

    private void applyNewsList(List<NewsItem> newsItems) {
        // A fetch result can arrive before findViews has bound the label, so in that case it is
        // dropped.
        if (mNoNews == null) {
            return;
        }
        // For a null or empty result only the label is shown; the adapter is not handed the empty
        // list.
        if (newsItems == null || newsItems.size() == 0) {
            mNoNews.setVisibility(View.VISIBLE);
        } else {
            mNoNews.setVisibility(View.GONE);
            mNewsListAdapter.setNewsList(newsItems);
        }
    }

    private void getNewsList() {
        // The result comes back through the callback, whenever the manager invokes it, and is
        // applied there.
        mNewsProvider.fetchNews(new ItemCallback<List<NewsItem>>() {
            @Override
            public void callback(List<NewsItem> item) {
                applyNewsList(item);
            }
        });
    }


    @Override
    protected void findViews() {
        mNoNews = (TextView)findViewById(R.id.no_news);

        mNewsList = (RecyclerView)findViewById(R.id.news_list);
        // The adapter gets the widget's term in milliseconds, a 7dp bottom margin converted to
        // pixels, and a one-line limit per item.
        mNewsListAdapter = new NewsListAdapter(mContext, 4, this, mNews.getTermMillis())
                .setNewsInformBottomMarginPx(WidgetUtils.dipToPx(mContext, 7.0F))
                .setMaxLines(1);
        mNewsList.setAdapter(mNewsListAdapter);

        mNewsList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mHandler != null) {
                    // Posting defers the height update until the current layout pass has finished;
                    // the height is bottom minus top, so a list laid out from top 0 to bottom 300
                    // gives the adapter 300px.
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

        // forward taps on the list to the widget itself when the sensor is disabled
        final FourNews2by2ViewId6 widgetView = this;
        mNewsList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isSensorEnabled()&&event.getAction()==MotionEvent.ACTION_UP) {
                    widgetView.performClick();
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still handles
                // its own touches and scrolling.
                return false;
            }
        });
        // The first fetch waits until here so that applyNewsList finds the label and adapter
        // already created.
        getNewsList();
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> list = new ArrayList<WidgetBackground>();
        // Entries starting with "#" are #AARRGGBB colours, and the "PAT" codes are passed as-is to
        // WidgetBackground; each background is built with 1.0f and true, in list order.
        List<String> bg_list = new ArrayList<String>(Arrays.asList(
                "#FFFFFFFF", "#FFFFF06D", "#FFFFB36F", "#FFDBB98D", "#FFEE9898",
                "#FFD796B9", "#FFC5F195", "#FF95DAAA", "#FF96CBDF", "#FFA9B5D8",
                "#FF8EAEE4", "#FFC7AFE3", "PAT1", "PAT2",
                "PAT3", "PAT4", "PAT11", "PAT12",
                "PAT13", "#FF000000", "#FF8A8E9B", "#FFF69E37", "#FFE48750",
                "#FFFF7550", "#FFEF6363", "#FFA0B239", "#FF0FAB81",
                "#FF1AA6AB", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6",
                "PAT5", "PAT6", "PAT7", "PAT8",
                "PAT9", "PAT10"));
        for (String code : bg_list) {
            list.add(new WidgetBackground(context, code, 1.0f, true));
        }
        return list;
    }

    @Override
    public String getDemoDescription(Context context) {
        // Reads from mContext rather than the context argument; the same holds for getDemoTitle
        // below.
        return mContext.getResources().getString(R.string.news_desc_6);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.news_title_6);
    }

    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<String>(Arrays.asList("#FFFFFFFF",
                "#FF000000", "#FFCDCDCD", "#FF7A7A7A",
                "#FFFFDD75", "#FFFFAEAE",
                "#FFF69E37", "#FFFF7550",
                "#FFFF4848", "#FF00AD7E", "#FF0084FF", "#FF8E60F6"));
    }

    @Override
    public List<Integer> getFontDpSizeList() {
        List<Integer> fontSizeList = new ArrayList<Integer>();
        // The sizes come from a resource int array and are boxed into the list in the same order.
        int[] list = mContext.getResources().getIntArray(R.array.news_font_size_list);
        for (int fontSize: list) {
            fontSizeList.add(fontSize);
        }
        return fontSizeList;
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        return new ArrayList<WidgetConfig>(Arrays.asList(
                WidgetConfig.BG_PATTERN, WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY,
                WidgetConfig.FONT_COLOR, WidgetConfig.FONT_SIZE, WidgetConfig.TEXT_H_ALIGN));
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onOptionItemClicked(int viewId, String name) {
        Resources res = mContext.getResources();
        // Option names are matched against localized strings, ignoring case; any other name goes
        // to the base class.
        if (name.equalsIgnoreCase(res.getString(R.string.str_edit_category))) {
            NewsCategoryDialog dialog = new NewsCategoryDialog(mContext, mNews);
            dialog.show();
        } else if (name.equalsIgnoreCase(res.getString(R.string.str_refresh_term))) {
            NewsRefreshDialog dialog = new NewsRefreshDialog(mContext, mNews);
            dialog.show();
        } else {
            super.onOptionItemClicked(viewId, name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNewsList();
    }

    @Override
    public void setDemoData(Context context) {
        // Resets the design data and selects one category, then reapplies every style and fetches
        // again so the demo shows fresh content.
        mNews.resetDesignData(context).setSelectedCategoryList(new ArrayList<String>(Arrays.asList(mContext.getResources().getString(R.string.news_cat_news))));

        updateBackground();
        updateFontSize();
        updateFontColor();
        updateAlign();
        getNewsList();
    }

    @Override
    public WidgetView setResizeViewsFlag(boolean enabled) {
        super.setResizeViewsFlag(enabled);
        // The adapter only exists after findViews, so this must not be called before it; the
        // widget width is truncated to an int.
        mNewsListAdapter.setWidgetSize((int)getWidgetWidth());
        return this;
    }

    @Override
    public WidgetView updateAlign() {
        mNewsListAdapter.notifyDataSetChanged();
        // The label's gravity takes the align type value directly.
        mNoNews.setGravity(mNews.getAlignType());
        return super.updateAlign();
    }

    @Override
    public WidgetView updateFontColor() {
        mNewsListAdapter.notifyDataSetChanged();
        String fontColor = mWidget.getFontColorStr();
        // Swaps the colour's first three characters for "#80", so "#FF000000" becomes "#80000000"
        // and the label is drawn at half alpha; this assumes an #AARRGGBB string.
        mNoNews.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0,3), "#80")));
        return super.updateFontColor();
    }

    @Override
    public WidgetView updateFontSize() {
        mNewsListAdapter.notifyDataSetChanged();
        // The size is applied in dip, matching the dp values offered by getFontDpSizeList.
        mNoNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mWidget.getFontDpSize());
        return super.updateFontSize();
    }
}

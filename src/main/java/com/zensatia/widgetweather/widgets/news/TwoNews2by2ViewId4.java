/*
 * Shows news items in a 2x2 widget as a RecyclerView list, with a text view that appears when
 * there is nothing to show. findViews builds the adapter, wires the list's sizing and touch
 * listeners, and then fetches news. setDemoData and onResume fetch again, and each result goes
 * through applyNewsList into the adapter. The update overrides refresh the adapter and restyle the
 * empty-state text before calling super. They use the adapter and text view directly, so findViews
 * must have run first.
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

import app.net.ItemCallback;
import app.util.WidgetUtils;
import app.widget.manager.NewsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TwoNews2by2ViewId4 extends WidgetView implements FontSizeList,FontColorStringList {
	
	private NewsData mNews;
	private NewsListAdapter mNewsListAdapter;
    private NewsManager mNewsProvider;

	private RecyclerView mNewsList;
	private TextView mNoNews;
	
	/**
	 * Posts to the looper of the thread that builds the view. It is set to null after the first
	 * sizing run, so later layout changes no longer resize the items.
	 */
	private Handler mHandler = new Handler();

	public TwoNews2by2ViewId4(Context context, WidgetData w) {
		super(context, w, R.layout.widget_multi_news_view_2x2);
		// The widget data passed to super is the same object seen here as NewsData, so a non-news
		// WidgetData fails this cast.
		mNews = (NewsData) w;
		mNewsProvider = NewsManager.getInstance(context);
	}
	
	@Override
	protected void initViews() {
	}

	private void applyNewsList(List<NewsItem> newsList) {
        // A result that arrives before findViews has assigned the text view is dropped.
        if(mNoNews == null)
            return;
		// A null list and an empty list are treated the same; in both cases the adapter is not
		// given a new list.
		if(newsList == null || newsList.size() == 0) {
            mNoNews.setVisibility(View.VISIBLE);
        } else {
            mNoNews.setVisibility(View.GONE);
            mNewsListAdapter.setNewsList(newsList);
        }
	}
	
	private void getNewsList() {
        // Every call starts a new fetch, and its result goes straight to applyNewsList.
        mNewsProvider.fetchNews(new ItemCallback<List<NewsItem>>() {
            @Override
            public void callback(final List<NewsItem> newsList) {
                applyNewsList(newsList);
            }
        });
	}

	@Override
	protected void findViews() {
		mNoNews = (TextView) findViewById(R.id.no_news);

		mNewsList = (RecyclerView) findViewById(R.id.news_list);
		mNewsListAdapter = new NewsListAdapter(mContext, 2, this, mNews.getTermMillis());
		// A 7dp bottom margin is converted to pixels for the current screen density.
		mNewsListAdapter.setNewsInformBottomMarginPx(WidgetUtils.dipToPx(mContext, 7.0f));

		mNewsList.setAdapter(mNewsListAdapter);

		// Size the list items once, after the first layout pass.
		mNewsList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if(mHandler != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// bottom - top is the list's laid-out height in pixels; for example,
							// top 10 and bottom 310 give 300. The change is posted so it runs
							// outside the layout callback.
							mNewsListAdapter.setTotalHeightPx(bottom - top);
							mNewsListAdapter.notifyDataSetChanged();
							mHandler = null;
						}
					});
				}
			}
		});

		final WidgetView widgetView = this;
		mNewsList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With the sensor off, the end of a touch counts as a click on the whole widget.
				// Returning false still lets the list handle the event itself.
				if (!isSensorEnabled()) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						widgetView.performClick();
					}
				}
				return false;
			}
		});

		getNewsList();
	}
	

	@Override
	public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
		List<WidgetBackground> bgList = new ArrayList<WidgetBackground>();
		// Entries starting with "#" are ARGB colour strings; the other names are passed to
		// WidgetBackground unchanged. Every entry uses full opacity 1.0.
		List<String> bgColorList = new ArrayList<String>(Arrays.asList("#FFFFFFFF", 
			   "#FFFFF06D", "#FFFFB36F", "#FFDBB98D", "#FFEE9898", "#FFD796B9", "#FFC5F195", 
			   "#FF95DAAA", "#FF96CBDF", "#FFA9B5D8", "#FF8EAEE4", "#FFC7AFE3", 
			   "PAT1", "PAT2", "PAT3", "PAT4", "PAT11", "PAT12", "PAT13", 
			   "#FF000000", "#FF8A8E9B",  "#FFF69E37", "#FFE48750", "#FFFF7550", "#FFEF6363", 
			   "#FFA0B239", "#FF0FAB81", "#FF1AA6AB", "#FF699BD9", "#FF2F8DE5", "#FF8E60F6", 
			   "PAT5", "PAT6", "PAT7", "PAT8", "PAT9", "PAT10"));
		
		for(String colorStr : bgColorList) {
			bgList.add(new WidgetBackground(context, colorStr, 1.0f, true));
		}
		
		return bgList;
	}

	@Override
	public List<String> getFontColorStringList() {
		return new ArrayList<String>(Arrays.asList("#FFFFFFFF", "#FF000000", "#FFCDCDCD", "#FF7A7A7A", 
				"#FFFFDD75", "#FFFFAEAE", "#FFF69E37",  "#FFFF7550", "#FFFF4848", 
				"#FF00AD7E", "#FF0084FF", "#FF8E60F6"));
	}

	@Override
	public String getDemoTitle(Context context) {
		// Reads the string through mContext, not the context argument.
		return mContext.getResources().getString(R.string.news_title_4);
	}

	@Override
	public String getDemoDescription(Context context) {
		return mContext.getResources().getString(R.string.news_desc_4);
	}

	@Override
	public List<WidgetConfig> getWidgetConfig() {
		return new ArrayList<WidgetConfig>(Arrays.asList(
				WidgetConfig.BG_PATTERN, WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY, 
				WidgetConfig.FONT_COLOR, WidgetConfig.FONT_SIZE, WidgetConfig.TEXT_H_ALIGN));
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void setDemoData(Context context) {
		// Design data is reset and the news category becomes the only selected one. The styling is
		// then reapplied and the news fetched again.
		mNews.resetDesignData(context)
			 .setSelectedCategoryList(new ArrayList<String>(Arrays.asList(mContext.getResources().getString(R.string.news_cat_news)))); 
		
		updateBackground();
		updateFontSize();
		updateFontColor();
		updateAlign();
		
		
		getNewsList();
	}
	
	@Override
	public void onOptionItemClicked(int viewId, String title) {
		Resources r = mContext.getResources();
		
		// Menu titles are matched against localized strings, ignoring case, so a title must equal
		// one of these strings to open its dialog.
		if(title.equalsIgnoreCase(r.getString(R.string.str_edit_category))) {
			new NewsCategoryDialog(mContext, mNews).show();
		} else if(title.equalsIgnoreCase(r.getString(R.string.str_refresh_term))) {
			new NewsRefreshDialog(mContext, mNews).show();
		} else
			super.onOptionItemClicked(viewId, title);
	}

	@Override
	public void onResume() {
		super.onResume();		
		getNewsList();
	}
	
	@Override
	public List<Integer> getFontDpSizeList() {
    	List<Integer> sizeList = new ArrayList<>();
    	// The integer array resource is copied into a boxed list in the same order.
    	int[] sizeArray = mContext.getResources().getIntArray(R.array.news_font_size_list);
    	for(int i : sizeArray)
    		sizeList.add(i);
		return sizeList;
	}

	@Override
	public WidgetView updateAlign() {
		mNewsListAdapter.notifyDataSetChanged();
		mNoNews.setGravity(mNews.getAlignType());
		return super.updateAlign();
	}

	@Override
	public WidgetView updateFontColor() {
		mNewsListAdapter.notifyDataSetChanged();
		// The "no news" text uses the font color at half opacity.
		String fontColorStr = mWidget.getFontColorStr();
		// Swaps the first three characters for "#80", which sets alpha to half. For example,
		// "#FFFF7550" becomes "#80FF7550". This assumes the colour is a "#AARRGGBB" string.
		int color = Color.parseColor(fontColorStr.replaceFirst(fontColorStr.substring(0, 3), "#80"));
		mNoNews.setTextColor(color);
		return super.updateFontColor();
	}

	@Override
	public WidgetView updateFontSize() {
		mNewsListAdapter.notifyDataSetChanged();
		// The size is given in dp, so the text scales with screen density.
		mNoNews.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mWidget.getFontDpSize());
		return super.updateFontSize();
	}

	@Override
	public WidgetView setResizeViewsFlag(boolean resizeViews) {
		super.setResizeViewsFlag(resizeViews);
		// The widget width is cast to int, which drops any fractional pixel.
		mNewsListAdapter.setWidgetSize((int)getWidgetWidth());
		return this;
	}
}

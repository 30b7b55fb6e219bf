/*
 * Drives a RecyclerView of news rows for a widget: a fixed number of rows pages through a shuffled
 * news list on a timer. setNewsList stores and shuffles the items, can filter them by the selected
 * categories, and then either redraws once for temporary data or starts the Handler-driven
 * rotation. The rolling task moves the shared start index mCurFirstNewsIdx. Each view holder adds
 * its row position to that index to pick its item. Row height, margins, line spacing and text
 * sizes come from the chained setters, setTotalHeightPx and setWidgetSize, and each bind reads
 * their current values. Holders also take colour, size and alignment from the widget data and send
 * taps to the news opener or the options dialog.
 */
package com.zensatia.widgetweather.widgets.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zensatia.information.model.NewsItem;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;

import app.util.WidgetUtils;
import app.util.PicassoSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	/**
	 * The -1 in these fields means "not set", and the layout code leaves a margin or spacing at
	 * its default when it finds -1.
	 */
	private int mInformTopMarginPx = -1;
	private int mInformBottomMarginPx = -1;
	private int mTitleBottomMarginPx = -1;
	private int mTitleLineSpacingMultiple = -1;
	private int mMaxLines = -1;
	private int mListMaxCount;
	private NewsData mNews;
	private List<NewsItem> mNewsList;
	private List<NewsItem> mCategoryNewsList = new ArrayList<>();
	private int mWidgetSize = -1;
	private int mItemHeightPx;
	private WidgetView mWidgetView;
	private RecyclerView mRecyclerView;
	private Handler mNewsHandler;
	/**
	 * First list index shown on this page; row n shows item mCurFirstNewsIdx + n.
	 */
	private int mCurFirstNewsIdx;
	private long mDuration;
	private Typeface mFontRegular;

	public NewsListAdapter(Context context, int listMaxCount, WidgetView widgetView, long duration) {
		mContext = context;
		mListMaxCount = listMaxCount;
		mWidgetView = widgetView;
		// The widget's data must be a NewsData, or this cast throws.
		mNews = (NewsData)widgetView.getWidgetData();
		// A no-argument Handler runs the rolling task on the looper of the thread that builds the
		// adapter.
		mNewsHandler = new Handler();
		mDuration = duration;
		// Sets a default inform bottom margin, so it is not -1 unless a caller sets it back.
		mInformBottomMarginPx = WidgetUtils.dipToPx(mContext, 12.85f);
		mFontRegular = WidgetUtils.getTypeface(context, "Roboto-Regular.ttf");
		setHasStableIds(true);
	}

	private boolean hasCategory() {
		List<String> categoryList = mNews.getSelectedCategoryList();
		return (categoryList != null) && (categoryList.size() > 0);
	}
	/**
	 * Advances the start by a page, then reposts itself after each step, so rotation continues
	 * until the callbacks are removed from mNewsHandler or the widget's activity is destroyed.
	 */
	private Runnable mNewsRollingTask = new Runnable() {
		@Override
		public void run() {
			if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
				return;
			}
			mCurFirstNewsIdx += mListMaxCount;
			rollingNews();
			mNewsHandler.postDelayed(mNewsRollingTask, mDuration);
		}
	};
	/**
	 * Restarts at 0 when a full page would run past the last index. Example: 10 items and 3 rows
	 * give size 9; the start goes 0, 3, 6, then 9 + 3 - 1 > 9 resets it to 0. Six items go 0, 3,
	 * 0. The rows bind later, in a layout pass, so the start stays at the page shown until the
	 * next step advances it.
	 */
	private void rollingNews() {
		// The category list is used only when a category is selected; otherwise the full list is
		// used, which must already be set.
		int size = hasCategory() ? mCategoryNewsList.size() : mNewsList.size();
		size--;
		if(mCurFirstNewsIdx > size || mCurFirstNewsIdx + mListMaxCount - 1 > size) {
			mCurFirstNewsIdx = 0;
		}
		notifyDataSetChanged();
	}
	private void rollingNewsScheduler() {
		// Removes any pending step first, so repeated calls from setNewsList never start a second
		// rotation chain.
		if(mNewsRollingTask != null) {
			mNewsHandler.removeCallbacks(mNewsRollingTask);
		}
		// Binds the current page at once and schedules the next step for one mDuration later.
		rollingNews();
		mNewsHandler.postDelayed(mNewsRollingTask, mDuration);
	}

	@Override
	public int getItemCount() {
		// The row count is fixed at the page size, whatever the list length; rows past the end
		// wrap to index 0 when they bind.
		return mListMaxCount;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Kept so that the click handlers can ignore taps while the list is disabled.
		mRecyclerView = recyclerView;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		VH vh = (VH) holder;
		vh.setData(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View rootVg = inflater.inflate(R.layout.news_and_img_item, parent, false);
		return new VH(rootVg);
	}

	public NewsListAdapter setMaxLines(int maxLines) {
		if(maxLines < 1) {
			return this;
		}
		mMaxLines = maxLines;
		return this;
	}

	public NewsListAdapter setNewsInformBottomMarginPx(int bottomMarginPx) {
		mInformBottomMarginPx = bottomMarginPx;
		return this;
	}

	public NewsListAdapter setNewsInformTitleBottomMarginPx(int bottomMarginPx) {
		mTitleBottomMarginPx = bottomMarginPx;
		return this;
	}

	public NewsListAdapter setNewsInformTopMarginPx(int topMarginPx) {
		mInformTopMarginPx = topMarginPx;
		return this;
	}

	/**
	 * Collections.shuffle reorders the caller's list in place. The category list keeps that
	 * shuffled order, so both lists match.
	 */
	public void setNewsList(List<NewsItem> list) {
		mNewsList = list;
		Collections.shuffle(mNewsList);
		// When no category is selected the old category list is not cleared, but it is then not
		// read either.
		if(hasCategory()) {
			mCategoryNewsList.clear();
			List<String> categoryList = mNews.getSelectedCategoryList();
			for(int i = 0; i < mNewsList.size(); i++) {
				NewsItem item = mNewsList.get(i);
				if(categoryList.contains(item.category)) {
					mCategoryNewsList.add(item);
				}
			}
		}
		// Temporary data only redraws and starts no rotation; the holders for such data also get
		// no click listeners.
		if(mNews.isTemporary()) {
			notifyDataSetChanged();
		} else {
			rollingNewsScheduler();
		}
	}

	public NewsListAdapter setTitleLineSpacingMultiple(int titleLineSpacingMultiple) {
		mTitleLineSpacingMultiple = titleLineSpacingMultiple;
		return this;
	}


	public void setTotalHeightPx(int totalHeightPx) {
		// Splits the height evenly and truncates: 300 px for 3 rows gives 100 px per row.
		mItemHeightPx = (int)(((float) totalHeightPx) / mListMaxCount);
	}

	public void setWidgetSize(int widgetSize) {
		mWidgetSize = widgetSize;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// With stable ids on, each row's id is its position, so a row keeps its id while its
		// content rotates.
		return position;
	}

	class VH extends RecyclerView.ViewHolder {
		private boolean mHasMaxLines;
		private TextView mTxtCategory;
		private TextView mTxtAgency;
		private TextView mTxtTitle;
		private CardView mNewsImgArea;
		private ImageView mNewsImg;
		private View mDivider;
		private View mRootVg;
		private ViewGroup mNewsInforms;
		private int mMarginBottom;
		private NewsItem mNewsItem;
		private String m_cancelTag = "picasso_cancel_tag";
		private int mInformTxtSize;
		private int mTitleTxtSize;

		public VH(View rootVg) {
			super(rootVg);
			mRootVg = rootVg;
			mNewsImgArea = (CardView) rootVg.findViewById(R.id.news_img_area);
			mNewsImg = (ImageView) rootVg.findViewById(R.id.news_img);
			mNewsInforms = (ViewGroup) rootVg.findViewById(R.id.news_informs);
			mTxtCategory = (TextView) rootVg.findViewById(R.id.category);
			mDivider = rootVg.findViewById(R.id.divider);
			mTxtAgency = (TextView) rootVg.findViewById(R.id.news_agency);
			mTxtTitle = (TextView) rootVg.findViewById(R.id.title);

			// Before Lollipop, CardView fakes its corners and shadow with padding, so that
			// padding, the elevation and the background are removed here.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				mNewsImgArea.setPreventCornerOverlap(false);
				mNewsImgArea.setMaxCardElevation(0);
				mNewsImgArea.setContentPadding(0, 0, 0, 0);
				mNewsImgArea.setBackgroundResource(R.color.transparent);
			}
			mMarginBottom = WidgetUtils.dipToPx(mContext, 20.57f);

			float density = mContext.getResources().getDisplayMetrics().density;
			// Sizes are computed once, when the holder is created, from mWidgetSize at that time.
			// Example: widget size 600 px at density 2 is 300 dp; 300 / 28.92 gives 10 dp for
			// inform text, and the title gets 300 / 20.2 = 14 with two rows, else 300 / 24 = 12.
			mInformTxtSize = (int) (((float) mWidgetSize / density) / 28.92);
			if (mListMaxCount == 2) {
				mTitleTxtSize = (int) (((float) mWidgetSize / density) / 20.2);
			} else {
				mTitleTxtSize = (int) (((float) mWidgetSize / density) / 24f);
			}

			mTxtCategory.setTypeface(mFontRegular);
			mTxtAgency.setTypeface(mFontRegular);
			mTxtTitle.setTypeface(mFontRegular);
			if(!mNews.isTemporary()) {
				mRootVg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps are ignored while the list is disabled or the widget's sensor is
						// on.
						if(!mRecyclerView.isEnabled() || mWidgetView.isSensorEnabled()) {
							return;
						}
						if (!mNews.isEditState()) {
							app.widget.manager.NewsManager.getInstance(NewsListAdapter.this.mContext).openNews(NewsListAdapter.this.mContext, VH.this.mNewsItem);
						} else {
							// The options dialog needs a live Activity, so it is skipped for any
							// other context or a finishing Activity.
							if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
								return;
							}
							WidgetView.create(NewsListAdapter.this.mContext, mNews).showOptionDialog();
						}
					}
				});
				mRootVg.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if(!mRecyclerView.isEnabled() || mWidgetView.isSensorEnabled()) {
							return false;
						}
						// Returns false after forwarding, so the long click is not consumed here.
						mWidgetView.performLongClick();
						return false;
					}
				});
			}
		}

		private void resizeTextViewsFollowingWidgetSize() {
			// The widget view must implement FontSizeList. The size in dp is found by its index in
			// that list, counted from the middle.
			List<Integer> fontDpSizeList = ((FontSizeList)mWidgetView).getFontDpSizeList();
			int i = 0;
			for (int sz : fontDpSizeList) {
				if ((int) mNews.getFontDpSize() == sz) {
					break;
				}
				i++;
			}
			// Example: five sizes with a match at index 3 give (3 - 2) * 2 = +2 dp. With no match,
			// i ends at the list size and gives (5 - 2) * 2 = +6 dp.
			int delta = (i - fontDpSizeList.size() / 2) * 2;
			mTxtAgency.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mInformTxtSize + delta);
			mTxtCategory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mInformTxtSize + delta);
			mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTitleTxtSize + delta);
			mTxtTitle.setLineSpacing(mTxtTitle.getTextSize(), 0.6f);
		}

		private void setData(int position) {
			// Each row gives up its share of the gaps between rows. Example: row height 100,
			// bottom margin 60 and 3 rows give 100 - 20 * 2 - 1 = 59 px.
			mRootVg.getLayoutParams().height = mItemHeightPx -
					(int)(((float) mMarginBottom/ mListMaxCount)) * (mListMaxCount - 1) - 1;
			// The image is square: its width equals the row height minus the row's vertical
			// padding.
			mNewsImgArea.getLayoutParams().width = mRootVg.getLayoutParams().height
					- mRootVg.getPaddingTop() - mRootVg.getPaddingBottom();
			updateMargin();
			updateLineSpacing();

			// height left for the title, computed in float and truncated once
			int viewHeight = (int) (mNewsImgArea.getLayoutParams().width
					- mTxtCategory.getTextSize()
					- mInformTopMarginPx
					- mInformBottomMarginPx
					- mTitleBottomMarginPx);
			if(viewHeight > 0) {
				// This calls the holder's own setMaxLines, which turns a height into a line count;
				// it does not call the adapter's setter.
				setMaxLines(viewHeight);
			}

			List<NewsItem> list = hasCategory() ? mCategoryNewsList : mNewsList;
			// Layout sizes are still applied with an empty list, but text and image are left as
			// they were.
			if(list == null || list.size() == 0) {
				return;
			}

			updateFontColor();
			if(mWidgetSize == -1) {
				updateFontSize();
			} else {
				resizeTextViewsFollowingWidgetSize();
			}
			updateAlign();
			int idx = mCurFirstNewsIdx + position;
			// Past the end, this row shows item 0 and also resets the shared start, so any row
			// bound after it counts from 0.
			if(idx > list.size() - 1) {
				idx = 0;
				mCurFirstNewsIdx = idx;
			}
			setNewsItem(list.get(idx));
		}

		private void setMaxLines(int height) {
			// A fixed line count set on the adapter wins. Otherwise the count is computed only
			// once per holder.
			if(updateMaxLines() || mHasMaxLines) {
				return;
			}
			float lineSpacingExtra = mTxtTitle.getLineSpacingExtra();
			// Example: height 100, text size 30 and line spacing extra 10 give (100 + 10) / (30 +
			// 10) = 2 lines.
			int maxLines = (int)(((float)height + lineSpacingExtra) /
					(mTxtTitle.getTextSize() + lineSpacingExtra));
			if(maxLines > 0) {
				mTxtTitle.setMaxLines(maxLines);
				mHasMaxLines = true;
			}
		}

		private void setNewsImg(NewsItem item) {
			try {
				if(item != null && !WidgetUtils.isEmpty(item.image)) {
					RequestCreator requestCreator = PicassoSingleton.getInstance(mContext).load(item.image);
					// The tag groups this holder's image loads under one shared tag in Picasso, so
					// they can be paused or cancelled together.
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
				}
			} catch (Exception e) {
				// A failed load setup is only logged, and the row keeps its text.
				e.printStackTrace();
			}
		}

		private void setNewsItem(NewsItem newsItem) {
			if (newsItem != null) {
				mNewsItem = newsItem;
				mTxtCategory.setText(newsItem.category);
				mTxtTitle.setText(newsItem.title);
				mTxtAgency.setText(newsItem.author);
				mDivider.setVisibility(View.VISIBLE);
				setNewsImg(newsItem);
				return;
			} else if (mNewsItem != null) {
				mTxtCategory.setText(mNewsItem.category);
				mTxtTitle.setText(mNewsItem.title);
				mTxtAgency.setText(mNewsItem.author);
				mDivider.setVisibility(View.VISIBLE);
				setNewsImg(mNewsItem);
				return;
			}
		}

		private void updateLineSpacing() {
			// Title spacing uses setLineSpacing(extra, multiplier). With both values set, the
			// inform bottom margin becomes the extra spacing; with only the multiple set, it is
			// used as the multiplier; otherwise the extra spacing is the text size and the
			// multiplier is 0.6.
			if(mTitleLineSpacingMultiple != -1 && mInformBottomMarginPx != -1) {
				mTxtTitle.setLineSpacing(mInformBottomMarginPx, 0.6f);
			} else if(mTitleLineSpacingMultiple != -1) {
				mTxtTitle.setLineSpacing(mTxtTitle.getTextSize(), mTitleLineSpacingMultiple);
			} else {
				mTxtTitle.setLineSpacing(mTxtTitle.getTextSize(), 0.6f);
			}
		}

		private void updateMargin() {
			// Every row except the last gets the bottom gap between rows.
			if(getAdapterPosition() < mListMaxCount - 1) {
				ViewGroup.MarginLayoutParams rootVgLp = (ViewGroup.MarginLayoutParams) mRootVg.getLayoutParams();
				rootVgLp.bottomMargin = mMarginBottom;
			}
			ViewGroup.MarginLayoutParams informsLp = (ViewGroup.MarginLayoutParams) mNewsInforms.getLayoutParams();
			if(mInformTopMarginPx != -1) {
				informsLp.topMargin = mInformTopMarginPx;
			}
			if(mInformBottomMarginPx != -1) {
				informsLp.bottomMargin = mInformBottomMarginPx;
			}
			// The title margin is assigned last, so when set it replaces the inform bottom margin.
			if(mTitleBottomMarginPx != -1) {
				informsLp.bottomMargin = mTitleBottomMarginPx;
			}
		}

		private boolean updateMaxLines() {
			if(mMaxLines > 0) {
				mTxtTitle.setMaxLines(mMaxLines);
				return true;
			}
			return false;
		}

		public void updateAlign() {
			// The horizontal alignment comes from the data; it is always combined with vertical
			// centring.
			mTxtTitle.setGravity(mNews.getAlignType() | Gravity.CENTER_VERTICAL);
		}

		public void updateFontColor() {
			String fontColorText = mNews.getFontColorStr();
			// the leading "#xx" is swapped for a fixed alpha per view
			String alpha = fontColorText.substring(0, 3);
			mTxtCategory.setTextColor(Color.parseColor(fontColorText.replaceFirst(alpha, "#D9")));
			mTxtAgency.setTextColor(Color.parseColor(fontColorText.replaceFirst(alpha, "#E6")));
			mTxtTitle.setTextColor(Color.parseColor(fontColorText.replaceFirst(alpha, "#E6")));
			mDivider.setBackgroundColor(Color.parseColor(fontColorText.replaceFirst(alpha, "#59")));
		}

		public void updateFontSize() {
			// Used only when no widget size is set. Only the title takes the data's dp size; the
			// other texts keep their layout sizes.
			mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mNews.getFontDpSize());
		}

	}
}

/*
 * Shows one demo card per widget category in a grid. The constructor loads the demo WidgetViews
 * and then, in list order, records whether each one starts a row. Attaching to the RecyclerView
 * installs a span lookup and a one-time ready callback. Each bind moves the WidgetView into the
 * card and sizes it from its occupancy and the screen-width bucket. It also sets side margins from
 * the row-start flag, so paired one-wide cards get spacing on their outer sides and none between
 * them.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.manager.WidgetDataManager;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 위젯 데모용 컨텐츠를 생성하는 어댑터 클래스
 */
public class DemoWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private List<WidgetView> widgets = new ArrayList<>();
	/**
	 * The map belongs to this adapter instance, so row-start flags are released with it;
	 * entries are keyed by WidgetView identity as defined by its equals/hashCode.
	 */
	private Map<WidgetView, Boolean> startsRowMap = new HashMap<>();
	/**
	 * Screen width in dp, compared against the 360 and 600 thresholds that choose the spacing and
	 * sizing rules.
	 */
	private int screenWidth;
	private OnDemoReadyListener readyListener;
	/**
	 * Set after the ready callback fires, so later layout passes do not call it again.
	 */
	private boolean readyNotified;

	public DemoWidgetAdapter(Context context) {
		this.context = context;
		screenWidth = DisplayUtils.getScreenWidthDp(context);
		loadDemoViews();
		// Row starts are computed after the list is loaded, because computeRowStart reads each
		// widget's neighbour from widgets.
		computeAllRowStarts();
	}

	private void loadDemoViews() {
		widgets = WidgetCategory.getCategoryDemoViews(context);
	}

	/**
	 * Marks w as the left item of its row or not. Example with X occupancies [1,1,2,1,1,1]: the
	 * flags come out as true, false, true, true, false, true. The neighbour is found by indexOf,
	 * so equal widgets share the first match's index.
	 */
	private void computeRowStart(WidgetView w) {
		int index = widgets.indexOf(w);
		WidgetView prevWidget = index == 0 ? null : widgets.get(index - 1);
		int baseSizeX = w.getWidgetData().getXOccupancy();

		if (baseSizeX == 2) {
			startsRowMap.put(w, true);
			return;
		}
		if (prevWidget != null && prevWidget.getWidgetData().getXOccupancy() == 2) {
			startsRowMap.put(w, true);
			return;
		}

		// 1x1 between 1x1
		if (baseSizeX == 1 && prevWidget != null && !startsRowMap.get(prevWidget)) {
			startsRowMap.put(w, true);
			return;
		}

		// first 1x1.
		if (prevWidget == null) {
			startsRowMap.put(w, true);
			return;
		}

		// Reached when the previous item started its row, so w is the second item of that row.
		startsRowMap.put(w, false);
	}

	/**
	 * Iterates in list order, so each widget's predecessor is flagged before the widget itself.
	 */
	private void computeAllRowStarts() {
		for (WidgetView w : widgets) {
			computeRowStart(w);
		}
	}

	@Override public int getItemCount() {
		return widgets.size();
	}

	/**
	 * The cast requires a GridLayoutManager to be set on the RecyclerView before this adapter is
	 * attached.
	 */
	@Override public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		((androidx.recyclerview.widget.GridLayoutManager) recyclerView.getLayoutManager())
				.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
					// Types occupying two or more columns take two spans and others take one. This
					// reads the widget type, while the row-start flags read the widget data.
					@Override public int getSpanSize(int position) {
						WidgetView widget = (WidgetView) widgets.get(position);
						if (widget.getWidgetType().getXOccupancy() >= 2) return 2;
						else return 1;
					}
				});
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Fires only on a layout pass that has at least one child and a listener. If no
				// listener is set yet, later passes try again. The observer stays registered, so
				// this flag is what stops repeat calls.
				if (!readyNotified && recyclerView.getChildCount() > 0 && readyListener != null) {
					readyListener.onReady();
					readyNotified = true;
				}
			}
		});
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((DemoViewHolder) holder).setData(position);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View v = LayoutInflater.from(context).inflate(R.layout.demo_item, parent, false);
		return new DemoViewHolder(v);
	}

	public interface OnDemoReadyListener {
		void onReady();
	}

	public void setOnDemoReadyListener(OnDemoReadyListener l) {
		this.readyListener = l;
	}

	class DemoViewHolder extends RecyclerView.ViewHolder {
		private ViewGroup rootView;
		private WidgetView widget;
		private ViewGroup widgetArea;
		private View txtArea;
		private TextView titleView;
		private TextView descriptionView;
		private View shadowView;
		private int cornerRadius;
		private int smallSpacing;
		private int largeSpacing;

		public DemoViewHolder(View v) {
			super(v);
			this.rootView = (ViewGroup) v;
			this.widgetArea = (ViewGroup) v.findViewById(R.id.widget_view_area);
			this.txtArea = v.findViewById(R.id.txt_area);
			this.titleView = (TextView) v.findViewById(R.id.title);
			this.descriptionView = (TextView) v.findViewById(R.id.description);
			this.shadowView = v.findViewById(R.id.shadow);
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Forwards the card tap to whichever widget setData bound most recently.
					widget.performClick();
				}
			});
			cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.widget_common_radius);

			// spacing depends on the display width bucket
			if (360 > screenWidth) {
				largeSpacing = WidgetUtils.getScreenDimensionDpSafe(context, 11.0d, 'x');
			} else if (600 >= screenWidth) {
				largeSpacing = WidgetUtils.getScreenDimensionDpSafe(context, 6.6d, 'x');
			} else {
				largeSpacing = WidgetUtils.getScreenDimensionDpSafe(context, 2.5d, 'x');
			}
			if (360 > screenWidth) {
				smallSpacing = WidgetUtils.getScreenDimensionDpSafe(context, 11.0d, 'x');
			} else {
				smallSpacing = WidgetUtils.getScreenDimensionDpSafe(context, 6.6d, 'x');
			}
			// The shadow view is hidden below API 21.
			if (Build.VERSION.SDK_INT < 21) {
				shadowView.setVisibility(View.GONE);
			}
		}

		public void setData(final int position) {
			widget = widgets.get(position);
			widgetArea.removeAllViews();
			// A view can have only one parent, and addView throws if it still has one. After
			// recycling, the WidgetView may still sit in another holder's area, so that whole area
			// is emptied first.
			if (widget.getParent() != null) {
				((ViewGroup) widget.getParent()).removeAllViews();
			}
			final int widgetXOcc = widget.getWidgetData().getXOccupancy();
			final int widgetYOcc = widget.getWidgetData().getYOccupancy();

			// Base target size from the occupancy, less 12dp; the spacing deductions below are
			// taken from it.
			int tw = WidgetUtils.screenWidthPercent(context, widgetXOcc) - WidgetUtils.dipToPx(context, 12.0f);
			int th = WidgetUtils.screenWidthPercent(context, widgetYOcc) - WidgetUtils.dipToPx(context, 12.0f);

			int w;
			// Two-wide widgets lose 1.5 times largeSpacing on screens up to 600dp and twice it on
			// wider ones. For example, tw 400 with largeSpacing 40 gives w 340. One-wide widgets
			// lose largeSpacing, plus half of smallSpacing only on screens wider than 600dp.
			if (widgetXOcc == 2) {
				if (600 >= screenWidth) {
					w = (int) ((double) tw - largeSpacing * 1.5d);
				} else {
					w = (int) ((double) tw - largeSpacing * 2.0d);
				}
			} else {
				w = tw - (largeSpacing + (600 >= screenWidth ? 0 : smallSpacing / 2));
			}
			int h;
			// Height follows the same rules as width, using the Y occupancy.
			if (widgetYOcc == 2) {
				if (600 >= screenWidth) {
					h = (int) ((double) th - largeSpacing * 1.5d);
				} else {
					h = (int) ((double) th - largeSpacing * 2.0d);
				}
			} else {
				h = th - (largeSpacing + (600 >= screenWidth ? 0 : smallSpacing / 2));
			}

			widget.setWidgetWidth(w).setWidgetHeight(h);
			widget.setRadius(cornerRadius);
			widgetArea.addView(widget);

			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) (rootView.getLayoutParams());
			// Screens up to 600dp use a third of smallSpacing; wider screens use largeSpacing
			// minus 24dp.
			int spacing =
					600 >= screenWidth ? smallSpacing / 3 : (largeSpacing - WidgetUtils.dipToPx(context, 24.0f));
			if (widgetXOcc == 2) {
				lp.leftMargin = spacing;
				lp.rightMargin = spacing;
			} else {
				// Computes the flag on demand if this widget has none, for example when the widget
				// is not found in the precomputed map.
				if (startsRowMap.get(widget) == null || !startsRowMap.containsKey(widget)) {
					computeRowStart(widget);
				}
				// A row-start item gets only a left margin and its partner only a right margin,
				// leaving no margin between the pair.
				if (startsRowMap.get(widget)) {
					lp.leftMargin = spacing;
					lp.rightMargin = 0;
				} else {
					lp.leftMargin = 0;
					lp.rightMargin = spacing;
				}
			}

			ViewGroup.MarginLayoutParams lpshadow = (ViewGroup.MarginLayoutParams) shadowView.getLayoutParams();
			if (lpshadow != null) {
				// The shadow is sized beyond the widget: 38dp wider when the radius matches
				// cornerRadius, 37dp wider otherwise, and 42dp taller in both cases.
				if (widget.getRadius() == cornerRadius) {
					lpshadow.width = w + WidgetUtils.dipToPx(context, 38.0f);
					lpshadow.height = h + WidgetUtils.dipToPx(context, 42.0f);
				} else {
					lpshadow.width = w + WidgetUtils.dipToPx(context, 37.0f);
					lpshadow.height = h + WidgetUtils.dipToPx(context, 42.0f);
				}
				shadowView.setLayoutParams(lpshadow);
			}

			if (widget.getRadius() == cornerRadius) {
				shadowView.setBackgroundResource(R.drawable.widget_bottom_shadow_1x1);
			} else {
				shadowView.setBackgroundResource(R.drawable.widget_round_shadow_1x1);
			}

			String name = widget.getWidgetType().getWidgetCategory().getWidgetCategoryStr(context);
			// The count of this category's widgets is followed directly by the in_use string, with
			// no separator added.
			String description = WidgetDataManager.getInstance(context).countWidgets(widget.getWidgetType().getWidgetCategory())
					+ context.getResources().getString(R.string.in_use);
			titleView.setText(name);
			descriptionView.setText(description);
		}
	}
}

/*
 * Lists the filters of one widget type as selectable chips, with a single selected index shared by
 * every holder. The constructor pulls the filter list from the type. A tap moves the selection,
 * rebinds the old and new rows so their styles update, then reports the chosen item and its
 * position to the listener.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.WidgetFilterItems;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private WidgetType widgetType;
	private List<WidgetFilterItems.FilterItem> filterItems;
	private Context context;
	private OnFilterSelectedListener listener;
	/**
	 * Starts at 0, so the first filter shows as selected until a tap changes it.
	 */
	private int selectedIndex = 0;

	public FilterAdapter(Context context, WidgetType wtype) {
		this.context = context;
		this.widgetType = wtype;
		loadFilters();
	}

	private void loadFilters() {
		filterItems = widgetType.getFilterList(context);
	}

	@Override public int getItemCount() {
		return filterItems.size();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setOnFilterSelectedListener(OnFilterSelectedListener l) {
		this.listener = l;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((FilterViewHolder)holder).setData(position);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View v =  LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false);
		return new FilterViewHolder(v);
	}

	class FilterViewHolder extends RecyclerView.ViewHolder {
		private View itemView;
		private TextView titleView;
		private WidgetFilterItems.FilterItem filterItem;

		public FilterViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.titleView = (TextView)itemView.findViewById(R.id.txt);
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					// The position comes from indexOf, so with equal filter items the first match
					// is used. Notifying both the old and the new position makes each rebind,
					// which reapplies its style through setData.
					int position = filterItems.indexOf(filterItem);
					int old = selectedIndex;
					selectedIndex = position;
					notifyItemChanged(old);
					notifyItemChanged(position);
					if (listener != null) {
						listener.onFilterSelected(filterItem, position);
					}
				}
			});
		}

		private void updateSelectionStyle() {
			// During onBindViewHolder the adapter position equals the bound position, so this
			// comparison matches the row being bound.
			int position = this.getAdapterPosition();
			if (position == selectedIndex) {
				titleView.setBackgroundResource(R.drawable.bg_rounded16_full_s444444);
				titleView.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				titleView.setBackgroundResource(R.drawable.bg_rounded17_s444444_opa10);
				titleView.setTextColor(context.getResources().getColor(R.color.black_trans30));
			}
		}

		public void setData(final int position) {
			// Keeps the bound item so the click handler can find its position and pass it to the
			// listener.
			this.filterItem = filterItems.get(position);
			titleView.setText(filterItem.getFilterTitle(context));
			updateSelectionStyle();
		}
	}

	public interface OnFilterSelectedListener {
		void onFilterSelected(WidgetFilterItems.FilterItem item, int pos);
	}
}

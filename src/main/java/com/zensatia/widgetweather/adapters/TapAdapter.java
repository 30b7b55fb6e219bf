/*
 * Shows a row of equal-width text tabs with a single selected index. The constructor splits the
 * screen width, less both side margins, evenly among the tabs. Each bind applies edge anchoring
 * when there are exactly two tabs, colours the label and selection divider, and installs a click
 * handler. That handler moves the selection, rebinds the previous and new tabs, and notifies the
 * listener.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.WidgetUtils;

import com.zensatia.widgetweather.R;

import java.util.ArrayList;
import java.util.List;

public class TapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<String> items;
	private Context context;
	private OnTapSelectedListener listener;
	private int itemWidth;
	private int selectedIndex = 0;

	public TapAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		// A null list becomes an empty one, so getItemCount and the size checks below never see
		// null.
		if (items == null) {
			this.items = new ArrayList<String>();
		}
		int margin = this.context.getResources().getDimensionPixelSize(R.dimen.widget_deco_dialog_tap_margin_lr) * 2;
		int contentWidth = WidgetUtils.getScreenWidth(context) - margin;
		// For example, a content width of 1000px with 3 tabs gives 333px each, since the result is
		// truncated. With no tabs the float division gives infinity, which the int cast turns into
		// Integer.MAX_VALUE.
		itemWidth = (int) ((float) contentWidth / (float)this.items.size());
	}

	@Override public int getItemCount() {
		return this.items.size();
	}

	public void setOnTapSelectedListener(OnTapSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((TapViewHolder)holder).setData(position);
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View v = LayoutInflater.from(context).inflate(R.layout.widget_deco_tap_item, parent, false);
		return new TapViewHolder(v);
	}

	class TapViewHolder extends RecyclerView.ViewHolder {
		private TextView label;
		private ViewGroup itemView;
		private View divider;
		private int selectedColorRes = R.color.s444444;
		private int unselectedColorRes = R.color.s444444_opa40;

		public TapViewHolder(View itemView) {
			super(itemView);
			this.itemView = (ViewGroup) itemView;
			this.label = (TextView)itemView.findViewById(R.id.txt_tap);
			this.divider = itemView.findViewById(R.id.selected_divider);
			// The width is set once per holder. This relies on layout params existing, which
			// inflating with the parent supplies. Every tab shares itemWidth, so recycled holders
			// stay correct.
			this.itemView.getLayoutParams().width = itemWidth;
		}

		private void applyEdgeMargins() {
			// With exactly two tabs, the first label is anchored to the parent's right edge and
			// the second to its left edge, each 31.42dp in. The value -1 is ConstraintLayout's
			// UNSET and 0 is PARENT_ID. With any other count the inflated constraints are kept.
			if (items.size() == 2) {
				ViewGroup.LayoutParams lp = label.getLayoutParams();
				int margin = WidgetUtils.dipToPx(context, 31.42f);

				if (getAdapterPosition() == 0) {
					((ConstraintLayout.LayoutParams)lp).leftToLeft = -1;
					((ConstraintLayout.LayoutParams)lp).rightToRight = 0;
					((ViewGroup.MarginLayoutParams)lp).rightMargin = margin;
				} else {
					((ConstraintLayout.LayoutParams)lp).rightToRight = -1;
					((ConstraintLayout.LayoutParams)lp).leftToLeft = 0;
					((ViewGroup.MarginLayoutParams)lp).leftMargin = margin;
				}
			}
		}

		private void updateSelectionState() {
			int adapterPosition = this.getAdapterPosition();
			Resources r = context.getResources();

			if (adapterPosition != selectedIndex) {
				label.setTextColor(r.getColor(unselectedColorRes));
				// With a single tab the divider is left as inflated and never toggled.
				if (items.size() > 1) {
					divider.setVisibility(View.INVISIBLE);
				}
			} else {
				label.setTextColor(r.getColor(selectedColorRes));
				if (items.size() > 1) {
					divider.setVisibility(View.VISIBLE);
				}
			}
		}

		public void setData(final int position) {
			applyEdgeMargins();
			updateSelectionState();
			label.setText(items.get(position));
			// The listener is replaced on every bind so it captures that bind's position. Both the
			// previous and the new index are notified, so each rebinds and updates its colour and
			// divider.
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					int prevIndex = selectedIndex;
					selectedIndex = position;
					notifyItemChanged(prevIndex);
					notifyItemChanged(selectedIndex);
					if (listener != null) {
						listener.onSelected(position, items.get(position));
					}
				}
			});
		}
	}

	public interface OnTapSelectedListener {
		void onSelected(int index, String tapStr);
	}
}

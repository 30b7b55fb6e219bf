/*
 * Shows the user's saved weather widgets as a two-column RecyclerView grid, with a full-width
 * spacer row at each end and, in edit mode, a full-width edit panel at position 1 just before the
 * widgets. The list of WidgetView objects in the field widgets is the shared model: binding, span
 * sizes, drag-and-drop, and data-change callbacks all map adapter positions onto it by subtracting
 * 1, or 2 in edit mode. Each widget gets a cached flag that says whether it starts a grid row, and
 * that flag sets its left padding. Structural changes to the list happen under the lock object,
 * and refreshLayout reposts a full rebind that keeps the scroll position. Shake and drag-scale
 * animations are single shared instances handed between views.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.net.ItemCallback;
import app.util.DisplayUtils;
import app.util.WidgetUtils;
import app.widget.manager.WidgetDataManager;
import app.widget.gesture.WidgetDataListener;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.PredefineTheme;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Item types are 44444 for both spacers, 33333 for the edit panel, 11111 for a real widget and
 * 22222 for an EMPTY widget, which gets a blank square.
 */
public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WidgetDataListener {
	public class PlaceholderHolder extends RecyclerView.ViewHolder {

		private ViewGroup container;

		/**
		 * Each holder here inflates the generic empty_view layout and clears it, so the holder
		 * fully owns the container's children and size.
		 */
		public PlaceholderHolder(View itemView) {
			super(itemView);
			container = (ViewGroup) itemView;
			container.removeAllViews();
		}

		/**
		 * Width and height use the same screenWidthPercent value, so the blank cell is square.
		 */
		public void setData() {
			container.getLayoutParams().width = WidgetUtils.screenWidthPercent(context, 1);
			container.getLayoutParams().height = WidgetUtils.screenWidthPercent(context, 1);
		}
	}

	public class CardSpacerHolder extends RecyclerView.ViewHolder {

		private ViewGroup container;

		public CardSpacerHolder(View itemView) {
			super(itemView);
			container = (ViewGroup) itemView;
			container.removeAllViews();
		}

		/**
		 * Sizes the leading or trailing spacer row; its width passes 2 to screenWidthPercent,
		 * where a widget cell passes its xOccupancy.
		 */
		public void setData() {
			container.getLayoutParams().width = WidgetUtils.screenWidthPercent(context, 2);
			// Position 0 is the leading spacer; its height follows getCardHeight, so it changes
			// with compact and edit mode.
			if (getAdapterPosition() == 0) {
				container.getLayoutParams().height = getCardHeight();
			} else {
				// Any other spacer is the trailing one at getItemCount() - 1.
				if (compactMode) {
					container.getLayoutParams().height = WidgetUtils.dipToPx(context, 59);
				} else {
					int width;
					// screenWidth is in dp, so phones narrower than 360 dp use the larger inset
					// factor, matching the widget padding rules.
					if (360 > screenWidth) {
						width = WidgetUtils.getScreenDimensionDpSafe(context, 11, 'x');
					} else {
						width = WidgetUtils.getScreenDimensionDpSafe(context, 6.6, 'x');
					}
					// Example: an inset of 40 px gives a trailing spacer 16 px tall.
					container.getLayoutParams().height = (int) (width / 2.5);
				}
			}
		}
	}

	/**
	 * Edit panel shown at adapter position 1 only while edit mode is on; it holds a
	 * background-picker button and a blur switch whose events go out through the adapter's
	 * listeners.
	 */
	public class EditAreaHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


		private ViewGroup container;
		private ViewGroup editArea;
		private View blurButton;
		private Switch blurSwitch;
		private int margin;

		public EditAreaHolder(View itemView) {
			super(itemView);
			container = (ViewGroup) itemView;
			editArea = (ViewGroup) itemView.findViewById(R.id.edit_area);
			blurButton = itemView.findViewById(R.id.btn_choice_bg_img);
			blurSwitch = (Switch) itemView.findViewById(R.id.switch_blur);

			// Hidden until setData confirms edit mode, so a freshly inflated panel never flashes
			// in normal mode.
			container.setVisibility(View.GONE);
			blurSwitch.setChecked(blur);
			blurButton.setOnClickListener(this);
			blurSwitch.setOnCheckedChangeListener(this);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				blurSwitch.setThumbResource(R.drawable.switch_thumb);
				blurSwitch.setTrackResource(R.drawable.switch_track_selector);
			}

			if (360 > screenWidth) {
				margin = WidgetUtils.getScreenDimensionDpSafe(context, 11, 'x');
			} else {
				margin = WidgetUtils.getScreenDimensionDpSafe(context, 6.6, 'x');
			}
		}

		/**
		 * Reads the saved background string; when it is empty the panel keeps its current
		 * background.
		 */
		private void applyBackground() {
			String bgStrRes;
			bgStrRes = WidgetUtils.getPrefString(context,
					"BACKGROUND_URL_STRING", "");
			if (!WidgetUtils.isEmpty(bgStrRes)) {
				// A background string containing color_white gets the alternate rounded drawable;
				// any other non-empty value gets the default one.
				if (bgStrRes.toLowerCase().contains("color_white")) {
					editArea.setBackground(
							context.getResources()
									.getDrawable(R.drawable.bg_rounded10_rad30_shape));
				} else {
					editArea.setBackground(
							context.getResources().getDrawable(R.drawable.bg_rounded10_rad30));
				}
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(buttonView, isChecked);
			}
		}

		/**
		 * Clicks are dropped while sensorOn is set by setSensor; otherwise the picker button is
		 * forwarded to the adapter's clickListener when one is set.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (sensorOn)
				return;

			if (id == blurButton.getId() && clickListener != null) {
				clickListener.onClick(blurButton);
			}
		}

		/**
		 * Rebinds margins, visibility, background and the blur switch from the adapter's current
		 * fields.
		 */
		public void setData() {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
			params.leftMargin = margin;
			params.rightMargin = margin;
			params.bottomMargin = margin;
			if (editMode) {
				container.setVisibility(View.VISIBLE);
			} else {
				container.setVisibility(View.GONE);
			}

			applyBackground();

			// The listener is detached while the state is set in code, so a rebind does not report
			// a user toggle to checkedChangeListener.
			blurSwitch.setOnCheckedChangeListener(null);
			// A color background forces the switch off and disables it; otherwise it shows the
			// saved BLUR preference.
			blurSwitch.setChecked(colorBackground ? false : blur);
			blurSwitch.setEnabled(!colorBackground);
			blurSwitch.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Holds one WidgetView, sizes its cell from the widget's x and y occupancy, and pads it by
	 * whether it starts a grid row.
	 */
	public class WidgetHolder extends RecyclerView.ViewHolder {
		private ViewGroup container;
		private WidgetView widget;
		private int paddingOuter;
		private int paddingInner;

		public WidgetHolder(View itemView) {
			super(itemView);
			container = (ViewGroup) itemView;
			// The container uses a hardware layer, which keeps the shake and scale animations on
			// it off the software drawing path.
			container.setLayerType(View.LAYER_TYPE_HARDWARE, null);

			// Outer padding has three steps by screen width in dp: under 360, 360 to 600, and over
			// 600. Inner padding has only the first two.
			if (360 > screenWidth) {
				paddingOuter = WidgetUtils.getScreenDimensionDpSafe(context, 11, 'x');
			} else if (600 >= screenWidth) {
				paddingOuter = WidgetUtils.getScreenDimensionDpSafe(context, 6.6, 'x');
			} else {
				paddingOuter = WidgetUtils.getScreenDimensionDpSafe(context, 2.5, 'x');
			}
			if (360 > screenWidth) {
				paddingInner = WidgetUtils.getScreenDimensionDpSafe(context, 11, 'x');
			} else {
				paddingInner = WidgetUtils.getScreenDimensionDpSafe(context, 6.6, 'x');
			}

			container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Layouts with zero or negative height are skipped, so only measured rows
					// reach the layout manager's height record.
					if (bottom - top <= 0)
						return; // empty

					getGridLayoutManager().recordChildHeight(container);
				}
			});
		}

		public View getContainer() {
			return container;
		}

		public WidgetView getWidget() {
			return widget;
		}

		/**
		 * Reapplies the shake when edit mode is on and clears it otherwise.
		 */
		public void restoreShake() {
			setShake(container, editMode);
		}

		/**
		 * Scrolls down by the edit panel's dimension when a long press reports a widget that was
		 * not in edit state, unless compact mode is on.
		 */
		private void scrollToEditArea(View view, boolean isEditState) {
			if (!isEditState && !compactMode) {
				int bottomMargin = context.getResources()
						.getDimensionPixelSize(R.dimen.widget_edit_area_height);
				recyclerView.scrollBy(0, bottomMargin);
			}
		}

		/**
		 * Binds the widget at this adapter position and must run after the edit-mode flag is
		 * final, because the index offset depends on it.
		 */
		public void setData(int position) {
			// Removes the leading spacer, and in edit mode the next line removes the edit panel
			// too. Example: edit mode, position 3, gives index 1.
			position-=1;
			int idx = editMode ? position - 1 : position;
			widget = widgets.get(idx);

			int reqWidth;
			int reqHeight;
			int rx = widget.getWidgetData().getXOccupancy();
			int ry = widget.getWidgetData().getYOccupancy();
			reqWidth = WidgetUtils.screenWidthPercent(context, rx);
			reqHeight = WidgetUtils.screenWidthPercent(context, ry);
			// A two-column widget loses outer padding on both sides; a one-column widget loses
			// outer padding plus half the inner gap. Example: outer 20 and inner 20 take 40 px
			// from rx 2 and 30 px from rx 1.
			int contentWidth =
					reqWidth - (rx == 2 ? paddingOuter * 2 : paddingOuter + paddingInner / 2);
			int contentHeight =
					reqHeight - (ry == 2 ? paddingOuter * 2 : paddingOuter + paddingInner / 2);
			// The cell height adds the full inner padding back to the content height, which leaves
			// a gap between rows.
			container.getLayoutParams().height = contentHeight + paddingInner;
			widget.setWidgetWidth(contentWidth);
			widget.setWidgetHeight(contentHeight);

			container.removeAllViews();

			// A view can have only one parent, so a widget still attached to an earlier container
			// is detached before being added here.
			if (widget.getParent() != null)
				((ViewGroup) widget.getParent()).removeAllViews();

			container.addView(widget);

			boolean isEditState = widget.isEditState();
			// applyEditState runs only when the widget's state differs from the adapter's mode, so
			// the widget ends up matching the mode.
			if (editMode && !isEditState || !editMode && isEditState) {
				widget.applyEditState();
			}
			// Row-start state is cached per widget in this adapter's map and computed lazily on
			// first bind.
			if (rowStarts.get(widget) == null || !rowStarts.containsKey(widget)) {
				updateRowStart(widget);
			}
			// A row-start widget gets full left padding (inner up to 600 dp, outer above that); a
			// second-column widget gets half the inner gap.
			if (rowStarts.get(widget)) {
				int padding = 600 >= screenWidth ? paddingInner : paddingOuter;
				container.setPadding(padding, 0, 0, 0);
			} else {
				container.setPadding(paddingInner / 2, 0, 0, 0);
			}

			widget.onResume();
			applyAnimation(container);

			// The listener is replaced on every bind, so it always refers to this holder's
			// scrolling.
			widget.setLongClickListener((view, isEditState1) -> {
				scrollToEditArea(view, isEditState1);
			});
		}
	}

	/**
	 * Receives 1 from loadWidgets when the manager returns no list.
	 */
	private final ItemCallback<Integer> callback;
	private View.OnClickListener clickListener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private boolean sensorOn;
	/**
	 * The mode flags and card heights are static: getCardHeight and isEditMode read them without
	 * an instance, and every adapter instance shares them.
	 */
	private static boolean editMode;
	private static boolean compactMode;
	private int screenWidth;
	private boolean colorBackground;
	private boolean blur;
	/**
	 * Replaced wholesale by loadWidgets with whatever list the manager returns.
	 */
	private List<WidgetView> widgets = new CopyOnWriteArrayList<>();
	/**
	 * Guards structural changes and snapshots of widgets done by drag moves, data callbacks,
	 * loading and row-start refreshes.
	 */
	private Object lock = new Object();
	private Context context;
	private ItemTouchHelper touchHelper;
	private RecyclerView recyclerView;
	/**
	 * Holder of the current drag, used when ItemTouchHelper ends a drag by passing a null holder.
	 */
	private RecyclerView.ViewHolder draggedHolder;
	private Toast toast;
	private static int compactHeight;
	private static int editHeight;
	private static int widgetHeight;

	/**
	 * Cached row-start flag per widget, filled by updateRowStart and cleared for widgets that are
	 * replaced or removed.
	 */
	private final Map<WidgetView, Boolean> rowStarts = new HashMap<>();
	/**
	 * Shared animations: one scale and one shake instance are passed between views, and each is
	 * set to null when turned off.
	 */
	private Animation scaleAnimation;
	private Animation shakeAnimation;

	protected WidgetDataListener dataUpdateListener;

	/**
	 * Compact mode wins over edit mode: 18 dp in compact, 93.14 dp in edit, 85 dp otherwise, all
	 * converted to pixels by the constructor.
	 */
	public static int getCardHeight() {
		if (compactMode)
			return compactHeight;
		if (editMode)
			return editHeight;
		return widgetHeight;
	}

	public static boolean isEditMode() {
		return editMode;
	}

	/**
	 * Decides whether a widget starts a grid row, first computing the previous widget's flag by
	 * recursion when it is not yet cached.
	 */
	private void updateRowStart(WidgetView widget) {
		int myIndex = widgets.indexOf(widget);
		WidgetView previous = myIndex == 0 ? null : widgets.get(myIndex - 1);
		if (previous != null) {
				if (rowStarts.get(previous) == null) {
						updateRowStart(previous);
				}
		}

		// Rules in order: a two-column widget, a widget after a two-column widget, a one-column
		// widget after a widget that did not start a row, and the first widget all start a row.
		// Example: widths 1,1,1,2,1 give true,false,true,true,true.
		int rx = widget.getWidgetData().getXOccupancy();
		if (rx == 2) {
				rowStarts.put(widget, true);
		} else {
				if (previous != null && previous.getWidgetData().getXOccupancy() == 2) {
						rowStarts.put(widget, true);
				} else if (rx == 1 && previous != null && !rowStarts.get(previous)) {
						rowStarts.put(widget, true);
				} else if (previous == null) {
						rowStarts.put(widget, true);
				} else {
						rowStarts.put(widget, false);
				}
		}
	}

	public static void setCompactMode(boolean compactMode) {
		WidgetAdapter.compactMode = compactMode;
	}

	/**
	 * Reads display and preference values once, builds the drag helper, registers itself as data
	 * listener, and loads the widgets.
	 */
	public WidgetAdapter(Context context, ItemCallback<Integer> callback) {
		this.context = context;
		this.callback = callback;
		// Screen width in dp; every 360 and 600 threshold in this class compares against it.
		screenWidth = DisplayUtils.getScreenWidthDp(context);
		compactHeight = WidgetUtils.dipToPx(context, 18);
		editHeight = WidgetUtils.dipToPx(context, 93.14f);
		widgetHeight = WidgetUtils.dipToPx(context, 85);

		// Any background string containing color, in any letter case, counts as a color
		// background, which disables blur in the edit panel.
		colorBackground = WidgetUtils
				.getPrefString(context, "BACKGROUND_URL_STRING", "")
				.toLowerCase().contains("color");

		blur = WidgetUtils.getPrefBoolean(context, "BLUR", true);

		// Only widget holders get a drag action; every other holder's flags carry action state 0,
		// so spacers and the edit panel cannot be dragged.
		ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				if (viewHolder instanceof WidgetHolder) {
					return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG
							, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
				} else {
					return ItemTouchHelper.Callback.makeFlag(0
							, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.START | ItemTouchHelper.END);
				}
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

			}

			// ItemTouchHelper passes a null holder when a drag ends, so the last dragged holder is
			// used to undo its scale.
			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				super.onSelectedChanged(viewHolder, actionState);
				if (viewHolder == null) {
					viewHolder = draggedHolder;
				}
				// With no holder at all, the shared scale is dropped and a full rebind clears any
				// leftover effects.
				if (viewHolder == null)
					{
					scaleAnimation = null;
					refreshLayout();
					return;
				}
				if (!(viewHolder instanceof WidgetHolder))
					return;
				// On drag start: a 10 ms buzz on API 26 and later, the shake stops and the cell
				// scales up; any other state restores the shake for the current mode.
				if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						vibrator.vibrate(VibrationEffect.createOneShot(10, 40));
					}
					draggedHolder = viewHolder;
					if (viewHolder instanceof WidgetHolder) {
						View view = ((WidgetHolder) viewHolder).getContainer();
						setShake(view, false);
						setDragScale(view, true);
					}
				} else {
					if (viewHolder instanceof WidgetHolder) {
						setDragScale(((WidgetHolder) viewHolder).getContainer(), false);
						setShake(((WidgetHolder) viewHolder).getContainer(), editMode);
					}
					refreshLayout();
				}
			}

			// Moves the dragged widget in the model and the grid at the same time, and refuses
			// moves that involve the spacer or edit-panel positions.
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
					RecyclerView.ViewHolder target) {
				int myAdapterPos = viewHolder.getAdapterPosition();
				int targetAdapterPos = target.getAdapterPosition();

				if (viewHolder instanceof WidgetHolder && target instanceof WidgetHolder) {
					if (editMode) {
						if (myAdapterPos < 2 || targetAdapterPos < 2) {
							return false;
						}
					} else {
						if (myAdapterPos < 1 || targetAdapterPos < 1) {
							return false;
						}
					}

					// Adapter positions map to list indices by subtracting 2 in edit mode and 1
					// otherwise, the same as in binding.
					synchronized (lock) {
						WidgetView removed = widgets
								.remove(editMode ? myAdapterPos - 2 : myAdapterPos - 1);
						widgets.add(editMode ? targetAdapterPos - 2 : targetAdapterPos - 1,
								removed);
					}

					notifyItemMoved(myAdapterPos, targetAdapterPos);
					// The move shifts which widgets start rows, so every flag is recomputed before
					// the affected range rebinds.
					refreshRowStarts();
					draggedHolder = viewHolder;

					// Example: moving from 3 to 5 gives start 3 and count 6, so positions 3 to 8
					// rebind.
					int start = Math.min(myAdapterPos, targetAdapterPos);
					notifyItemRangeChanged(start,
							(myAdapterPos + targetAdapterPos) - start + 1);
					setDragScale(((WidgetHolder) viewHolder).getContainer(), true);
					return true;
				}
				return false;
			}
		};

		// The helper is created here but attached only while edit mode is on, through
		// updateTouchHelper.
		touchHelper = new ItemTouchHelper(touchCallback);
		dataUpdateListener = this;
		loadWidgets();
	}

	/**
	 * Applies the shake to every attached child view, including spacers and the edit panel.
	 */
	private void applyShakeToChildren(boolean shake) {
		if (recyclerView == null) {
			return;
		}

		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			View childView = recyclerView.getChildAt(i);
			setShake(childView, shake);
		}
	}

	private void refreshRowStarts() {
		synchronized (lock) {
			for (WidgetView widget : widgets) {
				updateRowStart(widget);
			}
		}
	}

	/**
	 * Assumes the RecyclerView is attached and its layout manager is a
	 * ComputableGridLayoutManager.
	 */
	public ComputableGridLayoutManager getGridLayoutManager() {
		return (ComputableGridLayoutManager) recyclerView.getLayoutManager();
	}

	/**
	 * Detaches the helper when disabled or before a RecyclerView is attached.
	 */
	private void updateTouchHelper(boolean enabled) {
		if (enabled && recyclerView != null) {
			touchHelper.attachToRecyclerView(recyclerView);
		} else {
			touchHelper.attachToRecyclerView(null);
		}
	}

	/**
	 * Scaling applies only in edit mode; switching it off clears the view, drops the shared scale
	 * and puts back any active shake.
	 */
	private void setDragScale(View view, boolean on) {

		if (on && editMode) {

			if (scaleAnimation == null) {
				scaleAnimation = new ScaleAnimation(
						1.0f, // Start X
						1.1f, // End X
						1.0f, // Start Y
						1.1f, // End Y
						Animation.RELATIVE_TO_SELF, 0.5f, // Pivot X
						Animation.RELATIVE_TO_SELF, 0.5f // Pivot Y
				);
				// fillAfter keeps the cell at 110% for as long as it is dragged instead of
				// snapping back.
				scaleAnimation.setFillAfter(true);
			}

			view.setAnimation(scaleAnimation);
		} else {

			view.clearAnimation();
			scaleAnimation = null;

			if (shakeAnimation != null) {
				view.setAnimation(shakeAnimation);
			}
		}
	}

	/**
	 * Returns a separate list so callers can loop over widgets while the shared list changes; a
	 * null list gives an empty copy.
	 */
	public List<WidgetView> getWidgetsCopy() {
		List<WidgetView> copy = new ArrayList<>();

		if (widgets == null)
			return copy;

		synchronized (lock) {
			try {
				for (WidgetView widget : widgets) {
					copy.add(widget);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return copy;
	}

	/**
	 * Loads widget views from the manager, seeding defaults on first run, resumes each one and
	 * then reposts a rebind.
	 */
	public void loadWidgets() {
		synchronized (lock) {
			widgets = WidgetDataManager.getInstance(context).loadWidgetViews();
			// A null list is reported through the callback, and the method returns before
			// refreshLayout.
			if (widgets == null) {
				callback.callback(1);
				return;
			}
			// Defaults are seeded only when the stored list is empty, the display check allows it,
			// and INIT_WIDGET_LIST_DB is not yet true.
			boolean needInitialize = widgets.isEmpty()
					&& DisplayUtils.shouldInitWidgetList(context)
					&& !WidgetUtils.getPrefBoolean(context, "INIT_WIDGET_LIST_DB", false);
			if (needInitialize) {
				widgets = WidgetDataManager.getInstance(context).createViews(WidgetDataManager.getInstance(context).addWidgets(PredefineTheme.getDefaultWidgetList(context)));
			}

			for (int i = 0; i < widgets.size(); i++) {
				if (widgets.get(i) == null) {
					continue;
				}
				if (needInitialize) {
					// Seeded widgets show a short toast on tap; any earlier toast is cancelled
					// first so taps do not queue messages.
					widgets.get(i).setClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (toast != null) {
								toast.cancel();
							}
							toast = Toast.makeText(context,
									context.getResources()
											.getString(R.string.lock_screen_initial_set),
									Toast.LENGTH_SHORT);
							toast.show();
						}
					});
				}
				widgets.get(i).onResume();
			}
		}

		refreshLayout();
	}

	/**
	 * Pauses and resumes iterate a snapshot, and any exception is printed rather than thrown.
	 */
	public void pauseWidgets() {
		if (widgets == null) {
			return;
		}
		try {
			for (WidgetView widget : getWidgetsCopy()) {
				widget.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resumeWidgets() {
		dataUpdateListener = this;
		// Also registers this adapter with WidgetData's static listener, so data changes come back
		// to onWidgetDataChanged.
		WidgetData.setDataUpdateListener(this);
		if (widgets == null) {
			return;
		}
		try {
			for (WidgetView widget : getWidgetsCopy()) {
				widget.onResume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reconciles a bound cell's animation with the mode and with any shared drag or shake that is
	 * running.
	 */
	public void applyAnimation(View widgetView) {
		if (widgetView.getAnimation() != null) {
			if (editMode) {
				widgetView.setAnimation(widgetView.getAnimation());
			} else {
				widgetView.clearAnimation();
			}
		} else { // no animation on this widget yet.
			// When both exist, the shake is set last and replaces the scale on this view.
			if (scaleAnimation != null || shakeAnimation != null) {
				if (scaleAnimation != null) {
					widgetView.setAnimation(scaleAnimation);
				}
				if (shakeAnimation != null && editMode) {
					widgetView.setAnimation(shakeAnimation);
				}
			} else {
				// Nothing is running anywhere, so the cell simply takes the shake that matches the
				// current mode.
				widgetView.clearAnimation();
				setShake(widgetView, editMode);
			}
		}
	}

	/**
	 * Does nothing before a RecyclerView is attached; otherwise the rebind is posted to the view's
	 * queue.
	 */
	public void refreshLayout() {
		if (recyclerView != null) {
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					refreshRowStarts();
					// The layout manager's state is saved around notifyDataSetChanged so the full
					// rebind keeps the scroll position.
					Parcelable state = getGridLayoutManager().onSaveInstanceState();
					notifyDataSetChanged();
					getGridLayoutManager().onRestoreInstanceState(state);
				}
			});
		}
	}

	public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Stores the mode in the static field, where compact mode forces it off, then attaches or
	 * detaches dragging and sets the shake on attached children.
	 */
	public void setEditMode(boolean editMode, boolean refresh) {
		WidgetAdapter.editMode = compactMode ? false : editMode;
		updateTouchHelper(editMode);

		if (refresh) {
			notifyDataSetChanged();
		}
		applyShakeToChildren(editMode);
	}

	/**
	 * Stores the flag that blocks edit-panel clicks and passes it to every widget in a snapshot.
	 */
	public void setSensor(boolean sensor) {
		sensorOn = sensor;

		if (widgets == null) {
			return;
		}
		try {
			for (WidgetView widgetView : getWidgetsCopy()) {
				widgetView.setSensor(sensor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turning the shake off clears the shared instance, so the next setShake(true) loads a fresh
	 * one; an active drag scale is put back.
	 */
	public void setShake(View widgetView, boolean shake) {

		if (shake) {
			if (shakeAnimation == null) {
				shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
			}
			widgetView.setAnimation(shakeAnimation);
		} else {

			widgetView.clearAnimation();
			shakeAnimation = null;

			if (scaleAnimation != null) {
				widgetView.setAnimation(scaleAnimation);
			}
		}
	}

	/**
	 * Re-reads the background and blur preferences; in edit mode only position 1, the edit panel,
	 * rebinds to show them.
	 */
	public void reloadSettings() {
		colorBackground = WidgetUtils
				.getPrefString(context, "BACKGROUND_URL_STRING", "")
				.toLowerCase().contains("color");

		blur = WidgetUtils.getPrefBoolean(context, "BLUR", true);

		if (editMode) {
			notifyItemChanged(1);
		}
	}

	/**
	 * Applies one widget's changed data: a match on row id replaces the view, a row id of -1
	 * removes the matching widget, and anything else is appended.
	 */
	@Override
	public void onWidgetDataChanged(WidgetData data) {
		int index = -1;
		int removeIndex = -1;
		WidgetView oldWidget;

		final long rowId = data.getRowId();

		synchronized (lock) {
			for (WidgetView widget : widgets) {
				// The first widget whose row id matches ends the search.
				if (widget.getWidgetData().getRowId() == rowId) {
					index = widgets.indexOf(widget);
					if (rowId != -1) {
						break;
					} else {
						removeIndex = index;
						index = -1;
						break;
					}
				}
			}
		}

		// A new view is built from the data and takes the old one's index, and its cached row
		// start is dropped and recomputed.
		if (index != -1 && rowId != -1) {
			WidgetView newView = WidgetView.create(context, data);
			synchronized (lock) {
				oldWidget = widgets.get(index);
				rowStarts.remove(oldWidget);
				widgets.remove(index);
				widgets.add(index, newView);
			}

			updateRowStart(newView);
		} else if (removeIndex != -1) {
			// Removal drops the cached flag as well, so rowStarts holds no entry for a widget that
			// is gone.
			synchronized (lock) {
				rowStarts.remove(widgets.get(removeIndex));
				widgets.remove(removeIndex);
			}
		} else {
			synchronized (lock) {
				WidgetView newView = WidgetView.create(context, data);
				widgets.add(newView);
				updateRowStart(newView);
			}
		}
		refreshLayout();

		// Only an appended widget scrolls the grid to its last item, the trailing spacer.
		if (index == -1 && removeIndex == -1) { // new widget added,
			recyclerView.scrollToPosition(getItemCount() - 1);
		}
	}

	/**
	 * Two spacer rows are always counted, plus the edit panel in edit mode; a null list gives zero
	 * items.
	 */
	@Override
	public int getItemCount() {
		if (widgets == null)
			return 0;
		if (!editMode)
			return widgets.size() + 2;
		else
			return widgets.size() + 3;
	}

	@Override
	public int getItemViewType(int position) {
		// In edit mode position 1 is the edit panel; it is checked before the spacer test.
		if (editMode && position == 1) {
			return 33333;
		}
		if (position == 0 || position == getItemCount() - 1) { // first,last widget placeholer
			return 44444;
		}
		// An EMPTY widget gets the placeholder type and any other widget gets the widget-holder
		// type.
		WidgetView widget = widgets.get(editMode ? position - 2 : position - 1);
		if (widget.getWidgetData().getWidgetType() != WidgetType.EMPTY) {
			return 11111;
		} else {
			return 22222;
		}
	}

	/**
	 * Needs a GridLayoutManager with two spans; the item animator is removed, so rebinds and moves
	 * apply without animation.
	 */
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		recyclerView.setItemAnimator(null);
		((GridLayoutManager) recyclerView.getLayoutManager())
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						// Spacers and the edit panel fill both spans.
						if (editMode && position == 1) {
							return 2;
						} else if (position == 0 || position == getItemCount() - 1) {
							return 2;
						}
						// The index is clamped into the list's range, so a position beyond either
						// end uses the nearest widget's width.
						int idx = editMode ? position - 2 : position - 1;
						if (idx < 0) {
							idx = 0;
						} else if (idx > widgets.size() - 1) {
							idx = widgets.size() - 1;
						}
						WidgetView widget = widgets.get(idx);
						// Widgets two or more columns wide fill the row; all others take one span.
						if (widget.getWidgetData().getXOccupancy() >= 2) {
							return 2;
						} else {
							return 1;
						}
					}
				});
		// A RecyclerView attached while edit mode is already on gets its children shaking at once.
		if (editMode)
			applyShakeToChildren(true);

		super.onAttachedToRecyclerView(recyclerView);
	}

	/**
	 * Dispatches by holder class; any holder not matched earlier is a placeholder.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof WidgetHolder) {
			((WidgetHolder) holder).setData(position);
		} else if (holder instanceof EditAreaHolder) {
			((EditAreaHolder) holder).setData();
		} else if (holder instanceof CardSpacerHolder) {
			((CardSpacerHolder) holder).setData();
		} else {
			((PlaceholderHolder) holder).setData();
		}
	}

	/**
	 * Every type except the edit panel inflates the same empty_view layout, and the holder class
	 * decides how it is used.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 11111) {
			View view = LayoutInflater.from(context).inflate(R.layout.empty_view, parent, false);
			return new WidgetHolder(view);
		} else if (viewType == 33333) {
			View view = LayoutInflater.from(context).inflate(R.layout.widget_edit_area, parent, false);
			return new EditAreaHolder(view);
		} else if (viewType == 44444) {
			View view = LayoutInflater.from(context).inflate(R.layout.empty_view, parent, false);
			return new CardSpacerHolder(view);
		}

		View view = LayoutInflater.from(context).inflate(R.layout.empty_view, parent, false);
		return new PlaceholderHolder(view);
	}

	/**
	 * The widget's own shaking stops on attach and detach, and then the container's shake is
	 * reapplied to match the edit mode.
	 */
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		if (holder instanceof WidgetHolder) {
			((WidgetHolder) holder).getWidget().stopShaking();
		}
		super.onViewAttachedToWindow(holder);
		if (holder instanceof WidgetHolder) {
			((WidgetHolder) holder).restoreShake();
		}
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		if (holder instanceof WidgetHolder) {
			((WidgetHolder) holder).getWidget().stopShaking();
		}
		super.onViewDetachedFromWindow(holder);
		if (holder instanceof WidgetHolder) {
			((WidgetHolder) holder).restoreShake();
		}
	}

	/**
	 * A recycled widget holder stops its widget's shaking before the view is reused.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		if (holder instanceof WidgetHolder) {
			((WidgetHolder) holder).getWidget().stopShaking();
		}
		super.onViewRecycled(holder);
	}

	public void doNothing() {
	}

}

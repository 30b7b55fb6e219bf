/*
 * Bottom-sheet dialog listing demo widgets. show displays it together with a loading dialog,
 * registers it with DialogManager and animates the content in. The adapter's ready callback closes
 * the loading dialog no sooner than 500 ms after show. The sheet closes on a backdrop tap, a
 * downward swipe, a slide past the threshold or the content turning GONE. A shadow shows above the
 * list while it is scrolled away from the top.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.DemoWidgetAdapter;

import app.dialog.DialogManager;
import app.widget.gesture.DragTouchListener;

import app.ui.slide.SwipeDismisser;
import app.ui.slide.SwipeDismisserBuilder;

public class ChoiceCategoryDialog extends BaseDialog implements View.OnClickListener {

	private ViewGroup rootLayout;
	private RecyclerView commonTypesList;
	private ViewGroup contentLayout;
	private View shadowView;

	private LoadingDialog loadingDialog;
	private Context context;
	/**
	 * Tracks shadow visibility so setVisibility is called only on transitions.
	 */
	private boolean shadowShown;
	private SwipeDismisser sheetBehavior;

	private long showTime = 0L;

	private void animateOut() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_dismiss);
		animation.setFillAfter(true);
		contentLayout.startAnimation(animation);
	}

	private void setupListeners() {
		rootLayout.setOnClickListener(ChoiceCategoryDialog.this);

		commonTypesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// canScrollVertically(-1) is true when the list is not at its top, so the shadow
				// shows only once content has scrolled under it.
				if (commonTypesList.canScrollVertically(-1)) {
					if(!shadowShown) {
						shadowShown = true;
						shadowView.setVisibility(View.VISIBLE);
					}

				} else {
					if(shadowShown) {
						shadowShown = false;
						shadowView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		SwipeDismisserBuilder builder = new SwipeDismisserBuilder(contentLayout);
		builder.setStartState(SwipeDismisser.State.SHOWED);
		builder.setStartGravity(Gravity.BOTTOM);
		class DismissListener implements SwipeDismisser.Listener.Slide, SwipeDismisser.Listener.Visibility {
			@Override
			public void onSlide(float dismissProgress) {
				// Closes once the slide passes 40 on the dismisser's progress scale.
				if ( dismissProgress > 40f) dismiss();
			}

			@Override
			public void onVisibilityChanged(int viewVisibility) {
				if (viewVisibility == View.GONE) dismiss();
			}
		}
		builder.setListener(new DismissListener());
		sheetBehavior = builder.build();

		contentLayout.setOnTouchListener(new DragTouchListener(context) {
			@Override
			public void onSwipeRight() {
			}

			@Override
			public void onSwipeLeft() {
			}

			@Override
			public void onSwipeDown() {
				super.onSwipeDown();
				// A downward swipe hides the sheet through the dismisser rather than calling
				// dismiss directly.
				sheetBehavior.hide();
			}

			@Override
			public void onSwipeUp() {
				super.onSwipeUp();
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return super.onTouch(v, event);
			}
		});



	}

	private void animateIn() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_show);
		animation.setFillAfter(true);
		contentLayout.startAnimation(animation);
	}

	public ChoiceCategoryDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	public void onViewsReady() {
		DemoWidgetAdapter adapter = new DemoWidgetAdapter(context);
		adapter.setOnDemoReadyListener(new DemoWidgetAdapter.OnDemoReadyListener() {
			@Override
			public void onReady() {
				// Keeps the loading dialog up for at least 500 ms: if the demos are ready 200 ms
				// after show, it closes 300 ms later; if ready after 700 ms, it closes at once.
				long stayTime = System.currentTimeMillis() - showTime;

				if(stayTime >= 500L) {
					loadingDialog.dismiss();
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
						}
					}, 500L - stayTime);
				}
			}
		});

		commonTypesList.setAdapter(adapter);
	}

	@Override
	public void dismiss() {
		// Starts the fade-out on the content before the window is removed.
		animateOut();
		super.dismiss();
	}

	@Override public void onClick(View v) {
		if(v.getId() == rootLayout.getId()) dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choice_widget_category);

		rootLayout = (ViewGroup) findViewById(R.id.root_vg);
		contentLayout = (ViewGroup) findViewById(R.id.content);
		commonTypesList = (RecyclerView) findViewById(R.id.common_types);
		shadowView = (View) findViewById(R.id.shadow);

		// setupBlur calls onViewsReady, which needs commonTypesList, so it runs after the lookups;
		// listeners are attached last.
		setupBlur();
		setupListeners();
	}

	@Override
	public void show() {
		// context must be an Activity, and nothing is shown while that activity is finishing.
		Activity activity = (Activity) context;

		if(activity != null && !activity.isFinishing()) {
			super.show();
			DialogManager.getInstance(context).setDialog(ChoiceCategoryDialog.this);

			// Recorded right after super.show, so the 500 ms minimum counts from when the dialog
			// appears.
			showTime = System.currentTimeMillis();
			loadingDialog.show();

			animateIn();
		}
	}
}

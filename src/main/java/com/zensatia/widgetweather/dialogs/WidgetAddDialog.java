/*
 * Bottom sheet that previews the widgets of one category, lets the user narrow them with filters
 * and saves the one tapped. The constructor loads the category's demo views, and onCreate binds
 * the views and fills in the title and in-use count. onViewsReady then builds the preview and
 * filter lists and wires clicks, scrolling and swipe-to-dismiss, so it depends on the views found
 * in initViews. Filtered lists are cached per filter title for the life of the dialog. Tapping a
 * preview saves its data and closes both this dialog and the one DialogManager holds.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.FilterAdapter;
import com.zensatia.widgetweather.adapters.WidgetPreviewAdapter;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetFilterItems;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.ui.slide.SwipeDismisser;
import app.ui.slide.SwipeDismisserBuilder;
import app.dialog.DialogManager;
import app.widget.manager.WidgetDataManager;
import app.widget.gesture.DragTouchListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetAddDialog extends BaseDialog implements View.OnClickListener{
    private ViewGroup contentView;
    private View backDecoView;
    private TextView titleText;
    private ImageButton filterButton;
    private RecyclerView filterRecycler;
    private RecyclerView demoRecycler;
    private View shadowView;
    private Context context;
    private WidgetType category;
    private ViewGroup rootView;
    private TextView useCountText;
    private FilterAdapter filterAdapter;
    private WidgetPreviewAdapter demoAdapter;
    private boolean scrolledDown;
    private List<WidgetView> currentWidgets;
    /**
     * Keyed by the filter's localized title. Entries are never removed, so each filter's widget
     * list is built at most once per dialog.
     */
    private Map<String, List<WidgetView>> widgetCache = new HashMap<>();
    /**
     * Stays null if loading throws in the constructor.
     */
    private List<WidgetView> demoViews;

    public WidgetAddDialog(Context context, WidgetType category) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.category = category;
        // A failure here is printed and leaves demoViews null instead of stopping construction.
        try {
            this.demoViews = WidgetCategory.getDemoViews(context, category.getWidgetCategory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateDismiss() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_dismiss);
        // fillAfter keeps the view in the animation's end state instead of snapping back when it
        // finishes.
        anim.setFillAfter(true);
        contentView.startAnimation(anim);
    }
    private void animateBackDismiss() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_back_dismiss);
        anim.setFillAfter(true);
        backDecoView.startAnimation(anim);
    }

    private void setupDemoList() {
        demoAdapter = new WidgetPreviewAdapter(context);
        demoAdapter.setOnWidgetClickListener(new WidgetPreviewAdapter.WidgetClickListener() {
            @Override
            public void onWidgetClick(WidgetData widgetData) {
                // The order matters: the widget is saved first, then this dialog closes, and then
                // the dialog held by DialogManager is closed too.
                widgetData.save(context);
                dismiss();
                DialogManager.getInstance(context).getDialog().dismiss();
            }
        });
        demoAdapter.setWidgets(demoViews, false);
        demoRecycler.setAdapter(demoAdapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);

        filterRecycler.setLayoutManager(layoutManager);
        filterAdapter = new FilterAdapter(context, category);
        // With no filters the button is made INVISIBLE, which hides it but keeps its space in the
        // layout.
        if(filterAdapter.getItemCount() > 0) {
            filterAdapter.setOnFilterSelectedListener(new FilterAdapter.OnFilterSelectedListener() {
                @Override
                public void onFilterSelected(WidgetFilterItems.FilterItem filterItem, int index) {
                    applyFilter(filterItem);
                }
            });

            filterRecycler.setAdapter(filterAdapter);
        } else {
            filterButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setupListeners() {
        filterButton.setOnClickListener(this);
        rootView.setOnClickListener(this);

        demoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(-1) is true whenever the list is not at its top. The flag
                // makes the shadow's visibility change only on that transition, not on every
                // scroll event.
                if(demoRecycler.canScrollVertically(-1)){
                    if(!scrolledDown){
                        scrolledDown = true;
                        shadowView.setVisibility(View.VISIBLE);
                    }
                } else{
                    if(scrolledDown){
                        scrolledDown = false;
                        shadowView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        SwipeDismisserBuilder builder = new SwipeDismisserBuilder(contentView);
        class ScrollDismissListener implements SwipeDismisser.Listener.Slide, SwipeDismisser.Listener.Visibility{

            @Override
            public void onSlide(float percent) {
                // Dismisses once the slide passes 40 percent.
                if(percent > 40)
                    dismiss();
            }

            @Override
            public void onVisibilityChanged(int newVisibility) {
                // The dialog also closes when the swipe helper reports the content as GONE, in
                // addition to the slide threshold above.
                if(newVisibility == View.GONE)
                    dismiss();
            }
        }

        builder.setStartState(SwipeDismisser.State.SHOWED);
        // 80 is the value of Gravity.BOTTOM.
        builder.setStartGravity(80);
        builder.addListeners(new ScrollDismissListener());
        SwipeDismisser dismisser = builder.build();

        contentView.setOnTouchListener(new DragTouchListener(context) {
            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                // A swipe down animates the backdrop decoration out and hides the content through
                // the dismisser. Up and left swipes do nothing.
                animateBackDismiss();
                dismisser.hide();
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return super.onTouch(v, event);
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.dialog_widget_add);
        rootView = findViewById(R.id.root_vg);
        contentView = findViewById(R.id.content);
        backDecoView = findViewById(R.id.back_deco_v);
        titleText = findViewById(R.id.title);
        useCountText  = findViewById(R.id.txt_use_count);
        filterButton = findViewById(R.id.btn_fillter);
        filterRecycler = findViewById(R.id.filter_items);
        demoRecycler = findViewById(R.id.demo_types);
        shadowView = findViewById(R.id.shadow);
        // The title is the category name, a space, then the widget string. The in-use text appends
        // its string straight to the count, so 3 widgets give "3" followed by that string with no
        // space.
        titleText.setText(category.getWidgetCategory().getWidgetCategoryStr(context)+" "+context.getResources().getString(R.string.str_widget));
        useCountText.setText(WidgetDataManager.getInstance(context).countWidgets(category.getWidgetCategory())+context.getResources().getString(R.string.in_use));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupBlur();
    }

    @Override
    public void show() {
        super.show();
        // The show animation starts only after the window is shown, when the content views exist.
        animateShow();
    }

    private void animateShow() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.dialog_show);
        anim.setFillAfter(true);
        contentView.startAnimation(anim);
        Animation backAnim = AnimationUtils.loadAnimation(context, R.anim.dialog_back_show);
        backAnim.setFillAfter(true);
        findViewById(R.id.back_deco_v).startAnimation(backAnim);
    }

    @Override
    public void dismiss() {
        try {
            // The dismiss animation is started and the window is removed at once, without waiting
            // for the animation to finish. Exceptions from either step are printed.
            animateDismiss();
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewsReady() {
        setupDemoList();
        setupListeners();
    }


    private void applyFilter(WidgetFilterItems.FilterItem filterItem){
        String title = filterItem.getFilterTitle(context);
        // The first use of a filter builds its list and caches it, and later selections of the
        // same title reuse the cached list. For example, choosing filter A, then B, then A again
        // builds only two lists.
        if(!widgetCache.containsKey(title)){
            List<WidgetView> widgets = filterItem.getFilteredWidgetView(context);
            widgetCache.put(title, widgets);
            currentWidgets = widgets;
        } else
            currentWidgets = widgetCache.get(title);

        demoAdapter.setWidgets(currentWidgets, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == filterButton.getId()){
            // Toggling off restores the unfiltered demo list and hides the filter chips. Toggling
            // on reapplies the adapter's current selection and shows them.
            if(filterButton.isSelected()){
                filterButton.setSelected(false);
                demoAdapter.setWidgets(demoViews, true);
                currentWidgets = demoViews;
                filterRecycler.setVisibility(View.GONE);
            } else{
                filterButton.setSelected(true);
                // The adapter's selected index is used to index category.getFilterList, so both
                // must list the filters in the same order.
                applyFilter(category.getFilterList(context).get(filterAdapter.getSelectedIndex()));
                filterRecycler.setVisibility(View.VISIBLE);
            }
        } else if(id == rootView.getId()) {
            dismiss();
        }
    }
}

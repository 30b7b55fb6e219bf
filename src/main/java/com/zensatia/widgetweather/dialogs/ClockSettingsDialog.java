/*
 * Shows a full-screen dialog with a live preview of one widget above a list of options for it.
 * onCreate builds the layout and registers the dialog with DialogManager, while onViewsReady fills
 * the option list and loads the preview. loadWidget builds a fresh WidgetView from the stored
 * WidgetData, turns off its inner controls unless it is a memo, and sizes it one message later
 * from the screen width and the widget's occupancy. Picking an option passes the action and
 * parameter to the caller's listener, registers the dialog again and closes it, and setWidgetData
 * swaps the data and rebuilds the preview.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.OptionListAdapter;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.memo.MemoView;

import app.dialog.DialogManager;
import app.util.DisplayUtils;
import app.util.WidgetUtils;

public class ClockSettingsDialog extends BaseDialog {
    private ViewGroup rootView;
    private RecyclerView optionList;
    private Context context;
    /**
     * The preview currently shown in widgetArea; loadWidget replaces it each time it runs.
     */
    private WidgetView widgetView;
    private ViewGroup widgetArea;
    /**
     * The caller's listener; every option click is forwarded to it before the dialog closes.
     */
    private OptionListAdapter.OnOptionItemClickListener optionListener;
    private WidgetData widgetData;

    public ClockSettingsDialog(Context context, WidgetData widgetData,
                               OptionListAdapter.OnOptionItemClickListener optionItemClickListener) {
        // A no-title black theme, so the dialog fills the screen.
        super(context, android.R.style.Theme_Black_NoTitleBar);

        this.context = context;
        this.widgetData = widgetData;
        this.optionListener = optionItemClickListener;
    }

    /**
     * Picks a light translucent backdrop only when the widget is nearly transparent (alpha below
     * 0.15) and its font colour is dark; every other case gets the dark translucent backdrop.
     */
    private void updateBackground() {
        if (findViewById(R.id.bg) != null) {

            if (widgetData.getBackgroundAlpha() < 0.15f &&
                    WidgetUtils.isDarkColor(widgetData.getFontColorStr()))
                findViewById(R.id.bg).
                        setBackground(context.getResources().
                                getDrawable(R.color.white_trans85));
            else
                findViewById(R.id.bg).
                        setBackground(context.getResources().
                                getDrawable(R.color.black_trans35));

        }
    }

    private void initViews() {
        // Android requires window features to be requested before setContentView, so this must
        // stay first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setContentView(R.layout.dialog_widget_options);

        widgetArea = (ViewGroup) findViewById(R.id.widget_area);
        optionList = (RecyclerView) findViewById(R.id.option_list);
        rootView = (ViewGroup) findViewById(R.id.root_vg);

        setupBlur();

        // A tap that reaches the root container closes the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void loadWidget() {
        // Removes the earlier preview so that a rebuild from setWidgetData does not stack two
        // widgets in the area.
        if (widgetView != null)
            widgetArea.removeView(widgetView);

        widgetView = WidgetView.create(context, widgetData);

        // A sensor-enabled widget ignores taps, a memo opens and closes the dialog, and other
        // categories do nothing on tap.
        widgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (widgetView.isSensorEnabled()) {
                    return;
                }
                if (widgetView.getWidgetType().getWidgetCategory() == WidgetCategory.MEMO) {
                    widgetView.onOpen();
                    dismiss();
                }
            }
        });
        if (widgetView.getWidgetType().getWidgetCategory() != WidgetCategory.MEMO
        ) {

            // Disable the inner controls of the preview widget
            ViewGroup firstVG = null;
            // Takes the first direct child of the widget that is a ViewGroup.
            for (int i = 0; i < widgetView.getChildCount(); i++) {
                if (widgetView.getChildAt(i) instanceof ViewGroup) {
                    firstVG = (ViewGroup) widgetView.getChildAt(i);
                    break;
                }
            }

            ViewGroup childVG = null;
            if (firstVG != null) {
                // The loop does not stop, so the last ViewGroup child of firstVG wins, and its
                // first child becomes the container whose children are disabled.
                for (int i = 0; i < firstVG.getChildCount(); i++) {
                    if (firstVG.getChildAt(i) instanceof ViewGroup) {
                        childVG = (ViewGroup) firstVG.getChildAt(i);
                        childVG = (ViewGroup) childVG.getChildAt(0);
                    }
                }
            }
            for (int i = 0; i < childVG.getChildCount(); i++) {
                childVG.getChildAt(i).setEnabled(false);
            }
        }
        // Clears the long-press handler on the preview.
        widgetView.setOnLongClickListener(null);

        widgetArea.addView(widgetView);
        widgetView.onResume();

        // Kept invisible until the posted sizing below has run, so it never shows at its
        // unadjusted size.
        widgetView.setVisibility(View.INVISIBLE);

        // Posting defers the sizing to a later message, after addView and onResume have run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                int marginWidth = 0;
                int screenWidth = DisplayUtils.getScreenWidthDp(context);
                // Screens narrower than 360dp use the 11.0 factor for both margin and padding;
                // wider ones use 6.6 for the margin.
                if ((screenWidth < 360)) {

                    marginWidth = WidgetUtils.getScreenDimensionDpSafe(context,
                            11.0, 'x');
                } else {

                    marginWidth = WidgetUtils.getScreenDimensionDpSafe(context,
                            6.6, 'x');

                }

                int padding = 0;
                // Padding has three bands: 11.0 below 360dp, 6.6 up to and including 600dp, and
                // 2.50 above, so 600dp gets 6.6 and 601dp gets 2.50.
                if ((screenWidth < 360)) {
                    padding = WidgetUtils.getScreenDimensionDpSafe(context,
                            11.0, 'x');
                } else if ((screenWidth <= 600)) {
                    padding = WidgetUtils.getScreenDimensionDpSafe(context,
                            6.6, 'x');
                } else {
                    padding = WidgetUtils.getScreenDimensionDpSafe(context,
                            2.50, 'x');
                }
                int x = widgetView.getWidgetData().getXOccupancy();
                int y = widgetView.getWidgetData().getYOccupancy();
                // Both sizes come from screenWidthPercent, so the height is also measured against
                // the screen width.
                int widgetWidth = WidgetUtils.screenWidthPercent(context, x);
                int widgetHeight = WidgetUtils.screenWidthPercent(context, y);

                // An occupancy of 2 loses two paddings, and any other value loses half a margin
                // plus one padding; with padding 20 and margin 20, x = 2 removes 40 px and x = 4
                // removes 30.
                int limitedWidgetWidth = widgetWidth - ((x == 2 ? padding * 2 : marginWidth / 2 + padding));
                int limitedWidgetHeight = widgetHeight - ((y == 2 ? padding * 2 : padding + marginWidth / 2));
                android.view.ViewGroup.LayoutParams widgetLp = widgetView.getLayoutParams();
                widgetLp.width = limitedWidgetWidth;
                widgetLp.height = limitedWidgetHeight;
                // The widget gets its final size before the layout params are applied.
                widgetView.setWidgetWidth(widgetLp.width);
                widgetView.setWidgetHeight(widgetLp.height);
                widgetView.setLayoutParams(widgetLp);

                if (widgetView.getWidgetType().getWidgetCategory() == WidgetCategory.MEMO) {
                    ((MemoView) widgetView).setForceHidenState(false);
                }
                // The preview never shows a delete button.
                widgetView.getDeleteButton().setVisibility(View.GONE);
                widgetView.setVisibility(View.VISIBLE);

            }
        });

        // Runs at once, before the posted sizing.
        updateBackground();

    }

    @Override
    public void onViewsReady() {
        // The click handler calls the caller's listener first, then registers this dialog with
        // DialogManager again, and dismisses it last.
        OptionListAdapter adapter = new OptionListAdapter(context, widgetData, new OptionListAdapter.OnOptionItemClickListener() {
            @Override
            public void onOptionItemClicked(int action, String param) {
                ClockSettingsDialog.this.optionListener.onOptionItemClicked(action, param);

                DialogManager.getInstance(context).setDialog(ClockSettingsDialog.this);
                ClockSettingsDialog.this.dismiss();
            }
        });

        optionList.setAdapter(adapter);

        // Loads the preview only after the option list has its adapter.
        loadWidget();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public OptionListAdapter.OnOptionItemClickListener getOptionListener() {
        return optionListener;
    }

    public WidgetView getWidgetView() {
        return widgetView;
    }

    /**
     * Replaces the data and rebuilds the preview right away, so views must already exist.
     */
    public void setWidgetData(WidgetData widgetData) {
        this.widgetData = widgetData;
        loadWidget();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        // Registered after initViews has set up the layout.
        DialogManager.getInstance(context).setDialog(ClockSettingsDialog.this);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}

/*
 * Shows an analog clock whose hands follow the widget's first stored time zone, with a location
 * label beside it. findViews must run before initViews, because initViews passes the cached hand
 * drawables to the clock view and updateBackground tints the second hand and the circle's
 * background drawable in place. One palette of eleven hex colours is used for both the background
 * choices and the font choices. The background choice also decides the tint. Editing the location
 * replaces the first zone and name of the shared ClockData and saves it. Pause and resume switch
 * the clock's self-updating off and on.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.customanalogclockview.CustomAnalogClock;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalogClockView_Id9 extends ClockWidgetView implements FontColorStringList
{
    private CustomAnalogClock mAnalogClock;
    private TextView mTxtLocation;
    /**
     * Hand drawables loaded in findViews and passed to the clock in initViews. mSecond is also
     * tinted by updateBackground.
     */
    private Drawable mHour;
    private Drawable mMinute;
    private Drawable mSecond;
    private View mCircleView;
    /**
     * Background drawable of mCircleView. It is null until findViews runs, and updateBackground
     * mutates and tints it.
     */
    private Drawable mCircle;
    /**
     * The constructor's WidgetData cast to ClockData. Passing any other WidgetData throws
     * ClassCastException here.
     */
    private ClockData mClock;
    public AnalogClockView_Id9(Context context, WidgetData clock) {
        super(context, clock, R.layout.analog_clock_1x1_id9);
        mClock = (ClockData)clock;
    }

    /**
     * initViews and updateBackground dereference the views and drawables cached here. Each hand is
     * its own drawable instance, and the later mutate() calls keep a tint from spreading to other
     * users of the same resource.
     */
    public void findViews() {
        mAnalogClock = (CustomAnalogClock) findViewById(R.id.analog_clock);
        mTxtLocation = (TextView) findViewById(R.id.txt_location);
        mCircleView = findViewById(R.id.circle);

        Resources res = mContext.getResources();
        mHour = (Drawable) res.getDrawable(R.drawable.t9_hour_hand_resize);
        mMinute = (Drawable) res.getDrawable(R.drawable.t9_minute_hand_resize);
        mSecond = (Drawable) res.getDrawable(R.drawable.t9_second_hand_resize);

        mCircle = mCircleView.getBackground();
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> ret = new ArrayList<>();
        List<String> colorList = new ArrayList<>(Arrays.asList(
                "#FFFFFFFF", "#FF000000", "#FF8A8E9B", "#FFFFAC35", "#FFFF8282", "#FFFF7550", "#FFFF4848", "#FFB3C83A", "#FF00AD7E", "#FF0084FF", "#FF8E60F6"
        ));
        // Each palette entry becomes a thumbnail with alpha 1.0f. The true flag is passed to
        // WidgetBackground unchanged.
        for(String color : colorList) {
            ret.add(new WidgetBackground(context, color, 1.0f, true));
        }
        return ret;
    }
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.clock_desc_9);
    }
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.clock_title_9);
    }

    @Override
    public List<String> getFontColorStringList() {
        // Same eleven values in the same order as the background palette. A new list is built on
        // each call, so callers may change it.
        return new ArrayList<>(Arrays.asList(
                "#FFFFFFFF", "#FF000000", "#FF8A8E9B", "#FFFFAC35", "#FFFF8282", "#FFFF7550", "#FFFF4848", "#FFB3C83A", "#FF00AD7E", "#FF0084FF", "#FF8E60F6"
        ));
    }

    public List<WidgetConfig> getWidgetConfig() {
        List<WidgetConfig> list = super.getWidgetConfig();
        // addAll changes the list returned by the parent, adding background colour and opacity,
        // font colour and horizontal text alignment.
        list.addAll(Arrays.asList(WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR, WidgetConfig.TEXT_H_ALIGN));
        return list;
    }

    public void initViews() {
        Resources res = mContext.getResources();
        Drawable transparent = res.getDrawable(R.color.transparent);
        mAnalogClock.init(transparent, mHour, mMinute, mSecond, 0, false, false, true);
        // With no stored first zone, or a null one, getTimeZoneAtFirst gives the device default
        // zone.
        mAnalogClock.setTimezone(mClock.getTimeZoneAtFirst());
        // A temporary widget gets a clock that does not update itself.
        mAnalogClock.setAutoUpdate(!mWidget.isTemporary());

        mTxtLocation.setText(mClock.getLocationDisplayNameAtFirst(mContext));
        // These re-apply the stored design every time initViews runs. setDemoData depends on this
        // after it resets the design.
        updateBackground();
        updateFontColor();
        updateAlign();



        // The no-argument Handler binds to the calling thread's Looper, so initViews needs a
        // thread with one. The posted invalidate runs after the current message, once the settings
        // above are in place.
        Handler handler = new Handler();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mAnalogClock.invalidate();
            }
        });
    }

    public void onOptionItemClicked(int id, String clickedTitle) {
        // Matched by case-insensitive title text, not by id. Any other title goes to the
        // superclass.
        if(clickedTitle.equalsIgnoreCase(mContext.getResources().getString(R.string.str_edit_location)) == true) {
            // Read before the edit dialog is registered below, so it still holds the previously
            // shown dialog. A cancelled edit can then reopen it if it was a ClockSettingsDialog.
            final Dialog lastD = DialogManager.getInstance(mContext).getDialog();
            final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));

            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface d)
                {
                    ClockLocation cl = locEdtDialog.getClockLocation();
                    // A selection clears both lists before inserting, so the clock keeps exactly
                    // one zone and one name. The result is then saved.
                    if(locEdtDialog.isSelectionMade()) {
                        mClock.clearTimeZoneList();
                        mClock.clearLocationDisplayNameList();
                        mClock.setTimeZoneAtFirst(cl.getTimeZone());
                        // The English name is stored whatever language was set.
                        // setLocationDisplayNameAtFirst then derives the language again from this
                        // name.
                        mClock.setLocationDisplayNameAtFirst(mContext, cl.getEnglishDisplayName());

                        mClock.save(mContext);
                        DialogManager.getInstance(mContext).dismiss();
                    } else if (lastD instanceof ClockSettingsDialog) {
                        // Reopen the settings dialog that was showing before the edit
                        new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog)lastD).getOptionListener()).show();
                    }
                }
            });

            locEdtDialog.show();
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);
        } else {
            super.onOptionItemClicked(id, clickedTitle);
        }
    }

    public void onPause() {
        // Guards against a pause that happens before findViews has run.
        if(mAnalogClock != null) {
            mAnalogClock.setAutoUpdate(false);
        }
    }
    public void onResume() {
        // Temporary clocks skip both the superclass resume and auto-update, matching the
        // auto-update setting in initViews.
        if(mClock.isTemporary()) return;
        super.onResume();
        if(mAnalogClock != null) {
            mAnalogClock.setAutoUpdate(true);
        }
    }

    public void setDemoData(Context ctx) {
        mClock.resetDesignData(ctx);
        ((ClockData)mWidget).clearTimeZoneList().clearLocationDisplayNameList().setLocationDisplayLanguage(mContext, ctx.getResources().getString(R.string.english)).setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
        initViews();
    }

    public WidgetView updateAlign() {
        super.updateAlign();
        mTxtLocation.setGravity(mClock.getAlignType());
        return this;
    }

    public WidgetView updateBackground() {
        super.updateBackground();
        // Upper-cased so parseColor and the comparisons below see a single form. A string that
        // parseColor cannot read throws IllegalArgumentException.
        String strBackground = mClock.getBackgroundString().trim().toUpperCase();
        // The first two palette entries tint the second hand and circle with the fixed colour
        // resource. Any other background tints them with the background colour itself. SRC_IN
        // keeps each drawable's shape and replaces its colour.
        if(strBackground.equalsIgnoreCase("#FFFFFFFF") || strBackground.equalsIgnoreCase("#FF000000")) {
            mSecond.mutate().setColorFilter(mContext.getResources().getColor(R.color.sffff4848), PorterDuff.Mode.SRC_IN);
            mCircle.mutate().setColorFilter(mContext.getResources().getColor(R.color.sffff4848), PorterDuff.Mode.SRC_IN);
        } else {
            mSecond.mutate().setColorFilter(Color.parseColor(strBackground), PorterDuff.Mode.SRC_IN);
            mCircle.mutate().setColorFilter(Color.parseColor(strBackground), PorterDuff.Mode.SRC_IN);
        }

        return this;        
    }
    public WidgetView updateFontColor() {
        super.updateFontColor();
        // Throws IllegalArgumentException if the stored font colour is not a colour string that
        // parseColor accepts.
        mTxtLocation.setTextColor(Color.parseColor(mClock.getFontColorStr()));
        return this;
    }
    
}

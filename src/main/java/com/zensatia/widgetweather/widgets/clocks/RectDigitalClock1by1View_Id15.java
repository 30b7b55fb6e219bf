/*
 * Shows a 1x1 digital clock: hours and minutes are drawn as left and right digit images on two
 * cards, with an AM/PM label and a location name above them. The constructor pins a Calendar to
 * the clock data's first time zone. initViews applies background, font color, size and alignment,
 * draws the time, and starts a repeating timer unless the widget is temporary; each tick re-reads
 * the current time and swaps the digit drawables. onPause stops the timer and onResume restarts
 * it. The class also supplies the background and font color palettes, config options and demo
 * data, and handles the location-edit and location-language menu items.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.util.DisplayUtils;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;
import app.dialog.DialogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RectDigitalClock1by1View_Id15 extends ClockWidgetView
        implements FontColorStringList {
    /**
     * Timer that repeatedly runs mTimeUpdateTask; registerTimeUpdater stops the old one before
     * replacing it, so only the latest instance ticks.
     */
    private RepeatingTimer mRepeater;
    private ClockData mClock;

    private TextView mTxtLocation;
    private TextView mAmpm;
    private RelativeLayout mClockArea;

    private ImageView mHours_l;
    private ImageView mHours_r;
    private ImageView mMinutes_l;
    private ImageView mMinutes_r;

    private MaterialCardView mLeftCardview;
    private MaterialCardView mRightCardview;

    private View mLeftNumLayout;
    private View mRightNumLayout;

    private View mNumberLayout;

    private View mCenterBgLine_l;
    private View mCenterBgLine_r;

    /**
     * Its time zone is set once, in the constructor; updateClock only moves its time to now and
     * hands its zone to the formatters.
     */
    private Calendar mCalendar;

    /**
     * Indirection handed to the timer so each tick calls updateClock on this view.
     */
    private Runnable mTimeUpdateTask = new Runnable() {
        public void run() {
            updateClock();
        }
    };





    public RectDigitalClock1by1View_Id15(Context context) {
        // Builds a fresh ClockData for this widget type, so the view can be created without saved
        // widget data.
        this(context, new ClockData(WidgetType.RECT_DIGITAL_CLOCK_1X1));
    }

    public RectDigitalClock1by1View_Id15(Context context, WidgetData widget) {
        super(context, widget, R.layout.widget_digital_clock_1x1_id_14_15);
        // The widget must be a ClockData; any other WidgetData subtype fails this cast with a
        // ClassCastException.
        mClock = (ClockData) widget;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
    }

    /**
     * Stops any earlier timer first, so calls from both initViews and onResume never leave two
     * timers running. The task then runs once right away, so the digits are current before the new
     * RepeatingTimer takes over with 1000 ms.
     */
    private void registerTimeUpdater() {
        unregisterTimeUpdater();
        mTimeUpdateTask.run();
        mRepeater = new RepeatingTimer(getContext());
        mRepeater.start(this, mTimeUpdateTask, 1000L, -1);
    }

    /**
     * Safe to call when no timer was ever started; mRepeater keeps its reference after stop.
     */
    private void unregisterTimeUpdater() {
        if(mRepeater != null)
            mRepeater.stop();
    }

    /**
     * Converts the dp size to pixels and sets it as both width and height, so the view ends up
     * square; only the layout params change here.
     */
    private void setLayoutSize(View view, int size){
        view.getLayoutParams().width = (int)WidgetUtils.dipToPxFloat(mContext, size);
        view.getLayoutParams().height = (int)WidgetUtils.dipToPxFloat(mContext, size);
    }

    /**
     * Formats the current time with the 24-hour "HH" and "mm" patterns in the calendar's zone,
     * then splits each value into tens and ones digits for the image views. For example, 14:07
     * gives hourInt 14, hence PM, and then 2, so the hour images show 0 and 2 and the minute
     * images show 0 and 7.
     */
    private void updateClock() {
        // Returns quietly until the constructor and findViews have both run, since a timer tick
        // can arrive before the views are bound.
        if(mCalendar == null || mHours_r == null) return;
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        long dateTime = mCalendar.getTimeInMillis();
        TimeZone tz = mCalendar.getTimeZone();
        final SimpleDateFormat WEEK_HEADER_FORMAT = new SimpleDateFormat("MMM d", Locale.ENGLISH);
        final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH");
        final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("mm");
        WEEK_HEADER_FORMAT.setTimeZone(tz);
        HOUR_FORMAT.setTimeZone(tz);
        MINUTE_FORMAT.setTimeZone(tz);

        // Sizes are recomputed on every tick, not only at setup.
        resizeViews();

        String currentDate = WEEK_HEADER_FORMAT.format(dateTime);
        String hour = HOUR_FORMAT.format(dateTime);
        String minutes = MINUTE_FORMAT.format(dateTime);

        int hourInt = Integer.parseInt(hour);
        // AM/PM is taken from the 24-hour value before conversion, so 12 gives PM and 0 gives AM.
        String ampm = hourInt >= 12 ? "PM" : "AM";
        // Converts to a 12-hour figure: 13 shows as 1 and 23 as 11, while 12 stays 12 and 0
        // becomes 12, so midnight shows as 12 AM.
        if(hourInt > 12) hourInt %= 12;
        else if(hourInt == 0) hourInt = 12;

        mAmpm.setText(ampm);

        // The hour tens digit after conversion is only 0 or 1, inside the cases
        // getLeftDrawableInteger handles.
        mHours_l.setImageResource(getLeftDrawableInteger(hourInt/10));
        mHours_r.setImageResource(getRightDrawableInteger(hourInt%10));

        // Minute tens run 0 to 5, which matches the six left-digit cases exactly.
        mMinutes_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(minutes)/10));
        mMinutes_r.setImageResource(getRightDrawableInteger(Integer.parseInt(minutes)%10));
    }

    /**
     * Must run before initViews, because every update method reads these fields; it also gives
     * both text labels the bold typeface.
     */
    public void findViews() {
        mTxtLocation = findViewById(R.id.city_txt);
        mClockArea = findViewById(R.id.clock_area);

        mHours_l = findViewById(R.id.hours_l);
        mHours_r = findViewById(R.id.hours_r);
        mMinutes_l = findViewById(R.id.minutes_l);
        mMinutes_r = findViewById(R.id.minutes_r);

        mAmpm = findViewById(R.id.ampm_txt);

        mLeftCardview = findViewById(R.id.left_cardview_bg);
        mRightCardview = findViewById(R.id.right_cardview_bg);

        mLeftNumLayout = findViewById(R.id.number_txt_left);
        mRightNumLayout = findViewById(R.id.number_txt_right);

        mCenterBgLine_l = findViewById(R.id.center_bg_line_l);
        mCenterBgLine_r = findViewById(R.id.center_bg_line_r);

        mTxtLocation.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Bold.ttf"));
        mAmpm.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Bold.ttf"));

        mNumberLayout = findViewById(R.id.number_layout);

    }


    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        // The list starts with the image-background prefix string, then 24 ARGB colors; each entry
        // is wrapped as a WidgetBackground with 1f and true, giving 25 entries.
        List<WidgetBackground> list = new ArrayList<>();
        List<String> bgList = new ArrayList<String>(
                Arrays.asList(mContext.getResources().getString(R.string.bg_prefix_image),
                        "#FFFFFFFF",
                        "#FFFFF06D",
                        "#FFFFB36F",
                        "#FFDBB98D",
                        "#FFEE9898",
                        "#FFD796B9",
                        "#FFC5F195",
                        "#FF95DAAA",
                        "#FF96CBDF",
                        "#FFA9B5D8",
                        "#FF8EAEE4",
                        "#FFC7AFE3",

                        "#FF2A2A2A",
                        "#FF8A8E9B",
                        "#FFF69E37",
                        "#FFE48750",
                        "#FFFF7550",
                        "#FFEF6363",
                        "#FFA0B239",
                        "#FF0FAB81",
                        "#FF1AA6AB",
                        "#FF699BD9",
                        "#FF2F8DE5",
                        "#FF8E60F6"
                ));

        for(String bg: bgList)
            list.add(new WidgetBackground(context, bg, 1f, true));
        return list;
    }

    /**
     * Reads the string through mContext; the context argument is not used.
     */
    public String getDemoDescription(Context context){
        return mContext.getResources().getString(R.string.clock_desc_15);
    }

    public String getDemoTitle(Context context){
        return mContext.getResources().getString(R.string.clock_title_15);
    }

    @Override
    public List<String> getFontColorStringList() {
        // The same 24 colors as the background palette, without the image entry, built as a new
        // list on each call.
        return new ArrayList<String>(
                Arrays.asList(

                        "#FFFFFFFF",
                        "#FFFFF06D",
                        "#FFFFB36F",
                        "#FFDBB98D",
                        "#FFEE9898",
                        "#FFD796B9",
                        "#FFC5F195",
                        "#FF95DAAA",
                        "#FF96CBDF",
                        "#FFA9B5D8",
                        "#FF8EAEE4",
                        "#FFC7AFE3",

                        "#FF2A2A2A",
                        "#FF8A8E9B",
                        "#FFF69E37",
                        "#FFE48750",
                        "#FFFF7550",
                        "#FFEF6363",
                        "#FFA0B239",
                        "#FF0FAB81",
                        "#FF1AA6AB",
                        "#FF699BD9",
                        "#FF2F8DE5",
                        "#FF8E60F6"
                ));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Appends this clock's options to the list the parent returns and hands back that same
        // list.
        List<WidgetConfig> configList = super.getWidgetConfig();
        configList.addAll(
                Arrays.asList(
                        WidgetConfig.BG_COLOR,
                        WidgetConfig.BG_OPACITY,
                        WidgetConfig.BG_IMG,
                        WidgetConfig.EDGE_WEIGHT,
                        WidgetConfig.EDGE_COLOR,
                        WidgetConfig.FONT_COLOR,
                        WidgetConfig.TEXT_H_ALIGN)
        );
        return configList;
    }

    /**
     * The style updates come first so the views are colored and aligned before the first time is
     * drawn. A null location name shows as empty text.
     */
    public void initViews() {
        updateBackground();
        updateFontColor();
        updateFontSize();
        updateAlign();

        String locationDisplay = mClock.getLocationDisplayNameAtFirst(mContext);
        mTxtLocation.setText(locationDisplay != null ? locationDisplay : "");

        updateClock();

        // Temporary widgets get one static draw and no running timer.
        if(!mWidget.isTemporary())
            registerTimeUpdater();

        // On screens 600 dp wide or narrower the views are sized once more here.
        if(600 >= DisplayUtils.getScreenWidthDp(mContext))
            resizeViews();
    }

    @Override
    public void onOptionItemClicked(int menuId, String menuTitle){
        // Items are matched by comparing the menu title, ignoring case, with the localized string
        // resources; any other title goes to the parent.
        Resources rs = mContext.getResources();
        if(menuTitle.equalsIgnoreCase(rs.getString(R.string.str_edit_location))) {
            // Captures the dialog DialogManager is tracking before the editor replaces it, so a
            // cancelled edit can reopen the settings dialog.
            Dialog lastD = DialogManager.getInstance(mContext).getDialog();
            LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClockLocation clockLocation = locEdtDialog.getClockLocation();
                    // On a selection, both lists are cleared so the chosen location becomes the
                    // only entry; the data is then saved and the tracked dialog dismissed.
                    if(locEdtDialog.isSelectionMade()) {
                        mClock
                                .clearTimeZoneList()
                                .clearLocationDisplayNameList();
                        mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, clockLocation);
                        mClock.save(mContext);
                        DialogManager.getInstance(mContext).dismiss();
                    } else if (lastD instanceof ClockSettingsDialog) {
                        // reopen the settings dialog the location editor was launched from
                        new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog)lastD).getOptionListener()).show();
                    }
                }
            });
            locEdtDialog.show();
            // Registers the editor as DialogManager's current dialog after showing it.
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);
        }
        else if(menuTitle.equalsIgnoreCase(rs.getString(R.string.str_location_language))) {
            new LocationLanguageDialog(mContext, mClock).show();
        }
        else
            super.onOptionItemClicked(menuId, menuTitle);
    }

    /**
     * Stopping here keeps the clock from ticking while the view is paused.
     */
    public void onPause() {
        unregisterTimeUpdater();
    }

    /**
     * Temporary widgets return before super.onResume and never start the timer.
     */
    public void onResume() {
        if(mClock.isTemporary()) return;
        super.onResume();
        registerTimeUpdater();
    }

    @Override
    public void resizeViews() {
        // Each size comes from the screen-dimension helper with its own factor; the location text
        // uses 1.4 times its value.
        int current_sw = WidgetUtils.getScreenDimensionDpSafe(mContext, 42.8, 'x');
        mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, current_sw);

        current_sw = WidgetUtils.getScreenDimensionDpSafe(mContext, 34.8, 'x');
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(current_sw*1.4));

        current_sw = WidgetUtils.getScreenDimensionDpSafe(mContext, 6.4, 'x');

        // Digit layouts are about 11% larger than the cards. For example, a value of 50 gives
        // (int)55.48 = 55, so the number layout becomes 110 by 55 dp.
        int numSize = (int)(current_sw * 1.1096);

        setLayoutSize(mRightCardview, current_sw);
        setLayoutSize(mLeftCardview, current_sw);
        setLayoutSize(mLeftNumLayout, numSize);
        setLayoutSize(mRightNumLayout, numSize);
        mNumberLayout.getLayoutParams().width = (int)WidgetUtils.dipToPxFloat(mContext, numSize*2);
        mNumberLayout.getLayoutParams().height = (int)WidgetUtils.dipToPxFloat(mContext, numSize);

        // The root view group is made visible only after the sizes have been set.
        View view = findViewById(R.id.root_vg);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the design, installs a listener that does nothing, clears both location lists, sets
     * the display language to the English string resource, and sets the first location from null
     * before initViews runs.
     */
    public void setDemoData(Context context) {
        mClock.resetDesignData(context);
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {
            }
        });

        ((ClockData)mWidget)
                .clearTimeZoneList()
                .clearLocationDisplayNameList()
                .setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
                .setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);

        initViews();
    }

    @Override
    public boolean isDoublePaletteForce() { return true; };

    @Override
    public WidgetView updateAlign() {
        // Returns early when findViews has not yet bound the views.
        if(mAmpm == null) return this;
        mTxtLocation.setGravity(mClock.getAlignType());
        return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();

        // The cards stay white whatever background is chosen; only the two center lines take the
        // background color.
        int cardColor = Color.parseColor("#FFFFFFFF");
        mLeftCardview.setCardBackgroundColor(cardColor);
        mRightCardview.setCardBackgroundColor(cardColor);

        mCenterBgLine_l.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
        mCenterBgLine_r.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));

        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        // Expects the "#AARRGGBB" form. replaceFirst treats the first three characters as a
        // pattern and swaps their first match for "#80", so "#FFFF7550" becomes "#80FF7550". The
        // location text stays white whatever font color is chosen.
        String color = mClock.getFontColorStr();
        // AM/PM label uses the font color at half opacity
        String ampmColor = color.replaceFirst(color.substring(0, 3), "#80");
        mAmpm.setTextColor(Color.parseColor(ampmColor));
        mTxtLocation.setTextColor(Color.parseColor("#FFFFFFFF"));

        // The color filter tints the digit images with the chosen font color.
        mHours_l.setColorFilter(Color.parseColor(color));
        mHours_r.setColorFilter(Color.parseColor(color));
        mMinutes_l.setColorFilter(Color.parseColor(color));
        mMinutes_r.setColorFilter(Color.parseColor(color));

        return this;
    }

    /**
     * Maps 0 to 9 to the right-half digit images; any other value falls back to the 0 image.
     */
    private int getRightDrawableInteger(int number) {
        int drawableInt = R.drawable.clock13_1x1_num_r_0_w;
        switch (number){
            case 0 : drawableInt = R.drawable.clock13_1x1_num_r_0_w; break;
            case 1 : drawableInt = R.drawable.clock13_1x1_num_r_1_w; break;
            case 2 : drawableInt = R.drawable.clock13_1x1_num_r_2_w; break;
            case 3 : drawableInt = R.drawable.clock13_1x1_num_r_3_w; break;
            case 4 : drawableInt = R.drawable.clock13_1x1_num_r_4_w; break;
            case 5 : drawableInt = R.drawable.clock13_1x1_num_r_5_w; break;
            case 6 : drawableInt = R.drawable.clock13_1x1_num_r_6_w; break;
            case 7 : drawableInt = R.drawable.clock13_1x1_num_r_7_w; break;
            case 8 : drawableInt = R.drawable.clock13_1x1_num_r_8_w; break;
            case 9 : drawableInt = R.drawable.clock13_1x1_num_r_9_w; break;
        }
        return drawableInt;
    }

    /**
     * Only 0 to 5 have cases, because tens digits stay in that range; other values fall back to
     * the 0 image.
     */
    private int getLeftDrawableInteger(int number) {
        int drawableInt = R.drawable.clock13_1x1_num_l_0_w;
        switch (number){
            case 0 : drawableInt = R.drawable.clock13_1x1_num_l_0_w; break;
            case 1 : drawableInt = R.drawable.clock13_1x1_num_l_1_w; break;
            case 2 : drawableInt = R.drawable.clock13_1x1_num_l_2_w; break;
            case 3 : drawableInt = R.drawable.clock13_1x1_num_l_3_w; break;
            case 4 : drawableInt = R.drawable.clock13_1x1_num_l_4_w; break;
            case 5 : drawableInt = R.drawable.clock13_1x1_num_l_5_w; break;
        }
        return drawableInt;
    }
}

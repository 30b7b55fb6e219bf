/*
 * A one-by-one digital clock widget view that shows hours and minutes as digit images, an AM/PM
 * label and a location name for the time zone held in its clock data. The constructor points a
 * calendar at the clock's first time zone. initViews applies styling and text, draws once, then
 * starts a one-second repeating timer unless the widget is temporary; onPause stops that timer and
 * onResume restarts it. On each tick updateClock reads the system time, folds it to a 12-hour
 * value and maps every digit to a drawable. Menu options open location editing or language
 * dialogs, and any other option is passed to the superclass.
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
import android.widget.TextView;

import app.util.DisplayUtils;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.BlockFontStyle;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.dialog.DialogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * As a FontColorStringList it supplies the ten ARGB strings the font colour picker offers for this
 * clock.
 */
public class RectDigitalClock1by1View_Id19 extends ClockWidgetView implements FontColorStringList {

    /**
     * A new timer is created on every registration; the field stays null until the first one.
     */
    private RepeatingTimer mRepeater;
    /**
     * The same object as the WidgetData passed to the constructor, cast to ClockData; it supplies
     * the time zone, location names, font colour and alignment.
     */
    private ClockData mClock;
    /**
     * Created in the constructor with the clock's first time zone and reused on every tick instead
     * of being allocated again.
     */
    private Calendar mCalendar;
    private TextView mTxtLocation;
    /**
     * Left and right digit images for hours and minutes; left slots are only ever given tens
     * digits, right slots units digits.
     */
    private ImageView mHours_l;
    private ImageView mHours_r;
    private ImageView mMinutes_l;
    private ImageView mMinutes_r;
    /**
     * The separator image is only sized and tinted here; its picture is never changed.
     */
    private ImageView mDot;
    private TextView mAmpm;

    /**
     * Builds a fresh ClockData of type RECT_DIGITAL_CLOCK_1X1, for example for a preview instance.
     */
    public RectDigitalClock1by1View_Id19(Context context) {
        this(context, new ClockData(WidgetType.RECT_DIGITAL_CLOCK_1X1));
    }

    /**
     * Run once at once and again on every timer tick, so one redraw path serves both.
     */
    private Runnable mTimeUpdateTask = new Runnable() {

        @Override
        public void run() {
            updateClock();
        }
    };

    /**
     * Any earlier timer is stopped first so two timers never drive the same views, and the task
     * runs once so the display is current before the first tick.
     */
    private void registerTimeUpdater() {
        unregisterTimeUpdater();

        mTimeUpdateTask.run();
        mRepeater = new RepeatingTimer(getContext());
        mRepeater.start(this, mTimeUpdateTask, 1000, -1);
    }

    /**
     * Safe to call before any timer exists; the stopped timer stays in the field until the next
     * registration replaces it.
     */
    private void unregisterTimeUpdater() {
        if (mRepeater != null)
            mRepeater.stop();
    }

    private void updateClock() {
        // Nothing is drawn while the calendar is unset.
        if (mCalendar == null)
            return;
        // The digit views are null until findViews has run, so drawing is skipped until then.
        if (mHours_r == null)
            return;
        // The calendar is refreshed from the system clock on each tick; only its time zone shapes
        // the output.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        long now = mCalendar.getTimeInMillis();
        TimeZone tz = mCalendar.getTimeZone();

        String formatDate, formatHours, formatMinues;
        SimpleDateFormat dfDate, dfH, dfM;

        formatDate = "MMM d";

        formatHours = "HH";
        formatMinues = "mm";

        // Month names are forced to English, while the hour and minute formatters use the default
        // locale.
        dfDate = new SimpleDateFormat(formatDate, Locale.ENGLISH);
        dfH = new SimpleDateFormat(formatHours);
        dfM = new SimpleDateFormat(formatMinues);

        // All three formatters take the calendar's zone, so the digits follow the clock's location
        // rather than the device zone.
        dfDate.setTimeZone(tz);
        dfH.setTimeZone(tz);
        dfM.setTimeZone(tz);

        // Sizes are recomputed from the screen width on every tick, not only at start-up.
        resizeViews();
        String date = dfDate.format(now);

        String Hours = dfH.format(now);
        String Minutes = dfM.format(now);
        String AmPm = "";
        // "HH" yields 00 to 23, so 12 and above is PM; 15 gives PM and 11 gives AM.
        int intHours = Integer.parseInt(Hours);
        if (intHours >= 12)
            AmPm = "PM";
        else
            AmPm = "AM";
        // Hours 13 to 23 are folded, so 15 becomes 3, 12 stays 12 and 0 becomes 12. The hour
        // tens digit is therefore 0 or 1.
        if (intHours > 12){
            intHours = intHours % 12;

        } else if (intHours == 0) {
            intHours = 12;
        }

        mAmpm.setText(AmPm);

        // Example, 21:47: the hour folds to 9, giving tens 0 and units 9, and the minutes give 4
        // and 7. The left chooser covers 0–5, enough for hour tens 0–1 and minute tens 0–5.
        mHours_l.setImageResource(getLeftDrawableInteger(intHours/10));
        mHours_r.setImageResource(getRightDrawableInteger(intHours%10));
        mMinutes_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(Minutes)/10));
        mMinutes_r.setImageResource(getRightDrawableInteger(Integer.parseInt(Minutes)%10));

    }

    @Override
    public void findViews() {
        // The ids come from the layout passed to the superclass constructor; the update and resize
        // methods dereference these fields without null checks, except for the guards in
        // updateClock and updateAlign.
        mTxtLocation = (TextView) findViewById(R.id.city_txt);
        mHours_l = (ImageView) findViewById(R.id.hours_l);
        mHours_r = (ImageView) findViewById(R.id.hours_r);
        mMinutes_l = (ImageView) findViewById(R.id.minutes_l);
        mMinutes_r = (ImageView) findViewById(R.id.minutes_r);
        mAmpm = (TextView) findViewById(R.id.ampm_txt);
        mDot = (ImageView) findViewById(R.id.dot);

        // Both text views start in Roboto; updateFontStyle later applies the widget's chosen font
        // face on top.
        mTxtLocation.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf"));
        mAmpm.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf"));
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> bgThumbnailList = new ArrayList<WidgetBackground>();

        // The first entry is the image-background prefix string and the rest are ARGB colours;
        // each is wrapped with 1f and true as given.
        List<String> bgThumbnailIdList = new ArrayList<String>(Arrays.asList(mContext.getResources().getString(R.string.bg_prefix_image), "#FFFFFFFF", "#FF000000", "#FFFFDD75", "#FFFF9E56" , "#FFFFB0E0", "#FFFF8282", "#FF75FF8F", "#FF56FFCD" ,"#FF86A5FF" , "#FFB986FF"));
        for (String bgId : bgThumbnailIdList) {
            bgThumbnailList.add(new WidgetBackground(context, bgId, 1f, true));
        }

        return bgThumbnailList;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.clock_desc_19);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.clock_title_19);
    }

    @Override
    public List<String> getFontColorStringList() {
        // The same ten colours as the background list, without the image entry.
        return new ArrayList<String>(Arrays.asList("#FFFFFFFF", "#FF000000", "#FFFFDD75", "#FFFF9E56" , "#FFFFB0E0", "#FFFF8282", "#FF75FF8F", "#FF56FFCD" ,"#FF86A5FF" , "#FFB986FF"));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // The superclass's options come first, then these eight are appended.
        List<WidgetConfig> widgetConfigList = super.getWidgetConfig();

        WidgetConfig[] configList = {
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_OPACITY,
                WidgetConfig.BG_IMG,
                WidgetConfig.EDGE_WEIGHT,
                WidgetConfig.EDGE_COLOR,
                WidgetConfig.FONT_COLOR,
                WidgetConfig.FONT_STYLE,
                WidgetConfig.TEXT_H_ALIGN
        };
        widgetConfigList.addAll(Arrays.asList(configList));
        return widgetConfigList;
    }

    @Override
    public void initViews() {
        updateBackground();
        updateFontColor();
        updateFontSize();
        updateFontStyle();
        updateAlign();
        // A missing location name is shown as empty text instead of passing null on.
        String toSet = mClock.getLocationDisplayNameAtFirst(mContext);
        if (toSet == null)
            toSet = "";
        mTxtLocation.setText(toSet);
        // With italic or italic-bold styles one trailing space is appended and the text is set
        // again, matching updateFontStyle.
        if(mWidget.getFontStyle() == BlockFontStyle.ITALIC || mWidget.getFontStyle() == BlockFontStyle.ITALIC_BOLD){
            toSet += " ";
            mTxtLocation.setText(toSet);
        }

        updateClock();
        // Temporary widgets are drawn once but get no ticking timer.
        if (!mWidget.isTemporary())
            registerTimeUpdater();
        // The extra resize runs only on screens 600 dp wide or less.
        if (DisplayUtils.getScreenWidthDp(mContext) <= 600)
            resizeViews();
    }

    @Override
    public void onOptionItemClicked(int pos, String title) {
        final Resources res = mContext.getResources();

        // Options are chosen by a case-insensitive match of the title against localized strings,
        // so the menu labels must use these same resources.
        if (title.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
            // The dialog DialogManager tracked before the editor replaces it is kept so the
            // dismiss handler can reopen it.
            final Dialog lastDlg = DialogManager.getInstance(mContext).getDialog();

            final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK,  mClock.getLocationDisplayNameAtFirst(mContext));

            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClockLocation locationResult = locEdtDialog.getClockLocation();
                    // A selection replaces the whole time-zone and name lists with the single
                    // result, saves it and dismisses the managed dialog.
                    if (locEdtDialog.isSelectionMade()) {
                        mClock.clearTimeZoneList().clearLocationDisplayNameList();
                        mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, locationResult);
                        mClock.save(mContext);
                        DialogManager.getInstance(mContext).dismiss();
                    } else {
                        // reopen the settings dialog that was showing before the location editor
                        if (lastDlg instanceof ClockSettingsDialog) {
                            final ClockSettingsDialog prev = (ClockSettingsDialog) lastDlg;
                            ClockSettingsDialog dlg = new ClockSettingsDialog(mContext, mClock, prev.getOptionListener());
                            dlg.show();
                        }

                    }
                }
            });
            locEdtDialog.show();
            // After this call the editor is the dialog DialogManager tracks.
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);
        } else if (title.equalsIgnoreCase(res.getString(R.string.str_location_language))) {
            LocationLanguageDialog locationLanguageDialog = new LocationLanguageDialog(mContext, mClock);
            locationLanguageDialog.show();
        } else
            super.onOptionItemClicked(pos, title);
    }

    @Override
    public void onPause() {
        // Only the timer is stopped here; the superclass's onPause is not called.
        unregisterTimeUpdater();
    }

    @Override
    public void onResume() {
        // Temporary clocks skip both the superclass resume and the timer.
        if (mClock.isTemporary())
            return;
        super.onResume();
        registerTimeUpdater();
    }

    @Override
    public void resizeViews() {


        // Text sizes come from a screen-width-based dp value: AM/PM uses it directly and the
        // location uses 1.4 times it.
        int iResizeDpByWidth = WidgetUtils.getScreenDimensionDpSafe(mContext, 34.8, 'x');
        mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iResizeDpByWidth);
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (1.4 * iResizeDpByWidth));
        iResizeDpByWidth = WidgetUtils.getScreenDimensionDpSafe(mContext, 10.3, 'x');
        iResizeDpByWidth = (int) WidgetUtils.dipToPxFloat(mContext, iResizeDpByWidth);

        // Example: a base of 100 px becomes 110. The dot is then 110 tall and 37 wide, and each
        // digit is 57 wide and 104 tall after int truncation.
        iResizeDpByWidth = (int) (1.1096 * iResizeDpByWidth);
        mDot.getLayoutParams().height = iResizeDpByWidth;
        mDot.getLayoutParams().width = (int) ((double) iResizeDpByWidth * 0.34);
        mHours_l.getLayoutParams().width = (int) ((double)iResizeDpByWidth * 0.52);
        mHours_l.getLayoutParams().height = (int) ((double)iResizeDpByWidth * 0.95);
        mHours_r.getLayoutParams().width = (int) ((double)iResizeDpByWidth * 0.52);
        mHours_r.getLayoutParams().height = (int) ((double)iResizeDpByWidth * 0.95);
        mMinutes_l.getLayoutParams().width = (int) ((double)iResizeDpByWidth * 0.52);
        mMinutes_l.getLayoutParams().height = (int) ((double)iResizeDpByWidth * 0.95);
        mMinutes_r.getLayoutParams().width = (int) ((double)iResizeDpByWidth * 0.52);
        mMinutes_r.getLayoutParams().height = (int) ((double)iResizeDpByWidth * 0.95);

        // The root group is set visible once the sizes have been applied.
        View v = findViewById(R.id.root_vg);
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDemoData(Context context) {
        // The design is reset, an empty added-widget listener is installed, and the location
        // language is set to English with a null first location, then the views are rebuilt.
        mClock.resetDesignData(context);

        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {
            }
        });
        ((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList().setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english)).setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);

        initViews();
    }

    @Override
    public WidgetView updateAlign() {
        // Before findViews the views are null, so alignment is skipped and this view is returned
        // unchanged.
        if (mAmpm == null)
            return this;
        mTxtLocation.setGravity(mClock.getAlignType());
        return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        // Color.parseColor throws IllegalArgumentException for a malformed string; the same colour
        // tints both labels and, through colour filters, all digit and dot images.
        String colorString = mClock.getFontColorStr();
        mAmpm.setTextColor(Color.parseColor(colorString));
        mTxtLocation.setTextColor(Color.parseColor(colorString));
        mHours_l.setColorFilter(Color.parseColor(colorString));
        mHours_r.setColorFilter(Color.parseColor(colorString));
        mDot.setColorFilter(Color.parseColor(colorString));
        mMinutes_l.setColorFilter(Color.parseColor(colorString));
        mMinutes_r.setColorFilter(Color.parseColor(colorString));
        return this;
    }

    @Override
    public WidgetView updateFontStyle() {
        ((ClockData) mWidget).getFontStyle().setFontFace(mTxtLocation);
        ((ClockData) mWidget).getFontStyle().setFontFace(mAmpm);
        // The location text is reapplied after the font change, using the same null and italic
        // handling as initViews.
        String toSet = mClock.getLocationDisplayNameAtFirst(mContext);
        if (toSet == null)
            toSet = "";
        mTxtLocation.setText(toSet);
        if(mWidget.getFontStyle() == BlockFontStyle.ITALIC || mWidget.getFontStyle() == BlockFontStyle.ITALIC_BOLD){
            toSet += " ";
            mTxtLocation.setText(toSet);
        }

        return this;
    }


    public RectDigitalClock1by1View_Id19(final Context context, WidgetData widget) {
        // The layout id is fixed for this clock; the calendar's zone is set from the clock's first
        // time zone at construction.
        super(context, widget, R.layout.widget_digital_clock_1x1_id_19);
        mClock = (ClockData) widget;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
    }

    @Override
    public boolean isDoublePaletteForce() {
        return false;
    }

    /**
     * Maps 0–5 to digit drawables; any other value falls to the default image.
     */
    private int getLeftDrawableInteger(int intValue) {

        switch (intValue) {
            case 0:
                return R.drawable.clock19_1x1_num_0;
            case 1:
                 return R.drawable.clock19_1x1_num_1;
            case 2:
                return R.drawable.clock19_1x1_num_2;
            case 3:
                return R.drawable.clock19_1x1_num_3;
            case 4:
                return R.drawable.clock19_1x1_num_4;
            case 5:
                return R.drawable.clock19_1x1_num_5;
            default:
                return R.drawable.clock13_1x1_num_l_0_w;
        }
    }

    /**
     * Maps 0–9 to digit drawables; any other value falls to the default image.
     */
    private int getRightDrawableInteger(int intValue) {
        switch (intValue) {
            case 0:
                return R.drawable.clock19_1x1_num_0;
            case 1:
                return R.drawable.clock19_1x1_num_1;
            case 2:
                return R.drawable.clock19_1x1_num_2;
            case 3:
                return R.drawable.clock19_1x1_num_3;
            case 4:
                return R.drawable.clock19_1x1_num_4;
            case 5:
                return R.drawable.clock19_1x1_num_5;
            case 6:
                return R.drawable.clock19_1x1_num_6;
            case 7:
                return R.drawable.clock19_1x1_num_7;
            case 8:
                return R.drawable.clock19_1x1_num_8;
            case 9:
                return R.drawable.clock19_1x1_num_9;
            default:
                return R.drawable.clock13_1x1_num_r_0_w;
        }
    }
}

/*
 * Draws a 1x1 digital clock widget whose hour and minute digits are image drawables, with a left
 * image for the tens digit and a right image for the units digit, plus an AM/PM label and a
 * location name. The constructor fixes a Calendar to the clock's first time zone. initViews
 * applies background, font color, font size and alignment, fills in the location, and draws the
 * time once; for non-temporary widgets it also starts a RepeatingTimer that keeps calling
 * updateClock. onPause stops that timer and onResume starts it again. Option items open a location
 * editor or a language dialog, and a chosen location replaces the stored time zone and name lists,
 * which are then saved.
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
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.util.DisplayUtils;
import app.util.WidgetUtils;
import app.util.RepeatingTimer;
import app.dialog.DialogManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RectDigitalClock1by1View_Id13 extends ClockWidgetView implements FontColorStringList {
    /**
     * Given the clock's first time zone in the constructor; updateClock resets its instant on
     * every call and reads its zone for formatting.
     */
    private Calendar mCalendar;
    /**
     * The same object as the widgetData passed to the constructor, cast to ClockData; it supplies
     * the time zone, location name, font color and alignment read by the update methods.
     */
    private ClockData mClock;

    private View mNumberLayout;
    private MaterialCardView mLeftCardview;
    private MaterialCardView mRightCardview;
    private View mLeftLayoutBorder;
    private View mRightLayoutBorder;
    private View mLeftNumLayout;
    private View mRightNumLayout;
    private ImageView mHours_l;
    private ImageView mHours_r;
    private ImageView mMinutes_l;
    private ImageView mMinutes_r;
    private TextView mTxtLocation;
    private TextView mAmpm;
    /**
     * Replaced by a new instance on every registerTimeUpdater call, after the previous one is
     * stopped, so this view drives at most one timer at a time.
     */
    private RepeatingTimer mRepeater;
    /**
     * Shared runnable: registerTimeUpdater runs it once directly and then hands it to the timer.
     */
    private Runnable mTimeUpdateTask = new Runnable() {
        @Override
        public void run() {
            updateClock();
        }
    };
    private RelativeLayout mClockArea;

    /**
     * Stops any running timer first, so repeated onResume or initViews calls do not stack timers.
     * It then draws the time right away so the digits are filled before the timer's first run, and
     * creates and starts a fresh timer with the update task.
     */
    private void registerTimeUpdater() {
        unregisterTimeUpdater();
        mTimeUpdateTask.run();
        mRepeater = new RepeatingTimer(getContext());
        mRepeater.start(this, mTimeUpdateTask, 1000L, -1);
    }

    /**
     * Sets width and height to the same dp value converted to pixels, which makes the view square;
     * it writes into the existing layout params, so the view must already have params from the
     * inflated layout.
     */
    private void setLayoutSize(View view, int size) {
        view.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext, size);
        view.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext, size);
    }

    /**
     * Does nothing when no timer has been created yet; the stopped instance stays referenced until
     * the next register call replaces it.
     */
    private void unregisterTimeUpdater() {
        if (mRepeater != null)
            mRepeater.stop();
    }

    /**
     * Returns early until the constructor has set the calendar and findViews has bound the digit
     * views. Otherwise it takes the current instant, formats hours and minutes in the calendar's
     * zone, and maps each digit to a drawable; resizeViews also runs on every call.
     */
    private void updateClock() {
        if (mCalendar == null) return;
        if (mHours_r == null) return;
        long curTimeInMillis = System.currentTimeMillis();
        mCalendar.setTimeInMillis(curTimeInMillis);
        curTimeInMillis = mCalendar.getTimeInMillis();
        TimeZone timeZone = mCalendar.getTimeZone();

        SimpleDateFormat sdfForDate = new SimpleDateFormat("MMM d", Locale.ENGLISH);
        // "HH" gives 00 to 23, so AM/PM can be derived from the 24-hour value below.
        SimpleDateFormat hoursFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        // Each formatter gets the calendar's zone; without this they would format in the device's
        // default zone instead of the clock location's zone.
        sdfForDate.setTimeZone(timeZone);
        hoursFormat.setTimeZone(timeZone);
        minuteFormat.setTimeZone(timeZone);
        resizeViews();

        sdfForDate.format(curTimeInMillis);
        String strHour = hoursFormat.format(curTimeInMillis);
        String strMinute = minuteFormat.format(curTimeInMillis);
        // Example: at 14:07 in the clock's zone, strHour is "14", so hours is 14, the label is PM,
        // and the branch below turns 14 into 2.
        int hours = Integer.parseInt(strHour);
        String ampmText = "AM";
        if (hours >= 12) {
            ampmText = "PM";
        }
        // This turns 13 to 23 into 1 to 11. Hour 12 stays 12 and hour 0 becomes 12, so midnight
        // and noon are both drawn as 12. The AM/PM label was already decided from the 24-hour
        // value above.
        if (hours > 12) {
            hours = hours % 12;
        } else if (hours == 0) {
            hours = 12;
        }
        mAmpm.setText(ampmText);
        // The left image set only covers 0 to 5, so an hour tens digit above 5 would fall back to
        // the 0 image. The hour is already limited to 1 to 12 here, so the tens digit is only 0 or
        // 1.
        mHours_l.setImageResource(getLeftDrawableInteger((int) (hours / 10)));
        mHours_r.setImageResource(getRightDrawableInteger((int) (hours % 10)));
        // Minutes run from 00 to 59, so the tens digit 0 to 5 fits the six left images and the
        // units digit 0 to 9 fits the ten right images; "07" gives left image 0 and right image 7.
        mMinutes_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(strMinute) / 10));
        mMinutes_r.setImageResource(getRightDrawableInteger(Integer.parseInt(strMinute) % 10));
    }

    /**
     * Builds fresh ClockData of the RECT_DIGITAL_CLOCK_1X1 type.
     */
    public RectDigitalClock1by1View_Id13(Context context) {
        this(context, new ClockData(WidgetType.RECT_DIGITAL_CLOCK_1X1));
    }

    /**
     * widgetData must be a ClockData; any other WidgetData subtype throws ClassCastException at
     * the cast below.
     */
    public RectDigitalClock1by1View_Id13(Context context, WidgetData widgetData) {
        super(context, widgetData, R.layout.widget_digital_clock_1x1_id_13);

        mClock = (ClockData) widgetData;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());

    }

    @Override
    public void findViews() {
        // The Roboto-Bold typeface is applied only to the location and AM/PM labels, because the
        // digits are images and take no font.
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
        mRightLayoutBorder = findViewById(R.id.right_number_border);
        mLeftLayoutBorder = findViewById(R.id.left_number_border);
        mTxtLocation.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Bold.ttf"));
        mAmpm.setTypeface(WidgetUtils.getTypeface(mContext, "Roboto-Bold.ttf"));
        mNumberLayout = findViewById(R.id.number_layout);
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        List<WidgetBackground> backgroundList = new ArrayList<>();
        String[] thumbnailListItemList = new String[]{
                mContext.getResources().getString(R.string.bg_prefix_image),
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
        };
        List<String> backgroundListItemList = new ArrayList<String>(Arrays.asList(thumbnailListItemList));
        for (String backgroundListItem : backgroundListItemList) {
            backgroundList.add(new WidgetBackground(context, backgroundListItem, 1.f, true));
        }
        return backgroundList;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.clock_desc_13);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.clock_title_13);
    }

    @Override
    public List<String> getFontColorStringList() {
        String[] thumbnailListItemList = new String[]{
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
        };
        return new ArrayList<String>(Arrays.asList(thumbnailListItemList));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        List<WidgetConfig> widgetConfigList = super.getWidgetConfig();
        widgetConfigList.addAll(Arrays.asList(
                    WidgetConfig.BG_COLOR,
                    WidgetConfig.BG_OPACITY,
                    WidgetConfig.BG_IMG,
                    WidgetConfig.EDGE_WEIGHT,
                    WidgetConfig.EDGE_COLOR,
                    WidgetConfig.FONT_COLOR,
                    WidgetConfig.TEXT_H_ALIGN
                )
        );
        return widgetConfigList;
    }

    @Override
    public void initViews() {
        updateBackground();
        updateFontColor();
        updateFontSize();
        updateAlign();

        String locationAtFirst = mClock.getLocationDisplayNameAtFirst(mContext);
        mTxtLocation.setText(locationAtFirst==null? "" : locationAtFirst);
        updateClock();
        // Temporary widgets show one drawn time and get no timer.
        if (!mWidget.isTemporary()) {
            registerTimeUpdater();
        }
        // On screens 600 dp wide or narrower the sizes are computed once more here; updateClock
        // has already called resizeViews when the views were bound.
        if (600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public void onOptionItemClicked(int itemId, String itemTitleText) {
        Resources r = mContext.getResources();
        if (itemTitleText.equalsIgnoreCase(r.getString(R.string.str_edit_location))) {
            // The current dialog is captured before the editor replaces it in DialogManager, so
            // the dismiss handler can tell whether to reopen the settings dialog.
            Dialog lastD = DialogManager.getInstance(mContext).getDialog();
            final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClockLocation selectedClockLocation = locEdtDialog.getClockLocation();
                    if (locEdtDialog.isSelectionMade()) {
                        // Both lists are cleared first so that the chosen location becomes the
                        // only stored entry before the data is saved.
                        mClock.clearTimeZoneList().clearLocationDisplayNameList();
                        mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, selectedClockLocation);
                        mClock.save(mContext);
                        DialogManager.getInstance(mContext).dismiss();
                    } else if (lastD instanceof ClockSettingsDialog) {
                        // reopen the settings dialog the location editor was launched from
                        new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog)lastD).getOptionListener()).show();
                    }
                }
            });
            locEdtDialog.show();
            // The editor is registered as the current dialog, which is the one the dismiss call
            // above closes after a selection.
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);
        }else if (itemTitleText.equalsIgnoreCase(r.getString(R.string.str_location_language))) {
            LocationLanguageDialog locLangDialog = new LocationLanguageDialog(mContext, mClock);
            locLangDialog.show();
        }else {
            super.onOptionItemClicked(itemId, itemTitleText);
        }
    }

    @Override
    public void onPause() {
        // Stops updates while paused; onResume creates a new timer.
        unregisterTimeUpdater();
    }

    @Override
    public void onResume() {
        // A temporary clock returns before super.onResume and never gets a timer.
        if (mClock.isTemporary()) return;
        super.onResume();
        registerTimeUpdater();
    }

    @Override
    public void resizeViews() {
        int ampmTextSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 34.8, 'x');
        mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ampmTextSize);
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (ampmTextSize * 1.4));
        int screenW = WidgetUtils.getScreenDimensionDpSafe(mContext, 6.4, 'x');
        // The card backgrounds are screenW dp square, and the number layouts and borders are
        // 1.1096 times that; screenW 50 gives 55.48, cut to 55.
        int screenW2 = (int) (1.1096 * screenW);
        setLayoutSize(mRightCardview, screenW);
        setLayoutSize(mLeftCardview, screenW);
        setLayoutSize(mLeftNumLayout, screenW2);
        setLayoutSize(mRightNumLayout, screenW2);
        setLayoutSize(mRightLayoutBorder, screenW2);
        setLayoutSize(mLeftLayoutBorder, screenW2);
        // The number layout holds two digit boxes side by side, so it is twice screenW2 wide and
        // screenW2 tall, for example 110 by 55 dp.
        mNumberLayout.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext, screenW2 * 2);
        mNumberLayout.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext, screenW2);
        // The root group is made visible only after every size has been set.
        findViewById(R.id.root_vg).setVisibility(View.VISIBLE);
    }

    @Override
    public void setDemoData(Context context) {
        mClock.resetDesignData(context);
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData newWidgetData) {
            }
        });
        ClockData clockData = (ClockData) mWidget;
        clockData
                .clearTimeZoneList()
                .clearLocationDisplayNameList()
                .setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
                .setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
        initViews();
    }

    @Override
    public WidgetView updateAlign() {
        // Until findViews has bound the labels, this returns without applying alignment or calling
        // the base method.
        if (mAmpm == null) {
            return this;
        }
        mAmpm.setGravity(mClock.getAlignType());
        mTxtLocation.setGravity(mClock.getAlignType());
        return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();
        mLeftCardview.setCardBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
        mRightCardview.setCardBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
        mLeftCardview.setAlpha(mWidgetBackground.getBackgroundAlpha());
        mRightCardview.setAlpha(mWidgetBackground.getBackgroundAlpha());
        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        String fontColor = mClock.getFontColorStr();
        // secondary texts use the font color with its alpha replaced by 0x4C
        mAmpm.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0, 3), "#4C")));
        mTxtLocation.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0, 3), "#4C")));
        // The digit images are tinted with the full font color, alpha included, through a color
        // filter.
        mHours_l.setColorFilter(Color.parseColor(fontColor));
        mHours_r.setColorFilter(Color.parseColor(fontColor));
        mMinutes_l.setColorFilter(Color.parseColor(fontColor));
        mMinutes_r.setColorFilter(Color.parseColor(fontColor));
        return this;
    }

    /**
     * Six images cover tens digits 0 to 5, the most a minute tens digit can reach; any other value
     * falls back to the 0 image.
     */
    private int getLeftDrawableInteger(int i) {
        int[] leftNumbers = new int[]{
                R.drawable.clock13_1x1_num_l_0_w,
                R.drawable.clock13_1x1_num_l_1_w,
                R.drawable.clock13_1x1_num_l_2_w,
                R.drawable.clock13_1x1_num_l_3_w,
                R.drawable.clock13_1x1_num_l_4_w,
                R.drawable.clock13_1x1_num_l_5_w
        };
        if (i >= 0 && i < 6) { // 0~5
            return leftNumbers[i];
        }
        return leftNumbers[0];
    }

    /**
     * Ten images cover units digits 0 to 9; a value outside that range falls back to the 0 image.
     */
    private int getRightDrawableInteger(int i) {
        int[] rightNumbers = new int[]{
                R.drawable.clock13_1x1_num_r_0_w,
                R.drawable.clock13_1x1_num_r_1_w,
                R.drawable.clock13_1x1_num_r_2_w,
                R.drawable.clock13_1x1_num_r_3_w,
                R.drawable.clock13_1x1_num_r_4_w,
                R.drawable.clock13_1x1_num_r_5_w,
                R.drawable.clock13_1x1_num_r_6_w,
                R.drawable.clock13_1x1_num_r_7_w,
                R.drawable.clock13_1x1_num_r_8_w,
                R.drawable.clock13_1x1_num_r_9_w
        };
        if (i >= 0 && i < 10) { // 0~9
            return rightNumbers[i];
        }
        return rightNumbers[0];
    }
    @Override
    public boolean isDoublePaletteForce(){
        return true;
    }
}

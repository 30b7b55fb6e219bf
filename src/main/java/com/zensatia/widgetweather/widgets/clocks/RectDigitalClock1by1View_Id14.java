/*
 * Shows a 1x1 digital clock: hour and minute digits as images, an AM/PM label and a location name,
 * all in the first time zone stored in its ClockData. The constructor fixes the Calendar's zone.
 * findViews binds the child views and must run before the update methods, which all touch those
 * fields. initViews applies background, font color, size and alignment, then draws the clock once
 * and, for non-temporary widgets, starts a one-second RepeatingTimer that re-runs updateClock.
 * onPause stops that timer and onResume restarts it, while option clicks open location and
 * language dialogs that write back into the shared ClockData.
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

/**
 * <pre>
 * 로컬 시간과 도시 이름 표시하는 시계 뷰
 * </pre>
 */
public class RectDigitalClock1by1View_Id14 extends ClockWidgetView implements FontColorStringList {

    /**
     * Its time zone is set only in the constructor, from the clock data's first time zone;
     * updateClock refreshes the instant each tick and formats with this zone.
     */
    private Calendar                mCalendar;

    /**
     * The same object as the WidgetData given to the constructor, kept as ClockData for
     * clock-specific calls; the cast throws if another WidgetData type is passed.
     */
    private ClockData               mClock;

    private TextView                mTxtLocation;
    private TextView                mAmpm;
    private RelativeLayout          mClockArea;
    /**
     * The four digit images: the _l views show tens digits and the _r views show units digits of
     * the hour and minute.
     */
    private ImageView               mHours_l;
    private ImageView               mHours_r;
    private ImageView               mMinutes_l;
    private ImageView               mMinutes_r;
    private MaterialCardView        mLeftCardview;
    private MaterialCardView        mRightCardview;
    private View                    mLeftNumLayout;
    private View                    mRightNumLayout;
    private View                    mNumberLayout;
    private View                    mCenterBgLine_l;
    private View                    mCenterBgLine_r;

    /**
     * Replaced by a new instance on every registerTimeUpdater call and stopped through
     * unregisterTimeUpdater.
     */
    private RepeatingTimer          mRepeater;

    /**
     * One task serves both the immediate draw in registerTimeUpdater and every timer tick.
     */
    private Runnable                mTimeUpdateTask = new Runnable() {
        // runs time update job
        @Override
        public void run()
        {
            updateClock();
        }
    };

    /**
     * 댑데이터 콘트럭터
     */
    public RectDigitalClock1by1View_Id14(Context context) {
        // Builds its own ClockData of the RECT_DIGITAL_CLOCK_1X1 type, so the cast in the other
        // constructor holds for this path.
        this(context, new ClockData(WidgetType.RECT_DIGITAL_CLOCK_1X1));
    }

    /**
     * 실제 데이터 콘트럭터
     */
    public RectDigitalClock1by1View_Id14(Context context, WidgetData clock) {

        super(context, clock, R.layout.widget_digital_clock_1x1_id_14_15);

        mClock = (ClockData) clock;

        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
    }

    /**
     * <pre>
     * 시간업데이트를 등록한다.
     * </pre>
     */
    private void registerTimeUpdater()
    {
        // Stopping the previous timer first keeps repeated calls, such as initViews followed by
        // onResume, from leaving an earlier timer running alongside the new one.
        unregisterTimeUpdater();

        //  시간 간격 : 1초

        mTimeUpdateTask.run();
        // The task has just run once, so the digits are current before the first 1000 ms interval
        // passes.
        mRepeater = new RepeatingTimer(getContext());
        mRepeater.start(this, mTimeUpdateTask, 1000L, -1);
    }

    /**
     * Converts dp to px, truncates to int and writes the same value to width and height, giving a
     * square view; it only edits the existing LayoutParams.
     */
    private void setLayoutSize(View v, int _dp) {
        v.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext, _dp);
        v.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext, _dp);
    }

    /**
     * <pre>
     * 시간업데이트 해제한다.
     * </pre>
     */
    private void unregisterTimeUpdater()
    {
        // mRepeater stays null until the first registration, so pausing before any start is a
        // no-op.
        if(null != mRepeater) {
            mRepeater.stop();
        }
    }

    /**
     * <pre>
     * Android에서 제공하는 Calendar를 사용하여 시계를 업데이트 한다.
     * </pre>
     */
    private void updateClock()
    {
        // This guard covers a missing calendar and calls made before findViews has bound the
        // digit views.
        if(null==mCalendar || mHours_r == null) {
            return;
        }


        // Only the instant is refreshed; the zone set in the constructor is kept and is copied to
        // the formatters below.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        long now = mCalendar.getTimeInMillis();
        TimeZone selectedTimeZone = mCalendar.getTimeZone();
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM d", Locale.ENGLISH);
        // Each formatter gets the calendar's zone, so the digits show the time at the stored
        // location rather than in the device's zone.
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        monthDayFormat.setTimeZone(selectedTimeZone);
        hourFormat.setTimeZone(selectedTimeZone);
        minuteFormat.setTimeZone(selectedTimeZone);
        // Runs on every tick, recomputing sizes and making the root view visible.
        resizeViews();


        monthDayFormat.format(now);
        String hour = hourFormat.format(now);
        String min = minuteFormat.format(now);

        // "HH" yields 00 to 23, so the parsed value drives both the AM/PM choice and the 12-hour
        // conversion.
        int hourInt = Integer.parseInt(hour);
        // For example, hour 12 gives PM and hour 0 gives AM.
        String ampm = hourInt >= 12 ? "PM" : "AM";

        // Hours 13 to 23 become 1 to 11. Hour 12 is kept as 12 and hour 0 becomes 12, while AM/PM is
        // taken from the 24-hour value above.
        if(hourInt > 12) {
            // For example, 17 % 12 gives 5; 12 itself skips this branch.
            hourInt = hourInt % 12;
        } else if(hourInt == 0) {
            hourInt = 12;
        }

        mAmpm.setText(ampm);

        // After conversion the hour is 1 to 12, so its tens digit is 0 or 1: hour 9 draws 0 and 9,
        // hour 11 draws 1 and 1.
        mHours_l.setImageResource(getLeftDrawableInteger(hourInt / 10));
        mHours_r.setImageResource(getRightDrawableInteger(hourInt % 10));

        // Minutes are 00 to 59, so "47" draws tens 4 and units 7; the tens lookup covers only 0 to
        // 5.
        mMinutes_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(min) / 10));
        mMinutes_r.setImageResource(getRightDrawableInteger(Integer.parseInt(min) % 10));
    }

    @Override
    public void findViews() {
        // Every later method reads these fields, and updateClock and updateAlign return early
        // while they are still null.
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
        // The first entry comes from the bg_prefix_image string resource and the rest are
        // #AARRGGBB colors; each entry becomes one WidgetBackground.
        List<WidgetBackground> list = new ArrayList<>();

        List<String> backgroundThumbnailList = new ArrayList<>(Arrays.asList(
                mContext.getResources().getString(R.string.bg_prefix_image),
                "#FFFFFFFF",
                "#FFFFF06D", "#FFFFB36F",
                "#FFDBB98D", "#FFEE9898",
                "#FFD796B9", "#FFC5F195",
                "#FF95DAAA", "#FF96CBDF",
                "#FFA9B5D8", "#FF8EAEE4",
                "#FFC7AFE3", "#FF2A2A2A",
                "#FF8A8E9B", "#FFF69E37",
                "#FFE48750", "#FFFF7550",
                "#FFEF6363", "#FFA0B239",
                "#FF0FAB81", "#FF1AA6AB",
                "#FF699BD9", "#FF2F8DE5",
                "#FF8E60F6")
        );


        for(String color:backgroundThumbnailList){
            list.add(new WidgetBackground(context, color, 1, true));
        }

        return list;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.clock_desc_14);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.clock_title_14);
    }

    @Override
    public List<String> getFontColorStringList() {
        // Returns a new list on every call, holding the same colors as the background list without
        // its leading image entry.
        return new ArrayList<>(Arrays.asList(
                "#FFFFFFFF",
                "#FFFFF06D", "#FFFFB36F",
                "#FFDBB98D", "#FFEE9898",
                "#FFD796B9", "#FFC5F195",
                "#FF95DAAA", "#FF96CBDF",
                "#FFA9B5D8", "#FF8EAEE4",
                "#FFC7AFE3", "#FF2A2A2A",
                "#FF8A8E9B", "#FFF69E37",
                "#FFE48750", "#FFFF7550",
                "#FFEF6363", "#FFA0B239",
                "#FF0FAB81", "#FF1AA6AB",
                "#FF699BD9", "#FF2F8DE5",
                "#FF8E60F6")
        );
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Extends the parent's list in place, so the parent must return a mutable list.
        List<WidgetConfig> list = super.getWidgetConfig();
        list.addAll(Arrays.asList(
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_OPACITY,
                WidgetConfig.BG_IMG,
                WidgetConfig.EDGE_WEIGHT,
                WidgetConfig.EDGE_COLOR,
                WidgetConfig.FONT_COLOR,
                WidgetConfig.TEXT_H_ALIGN
        ));
        return list;
    }

    @Override
    public void initViews() {
        // Colors, size and alignment are applied before the text and digits are set and drawn.
        updateBackground();
        updateFontColor();
        updateFontSize();
        updateAlign();

        String toDisplayName = mClock.getLocationDisplayNameAtFirst(mContext);
        // A null display name is shown as empty text.
        mTxtLocation.setText(toDisplayName == null ? "" : toDisplayName);
        updateClock();

        // For temporary widget data no timer starts, so the digits keep the time drawn just above.
        if(false == mWidget.isTemporary()) {
            registerTimeUpdater();
        }

        // The extra resize runs only when the screen is 600 dp wide or narrower.
        if(600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    @Override
    public void onOptionItemClicked(int itemId, String itemString) {

        final Resources r = mContext.getResources();

        // Options are matched by their displayed string, ignoring case, not by itemId.
        if(itemString.equalsIgnoreCase(r.getString(R.string.str_edit_location)))
        {
            // edit location dialog가 취소되었을 때 원위치 하기 위해 현재의 것을 저장해 둔다.
            final Dialog lastDialog = DialogManager.getInstance(mContext).getDialog();

            // lastDialog is read before the edit dialog is registered with DialogManager, so it
            // still refers to the dialog that was open before.
            final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // On a selection, both lists are cleared and the picked location becomes the
                    // first time zone and display name; the data is saved, then the managed dialog
                    // is dismissed.
                    ClockLocation clockLoc = locEdtDialog.getClockLocation();
                    if(locEdtDialog.isSelectionMade()) {
                        mClock.clearTimeZoneList().clearLocationDisplayNameList();
                        mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, clockLoc);
                        mClock.save(mContext);
                        DialogManager.getInstance(mContext).dismiss();
                    } else {
                        // Without a selection, a new ClockSettingsDialog reopens with the previous
                        // dialog's option listener, but only when the previous dialog was a
                        // ClockSettingsDialog.
                        if(lastDialog instanceof ClockSettingsDialog) {
                            final ClockSettingsDialog seMan = new ClockSettingsDialog(mContext,
                                    mClock,
                                    ((ClockSettingsDialog)lastDialog).getOptionListener());
                            seMan.show();
                        }
                    }
                }
            });
            locEdtDialog.show();
            // Registered after show, so DialogManager's current dialog is the edit dialog when the
            // dismiss at the selection branch runs.
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);
        }
        else if(itemString.equalsIgnoreCase(r.getString(R.string.str_location_language)))
        {
            // The language dialog works directly on this clock's data.
            new LocationLanguageDialog(mContext, mClock).show();
        }
        else
        {
            // Any other option is handled by the parent view.
            super.onOptionItemClicked(itemId, itemString);
        }
    }

    @Override
    public void onPause() {
        // Only the timer is stopped; the parent's onPause is not called.
        unregisterTimeUpdater();
    }

    @Override
    public void onResume() {
        // Temporary clock data returns before super.onResume, so neither the parent's resume nor
        // the timer runs.
        if(mClock.isTemporary()) {
            return;
        }

        super.onResume();

        registerTimeUpdater();
    }



    @Override
    public void resizeViews() {
        // Sizes come from getScreenDimensionDpSafe in dp: the AM/PM text uses the first value, and
        // the location text uses the second value times 1.4, truncated.
        int primary = WidgetUtils.getScreenDimensionDpSafe(mContext, 42.8, 'x');
        mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, primary);

        primary = WidgetUtils.getScreenDimensionDpSafe(mContext, 34.8, 'x');
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (primary * 1.4));

        primary = WidgetUtils.getScreenDimensionDpSafe(mContext, 6.4, 'x');
        double r = 1.1096;
        // The number layouts are about 11% larger than the cards: primary 40 gives 40 * 1.1096 =
        // 44.384, truncated to 44.
        int leftLayoutSize = (int) (primary * r);

        setLayoutSize(mRightCardview, primary);
        setLayoutSize(mLeftCardview, primary);

        setLayoutSize(mLeftNumLayout, leftLayoutSize);
        setLayoutSize(mRightNumLayout, leftLayoutSize);

        // The number area is two number layouts wide and one high, so 44 gives 88 by 44 dp before
        // px conversion.
        mNumberLayout.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext, leftLayoutSize * 2);
        mNumberLayout.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext, leftLayoutSize);

        // root_vg is set visible only after the sizes above are applied.
        findViewById(R.id.root_vg).setVisibility(View.VISIBLE);
    }

    @Override
    public void setDemoData(Context context) {
        // Resets design data, installs an empty added-widget listener, clears both lists, sets
        // English as the display language, sets the first zone and name from a null location, then
        // rebuilds the views.
        mClock.resetDesignData(context);
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener(){
            @Override
            public void onAddedWidgetListener(WidgetData clock) {
            }
        });

        ((ClockData)mWidget).clearTimeZoneList()
                .clearLocationDisplayNameList()
                .setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
                .setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);

        initViews();
    }

    @Override
    public WidgetView updateAlign() {
        // A null mAmpm means findViews has not run, so nothing is aligned and the parent's
        // alignment is skipped too.
        if (mAmpm == null) {
            return this;
        }

        // Only the location text follows the stored alignment here; the rest is left to the
        // parent.
        mTxtLocation.setGravity(mClock.getAlignType());

        return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();

        // Both digit cards always use this fixed dark color, while the center lines below take the
        // chosen widget background color.
        int primaryColorInt = Color.parseColor("#FF191919");
        mLeftCardview.setCardBackgroundColor(primaryColorInt);
        mRightCardview.setCardBackgroundColor(primaryColorInt);

        mCenterBgLine_l.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
        mCenterBgLine_r.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));

        return this;
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        String colorStr = mClock.getFontColorStr();

        // Expects an #AARRGGBB string and swaps its first three characters for "#80": "#FF2A2A2A"
        // becomes "#802A2A2A", so the AM/PM label is a half-transparent version of the font color.
        int color = Color.parseColor(colorStr.replaceFirst(colorStr.substring(0, 3), "#80"));
        mAmpm.setTextColor(color);

        color = Color.parseColor("#FF000000");
        // The location text is always black, whatever font color is chosen.
        mTxtLocation.setTextColor(color);

        color = Color.parseColor(colorStr);
        // The digit images are tinted with the full-opacity font color through a color filter.
        mHours_l.setColorFilter(color);
        mHours_r.setColorFilter(color);

        mMinutes_l.setColorFilter(color);
        mMinutes_r.setColorFilter(color);

        return this;
    }

    /**
     * Maps tens digits 1 to 5 to their left-half images; 0 and any other value fall back to the 0
     * image.
     */
    private int getLeftDrawableInteger(int num) {
        switch (num) {
            case 1:
                return R.drawable.clock13_1x1_num_l_1_w;
            case 2:
                return R.drawable.clock13_1x1_num_l_2_w;
            case 3:
                return R.drawable.clock13_1x1_num_l_3_w;
            case 4:
                return R.drawable.clock13_1x1_num_l_4_w;
            case 5:
                return R.drawable.clock13_1x1_num_l_5_w;
            default:
                return R.drawable.clock13_1x1_num_l_0_w;
        }
    }

    /**
     * Maps units digits 1 to 9 to their right-half images; 0 and any other value fall back to the
     * 0 image.
     */
    private int getRightDrawableInteger(int num) {
        switch (num) {
            case 1:
                return R.drawable.clock13_1x1_num_r_1_w;
            case 2:
                return R.drawable.clock13_1x1_num_r_2_w;
            case 3:
                return R.drawable.clock13_1x1_num_r_3_w;
            case 4:
                return R.drawable.clock13_1x1_num_r_4_w;
            case 5:
                return R.drawable.clock13_1x1_num_r_5_w;
            case 6:
                return R.drawable.clock13_1x1_num_r_6_w;
            case 7:
                return R.drawable.clock13_1x1_num_r_7_w;
            case 8:
                return R.drawable.clock13_1x1_num_r_8_w;
            case 9:
                return R.drawable.clock13_1x1_num_r_9_w;
            default:
                return R.drawable.clock13_1x1_num_r_0_w;
        }
    }

    @Override
    public boolean isDoublePaletteForce() {
        // Returns true unconditionally for this widget.
        return true;
    }
}

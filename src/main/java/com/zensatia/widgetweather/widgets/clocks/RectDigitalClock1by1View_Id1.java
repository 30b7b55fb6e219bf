/*
 * Shows a 1x1 digital clock with hours, minutes, a date and a location name, all for the clock's
 * first stored time zone. The constructor binds a Calendar to that zone. findViews must fill the
 * view fields before initViews applies background, font color, size and alignment, then writes the
 * location and time. While the widget is not temporary, a RepeatingTimer re-runs updateClock every
 * second; initViews and onResume start it and onPause stops it. The edit-location option replaces
 * the stored time zone and display name and saves the clock data.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zensatia.widgetweather.widgets.deco_data.FontSizeList;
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

/**
 * Implementing FontSizeList and FontColorStringList lets this view supply its own choices of font
 * sizes and font colors.
 */
public class RectDigitalClock1by1View_Id1 extends ClockWidgetView implements FontSizeList, FontColorStringList {
    private TextView mTxtDate;

    private TextView mTxtLocation;

    private RelativeLayout mClockArea;

    private TextView mHours;

    private TextView mMinutes;

    private ImageView mClockDot;

    /**
     * The same object as the WidgetData passed to the constructor, cast to ClockData, so a
     * non-ClockData argument fails there with ClassCastException.
     */
    private ClockData mClock;

    /**
     * updateClock formats in this Calendar's zone, so the digits follow the clock's first stored
     * zone rather than the device zone.
     */
    private Calendar mCalendar;

    private Handler mHandler = new Handler();

    private RepeatingTimer mRepeater;

    /**
     * One task shared by the immediate call in registerTimeUpdater and by the repeating timer.
     */
    private Runnable mTimeUpdateTask = new Runnable() {
        @Override
        public void run() {
            updateClock();
        }
    };


    public RectDigitalClock1by1View_Id1(Context context) {
        // Builds fresh ClockData for the rectangular 1x1 digital clock type.
        this(context, new ClockData(WidgetType.RECT_DIGITAL_CLOCK_1X1));
    }

    public RectDigitalClock1by1View_Id1(Context context, WidgetData wd) {
        super(context, wd, R.layout.digital_clock_1x1_id_1);

        mClock = (ClockData) wd;
        mCalendar = Calendar.getInstance();

        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
    }


    private void registerTimeUpdater() {
        // Stopping any earlier timer first keeps repeated calls, such as initViews followed by
        // onResume, from leaving two timers ticking.
        unregisterTimeUpdater();
        // Runs once right away so the display is current before the first tick one second later.
        mTimeUpdateTask.run();
        mRepeater = new RepeatingTimer(getContext());
        // repeat every second without limit
        mRepeater.start(this, mTimeUpdateTask, 1000L, -1);
    }

    private void unregisterTimeUpdater() {
        if (null != mRepeater) mRepeater.stop();
    }

    private void updateClock() {
        if (mCalendar == null) return;
        // Returns quietly if called before findViews has set the text views.
        if (mTxtDate == null || mHours == null || mMinutes == null) return;

        // The calendar is moved to now, and its zone is then passed to each formatter.
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        long now = mCalendar.getTimeInMillis();
        TimeZone tz = mCalendar.getTimeZone();

        // The date uses English month names whatever the device locale, and "HH" is 24-hour; at
        // 9:05 PM on March 7 this yields "Mar 7", "21" and "05", and the date is then shown as
        // "MAR 7".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.ENGLISH);
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        dateFormat.setTimeZone(tz);
        hourFormat.setTimeZone(tz);
        minuteFormat.setTimeZone(tz);

        String date = dateFormat.format(Long.valueOf(now));
        String hours = hourFormat.format(Long.valueOf(now));
        String minutes = minuteFormat.format(Long.valueOf(now));

        mTxtDate.setText(date.toUpperCase());

        mHours.setText(hours);
        mMinutes.setText(minutes);
    }

    @Override
    public void findViews() {
        // The update methods below use these fields without null checks, so this must run before
        // initViews.
        mTxtDate = (TextView) findViewById(R.id.txt_date);
        mTxtLocation = (TextView) findViewById(R.id.txt_location);
        mClockArea = (RelativeLayout) findViewById(R.id.clock_area);
        mHours = (TextView) findViewById(R.id.hours);
        mMinutes = (TextView) findViewById(R.id.minutes);
        mClockDot = (ImageView) findViewById(R.id.clock_dot);
    }

    @Override
    public String getDemoDescription(Context cont) {
        return mContext.getResources().getString(R.string.clock_desc_1);
    }

    @Override
    public String getDemoTitle(Context cont) {
        return mContext.getResources().getString(R.string.clock_title_1);
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // This widget's nine options are appended after whatever the parent list already holds.
        List<WidgetConfig> configList = super.getWidgetConfig();
        List<WidgetConfig> defConfigList = new ArrayList<>(Arrays.asList(
                WidgetConfig.BG_PATTERN,
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_OPACITY,
                WidgetConfig.BG_IMG,
                WidgetConfig.EDGE_WEIGHT,
                WidgetConfig.EDGE_COLOR,
                WidgetConfig.FONT_COLOR,
                WidgetConfig.FONT_SIZE,
                WidgetConfig.TEXT_H_ALIGN));

        configList.addAll(defConfigList);
        return configList;
    }

    @Override
    public void initViews() {
        // The dot image has to be set before updateFontColor, which mutates and tints this
        // drawable.
        mClockDot.setImageResource(R.drawable.t_clock_1_2_dot);

        updateBackground();
        updateFontColor();
        updateFontSize();
        updateAlign();

        // The name is upper-cased only when it is non-empty and not flagged as a Korean display
        // name; null becomes an empty string.
        String translated = mClock.getLocationDisplayNameAtFirst(mContext);

        if (!WidgetUtils.isEmpty(translated) && !mClock.isKoreanDisplayName()) {
            translated = translated.toUpperCase();
        }
        mTxtLocation.setText(null == translated ? "" : translated);

        updateClock();
        // Temporary widgets show one snapshot of the time and get no repeating timer.
        if (!mWidget.isTemporary()) registerTimeUpdater();

        // Screens 600dp wide or narrower get date and location sizes derived from the screen
        // width.
        if (600 >= DisplayUtils.getScreenWidthDp(mContext)) resizeViews();
    }

    @Override
    public void onOptionItemClicked(int itemId, String itemTitle) {
        final Resources res = mContext.getResources();

        if (itemTitle.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
            // The dialog showing before the edit dialog is kept so a cancel can reopen
            // ClockSettingsDialog.
            final Dialog currentD = DialogManager.getInstance(mContext).getDialog();

            final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext, LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ClockLocation cl = locEdtDialog.getClockLocation();
                    // On a selection, both lists are cleared before the new first entry is set,
                    // then the data is saved; with no selection, a preceding ClockSettingsDialog
                    // is shown again with its same option listener.
                    if (locEdtDialog.isSelectionMade()) {
                        mClock.clearTimeZoneList().clearLocationDisplayNameList();
                        mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, cl);
                        mClock.save(mContext);

                        DialogManager.getInstance(mContext).dismiss();  // 최초 설정을 종료하자.

                    } else {
                        // 최초 설정시 복귀하기
                        if (null != currentD && currentD instanceof ClockSettingsDialog) {
                            new ClockSettingsDialog(mContext, mClock, ((ClockSettingsDialog) currentD).getOptionListener()).show();
                        }
                    }
                }
            });
            locEdtDialog.show();

            // The edit dialog becomes the manager's current dialog, so later getDialog calls
            // return it.
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);
        } else if (itemTitle.equalsIgnoreCase(res.getString(R.string.str_location_language))) {
            // 위치 지정하고 다국어로도 표시하기
            new LocationLanguageDialog(this.mContext, mClock).show();
        } else {
            super.onOptionItemClicked(itemId, itemTitle);
        }
    }

    @Override
    public void onPause() {
        // Stops the per-second updates while paused.
        unregisterTimeUpdater();
    }

    @Override
    public void onResume() {
        // Temporary clocks skip both the parent's resume and the timer.
        if (mClock.isTemporary()) return;

        super.onResume();
        registerTimeUpdater();
    }

    @Override
    public void resizeViews() {
        // One size, computed by WidgetUtils from the factor 27.85 along the x axis, is applied to
        // both the date and the location.
        int dateSize = WidgetUtils.getScreenDimensionDpSafe(mContext, 27.85, 'x');   // by width

        mTxtDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dateSize);
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dateSize);
    }

    @Override
    public void setDemoData(Context cont) {
        // set design data
        mClock.resetDesignData(cont);

        ((ClockData) mWidget)
                .clearTimeZoneList()
                .clearLocationDisplayNameList()
                .setLocationDisplayLanguage(mContext, cont.getResources().getString(R.string.english))
                .setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);   // default timezone, location

        // Reapplies all styling, the location text and the time from the reset data.
        initViews();
    }

    @Override
    public WidgetView updateAlign() {
        // The same gravity goes to the digit area and both text lines.
        mClockArea.setGravity(mClock.getAlignType());
        mTxtDate.setGravity(mClock.getAlignType());
        mTxtLocation.setGravity(mClock.getAlignType());

        // MarginLayoutParams 구하기
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mClockArea.getLayoutParams();

        // Left alignment puts a 13.14dp margin on the left and right alignment puts it on the
        // right; center clears both, and any other gravity leaves the margins as they were.
        float vMarginDp = 13.14f;
        int vGapPx = WidgetUtils.dipToPx(mContext, vMarginDp);

        switch (mClock.getAlignType()) {
            case (Gravity.LEFT):
                mlp.leftMargin = vGapPx;   // 여백 강제 설정
                mlp.rightMargin = 0;
                break;
            case (Gravity.CENTER):
                mlp.leftMargin = 0;
                mlp.rightMargin = 0;
                break;
            case (Gravity.RIGHT):
                mlp.leftMargin = 0;
                mlp.rightMargin = vGapPx;   // 여백 강제 설정
                break;

        }

        return super.updateAlign();
    }

    @Override
    public List<Integer> getFontDpSizeList() {
        List<Integer> fontSizes = new ArrayList<>();
        // Sizes come from the ClockDefaultSet singleton, boxed in their original order.
        int[] integers = ClockDefaultSet.getInstance(mContext).getFontSizeArr();
        for (int fs : integers) fontSizes.add(Integer.valueOf(fs));
        return fontSizes;
    }

    @Override
    public List<String> getFontColorStringList() {
        // Twelve colors in "#AARRGGBB" form; updateFontColor depends on that form.
        return new ArrayList<>(Arrays.asList("#FFFFFFFF", "#FF000000", "#FFCDCDCD", "#FF7A7A7A", "#FFFFDD75", "#FFFFAEAE", "#FFF69E37", "#FFFF7550", "#FFFF4848", "#FF00AD7E", "#FF0084FF", "#FF8E60F6"));
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();
        String fontColor = mClock.getFontColorStr();

        mHours.setTextColor(Color.parseColor(fontColor));
        mMinutes.setTextColor(Color.parseColor(fontColor));

        Drawable dot = mClockDot.getDrawable().mutate(); // 먼저 mutate() 을 호출하여야 각각 틴트 됨
        // SRC_IN keeps the dot's shape and replaces its color with the font color.
        dot.setColorFilter(Color.parseColor(fontColor), PorterDuff.Mode.SRC_IN);
        mClockDot.setImageDrawable(dot);

        // The first three characters ('#' and the alpha pair) are replaced with "#80", so
        // "#FF0084FF" becomes "#800084FF", a semi-transparent version of the font color for the
        // date and location.
        mTxtDate.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0, 3), "#80")));
        mTxtLocation.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0, 3), "#80")));

        return this;
    }

    @Override
    public WidgetView updateFontSize() {
        super.updateFontSize();

        ViewGroup.LayoutParams lp = mClockDot.getLayoutParams();
        // The dot height follows the font size minus 11dp; a 40dp font gives a 29dp dot.
        lp.height = WidgetUtils.dipToPx(mContext, (float) (mClock.getFontDpSize() - 11.0f));
        mHours.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mClock.getFontDpSize());
        mMinutes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mClock.getFontDpSize());

        return this;
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {

        List<WidgetBackground> backgroundList = new ArrayList<>();
        // The first entry is the image prefix string from resources, followed by ARGB colors and
        // pattern names.
        List<String> pathList = new ArrayList<>(Arrays.asList(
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
                "PAT1", "PAT2", "PAT3", "PAT4", "PAT11", "PAT12",
                "#FF000000",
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
                "#FF8E60F6",
                "PAT5", "PAT6", "PAT7", "PAT8", "PAT9", "PAT10", "PAT13"));

        // Every entry is wrapped with the same 1.0F and true arguments.
        for (String path : pathList) backgroundList.add(new WidgetBackground(context, path, 1.0F, true));

        return backgroundList;
    }

}

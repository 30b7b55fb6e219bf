/*
 * Shows a 1x1 digital clock widget. Hours, minutes and seconds are drawn as digit images, with two
 * dot separators and a location label underneath. The constructor binds the ClockData and a
 * Calendar fixed to the clock's first time zone, and findViews must run before initViews.
 * initViews sizes the views on narrow screens, applies colors, background, size and alignment,
 * sets the label, draws once and then starts a one-second RepeatingTimer unless the widget is
 * temporary. updateFontColor rebuilds the tinted digit drawable arrays that updateClock reads, and
 * onPause/onResume stop and restart the timer.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.ClockSettingsDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog2;
import com.zensatia.widgetweather.dialogs.LocationSearchDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.dialog.DialogManager;
import app.util.DisplayUtils;
import app.util.RepeatingTimer;
import app.util.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RectDigitalClock1by1View_Id5 extends ClockWidgetView implements FontColorStringList {


    /**
     * Row holding the digit and dot images; resizePadding sets its left and right padding to
     * center that block.
     */
    private LinearLayout mClockArea = null;
    private TextView mTxtLocation = null;

    /**
     * Each time unit uses two image views: the one ending in 0 shows the tens digit, the one
     * ending in 1 the ones digit.
     */
    private ImageView mHours0= null;
    private ImageView mHours1 = null;
    private ImageView mMinutes0 = null;
    private ImageView mMinutes1 = null;
    private ImageView mSeconds0 = null;
    private ImageView mSeconds1 = null;

    /**
     * Both separators are given the same tinted dot drawable in updateFontColor.
     */
    private ImageView mClockDot0= null;
    private ImageView mClockDot1= null;

    private Handler mHandler = new Handler();

    private final int mDelayMillis = 1000;

    /**
     * A new instance is created on every registerTimeUpdater call; only the latest one is held and
     * stopped.
     */
    private RepeatingTimer mRepeater;
    /**
     * Its time zone is set only in the constructor; updateClock takes the zone from here on each
     * tick.
     */
    private Calendar mCalendar;

    /**
     * Appended to a char so Integer.parseInt gets a String, e.g. '4' + "" gives "4".
     */
    private String emptyStr = "";


    /**
     * Entry i must be the image for digit i, because updateClock indexes the tinted arrays by the
     * digit's numeric value.
     */
    private final int[] mDigitImgResArr = {
            R.drawable.t5_number_0
            , R.drawable.t5_number_1
            , R.drawable.t5_number_2
            , R.drawable.t5_number_3
            , R.drawable.t5_number_4
            , R.drawable.t5_number_5
            , R.drawable.t5_number_6
            , R.drawable.t5_number_7
            , R.drawable.t5_number_8
            , R.drawable.t5_number_9
    };

    /**
     * Both arrays are filled by updateFontColor: this one for hours and minutes, the next for
     * seconds. Their entries stay null until updateFontColor runs.
     */
    private Drawable[] mDigitImgArr = new Drawable[10];
    private Drawable[] mDigitSecImgArr = new Drawable[10];

    public RectDigitalClock1by1View_Id5(final Context context) {
        this(context, new ClockData(WidgetType.RECT_DIGITAL_CLOCK_1X1));
    }

    /**
     * widgetData must be a ClockData, or the cast below throws ClassCastException.
     */
    public RectDigitalClock1by1View_Id5(Context context, WidgetData widgetData ) {
        super(context, widgetData, R.layout.digital_clock_1x1_id_5);
        mClock = (ClockData) widgetData;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
    }

    /**
     * Handed to RepeatingTimer as the per-tick task and also run directly once at registration.
     */
    private Runnable mTimeUpdateTask = new Runnable() {
        @Override
        public void run() {
            updateClock();
        }
    };

    /**
     * Stops any existing repeater first so two timers never drive updates at once. It then draws
     * immediately so the display is current before the first 1000 ms tick.
     */
    private void registerTimeUpdater() {
        unregisterTimeUpdater();
        mTimeUpdateTask.run();
        mRepeater = new RepeatingTimer(this.getContext());
        mRepeater.start(this, mTimeUpdateTask, 1000L, -1);
    }

    /**
     * Sums the left and right margins of all eight images, then adds six digit widths and two dot
     * widths. The leftover widget width is split into equal side padding. Example: a 700 px widget
     * with a 500 px block gets 100 px each side. It returns early before initialization, when the
     * views may not exist yet.
     */
    private void resizePadding() {
        if (!mInitialized) return;
        int blockWidthDp = ((ViewGroup.MarginLayoutParams)mHours0.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)mHours0.getLayoutParams()).rightMargin
                + ((ViewGroup.MarginLayoutParams)mHours1.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)mHours1.getLayoutParams()).rightMargin
                + ((ViewGroup.MarginLayoutParams)mMinutes0.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)mMinutes0.getLayoutParams()).rightMargin
                + ((ViewGroup.MarginLayoutParams)mMinutes1.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)mMinutes1.getLayoutParams()).rightMargin
                + ((ViewGroup.MarginLayoutParams)mSeconds0.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)mSeconds0.getLayoutParams()).rightMargin
                + ((ViewGroup.MarginLayoutParams)mSeconds1.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)mSeconds1.getLayoutParams()).rightMargin
                + ((ViewGroup.MarginLayoutParams)mClockDot0.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)mClockDot0.getLayoutParams()).rightMargin
                + ((ViewGroup.MarginLayoutParams)mClockDot1.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams)mClockDot1.getLayoutParams()).rightMargin;

        // The 24 and 118 here repeat the digit and dot widths set in resizeViews; if those sizes
        // change, these must change with them.
        blockWidthDp += ((int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 24, 'x'))) * 6;
        blockWidthDp += ((int) WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 118, 'x'))) * 2;

        // split the remaining width evenly on both sides
        int pad = (int) ((getWidgetWidth() - blockWidthDp) / 2.0f);
        mClockArea.setPadding(pad, mClockArea.getPaddingTop(), pad, mClockArea.getPaddingBottom());
        mTxtLocation.setPadding(pad, mTxtLocation.getPaddingTop(), pad, mTxtLocation.getPaddingBottom());

    }

    /**
     * Leaves mRepeater non-null, so a later call simply stops the same timer again.
     */
    private void unregisterTimeUpdater() {
        if(mRepeater != null)
            mRepeater.stop();
    }

    /**
     * Does nothing until the calendar and all six digit views exist, e.g. when called before
     * findViews. The dot views are not checked here.
     */
    private void updateClock() {

        if (mCalendar == null || mHours0 == null || mHours1 == null || mMinutes0 == null || mMinutes1 == null || mSeconds0 == null || mSeconds1 == null) return;
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        long currentTime = mCalendar.getTimeInMillis();
        TimeZone timeZone = mCalendar.getTimeZone();
        // Patterns H, m and s produce unpadded values (0-23, 0-59), so the branches below supply
        // the leading zero themselves. The formatters are rebuilt on every tick.
        final SimpleDateFormat sdfHour = new SimpleDateFormat("H");
        final SimpleDateFormat sdfMinute = new SimpleDateFormat("m");
        final SimpleDateFormat sdfSecond = new SimpleDateFormat("s");
        sdfHour.setTimeZone(timeZone);
        sdfMinute.setTimeZone(timeZone);
        sdfSecond.setTimeZone(timeZone);

        String hourStr = sdfHour.format(currentTime);
        String minuteStr = sdfMinute.format(currentTime);
        String secondStr = sdfSecond.format(currentTime);


        // A value above 9 has two characters, so each character is one digit. Example: 7:05:42
        // gives hour "7", shown as 0 and 7; minute "5", shown as 0 and 5; second "42", split into
        // 4 and 2.
        if(Integer.parseInt(hourStr) > 9){
            mHours0.setImageDrawable(mDigitImgArr[Integer.parseInt(hourStr.charAt(0) + emptyStr)]);
            mHours1.setImageDrawable(mDigitImgArr[Integer.parseInt(hourStr.charAt(1) + emptyStr)]);
        }else {
            mHours0.setImageDrawable(mDigitImgArr[0]);
            mHours1.setImageDrawable(mDigitImgArr[Integer.parseInt(hourStr)]);
        }

        if(Integer.parseInt(minuteStr) > 9){
            mMinutes0.setImageDrawable(mDigitImgArr[Integer.parseInt(minuteStr.charAt(0) + emptyStr)]);
            mMinutes1.setImageDrawable(mDigitImgArr[Integer.parseInt(minuteStr.charAt(1) + emptyStr)]);
        }else {
            mMinutes0.setImageDrawable(mDigitImgArr[0]);
            mMinutes1.setImageDrawable(mDigitImgArr[Integer.parseInt(minuteStr)]);
        }

        // Seconds read mDigitSecImgArr, which is tinted with the user font color rather than black
        // or white.
        if(Integer.parseInt(secondStr) > 9){
            mSeconds0.setImageDrawable(mDigitSecImgArr[Integer.parseInt(secondStr.charAt(0) + emptyStr)]);
            mSeconds1.setImageDrawable(mDigitSecImgArr[Integer.parseInt(secondStr.charAt(1) + emptyStr)]);
        }else {
            mSeconds0.setImageDrawable(mDigitSecImgArr[0]);
            mSeconds1.setImageDrawable(mDigitSecImgArr[Integer.parseInt(secondStr)]);
        }

    }

    @Override
    public void findViews() {
        mTxtLocation = findViewById(R.id.txt_location);
        mClockArea = findViewById(R.id.clock_area);

        mHours0 = findViewById(R.id.hours0);
        mHours1 = findViewById(R.id.hours1);
        mMinutes0 = findViewById(R.id.minutes0);
        mMinutes1 = findViewById(R.id.minutes1);
        mSeconds0 = findViewById(R.id.seconds0);
        mSeconds1 = findViewById(R.id.seconds1);

        mClockDot0 = findViewById(R.id.clock_dot0);
        mClockDot1 = findViewById(R.id.clock_dot1);
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        // Offers three full-opacity backgrounds: the image-prefix entry, white and black. The
        // white string is the exact value updateFontColor checks to switch the hour and minute
        // digits to black.
        ArrayList<WidgetBackground> r = new ArrayList<>();
        List<String> bgStrings = new ArrayList<>(Arrays.asList(mContext.getResources().getString(R.string.bg_prefix_image),
                "#FFFFFFFF",
                "#FF000000"));
        for (String bgString : bgStrings) {
            WidgetBackground wallPaper = new WidgetBackground(context, bgString, 1.0f, true);
            r.add(wallPaper);
        }
        return r;
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.clock_desc_5);
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.clock_title_5);
    }

    @Override
    public List<String> getFontColorStringList() {
        // Colors offered as font choices; the chosen string reaches updateFontColor through
        // getFontColorStr and tints only the seconds digits.
        return new ArrayList<String>(Arrays.asList("#FFFFFFFF",
                "#FF000000",
                "#FF7A7A7A",
                "#FFFF8282",
                "#FFFFAC35",
                "#FFFF7550",
                "#FFFF4848",
                "#FF00AD7E",
                "#FF0084FF",
                "#FF8E60F6"
        ));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Extends the superclass options rather than replacing them, so the base entries come
        // first.
        List<WidgetConfig> list = super.getWidgetConfig();
        list.addAll(Arrays.asList(
                WidgetConfig.BG_COLOR,
                WidgetConfig.BG_IMG,
                WidgetConfig.BG_OPACITY,
                WidgetConfig.FONT_COLOR,
                WidgetConfig.TEXT_H_ALIGN
        ));
        return list;
    }

    @Override
    public void initViews() {
        int width = DisplayUtils.getScreenWidthDp(mContext);
        // Only screens 600 dp wide or less get scaled sizes; wider screens keep the sizes from the
        // layout file.
        if (600 >= width) {
            resizeViews();
        }

        // updateBackground calls updateFontColor again, and the digit drawables must exist before
        // updateClock below reads them.
        updateFontColor();
        updateBackground();
        updateFontSize();
        updateAlign();

        String loc = mClock.getLocationDisplayNameAtFirst(mContext);
        // The label may be null, so it is upper-cased only when present.
        if (loc != null) {
            loc = loc.toUpperCase();
        }
        mTxtLocation.setText(loc);

        updateClock();
        // Temporary widgets get a single drawing and no repeating timer.
        if (!mWidget.isTemporary()) registerTimeUpdater();
    }

    @Override
    public void onOptionItemClicked(int itemId, String title) {
        // The item is matched by its title against the localized edit-location string, compared
        // case-insensitively; itemId is not used for this. The currently managed dialog is
        // captured before the edit dialog replaces it.
        if (title.equalsIgnoreCase(mContext.getResources().getString(R.string.str_edit_location))) {
            final Dialog lastD = DialogManager.getInstance(mContext).getDialog();
            final LocationEditDialog2 locEdtDialog = new LocationEditDialog2(mContext,
                    LocationSearchDialog.MODE_CLOCK, mClock.getLocationDisplayNameAtFirst(mContext));
            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    final ClockLocation location = locEdtDialog.getClockLocation();
                    // With a selection, the zone and name lists are replaced by the chosen
                    // location. A null location gives a null zone and an empty name. The result is
                    // saved and the managed dialog dismissed. Without a selection, a
                    // ClockSettingsDialog that was open before is reopened as a new instance with
                    // the same option listener.
                    if (locEdtDialog.isSelectionMade()) {
                        mClock.clearTimeZoneList().clearLocationDisplayNameList();
                        mClock.setTimeZoneAtFirst((location == null) ? null : location.getTimeZone())
                                .setLocationDisplayNameAtFirst(mContext, (location == null) ? "" : location.getEnglishDisplayName().toUpperCase());
                        mClock.save(mContext);
                        DialogManager.getInstance(mContext).dismiss();
                    } else if (lastD instanceof ClockSettingsDialog) {
                        final ClockSettingsDialog clockSettingsDialog = (ClockSettingsDialog) lastD;
                        (new ClockSettingsDialog(mContext, mClock, clockSettingsDialog.getOptionListener())).show();
                    }
                }
            });
            locEdtDialog.show();
            // Registered with DialogManager so the dismiss() call in the listener above acts on
            // this edit dialog.
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);
        } else {
            super.onOptionItemClicked(itemId, title);
        }
    }

    @Override
    public void onPause() {
        unregisterTimeUpdater();
    }

    @Override
    public void onResume() {
        if (mClock.isTemporary()) return; // timer will not run for temporary
        // Temporary clocks return before the superclass resume and without starting the timer.
        super.onResume();
        registerTimeUpdater();
    }

    @Override
    public void resizeViews() {
        // Digits become 24 by 17.14 and dots 118 by 30, each dot with 60 margins per side. These
        // values are converted from screen dp to px before being assigned.
        int w = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 24, 'x'));
        int h = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 17.14, 'x'));
        mHours0.getLayoutParams().width = w;
        mHours0.getLayoutParams().height = h;

        mHours1.getLayoutParams().width = w;
        mHours1.getLayoutParams().height = h;

        mMinutes0.getLayoutParams().width = w;
        mMinutes0.getLayoutParams().height = h;

        mMinutes1.getLayoutParams().width = w;
        mMinutes1.getLayoutParams().height = h;

        mSeconds0.getLayoutParams().width = w;
        mSeconds0.getLayoutParams().height = h;

        mSeconds1.getLayoutParams().width = w;
        mSeconds1.getLayoutParams().height = h;

        w = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 118, 'x'));
        h = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 30, 'x'));
        int margin = (int)WidgetUtils.dipToPxFloat(mContext, WidgetUtils.getScreenDimensionDpSafe(mContext, 60, 'x'));

        mClockDot0.getLayoutParams().width = w;
        mClockDot0.getLayoutParams().height = h;
        mClockDot1.getLayoutParams().width = w;
        mClockDot1.getLayoutParams().height = h;

        ((ViewGroup.MarginLayoutParams)mClockDot0.getLayoutParams()).leftMargin = margin;
        ((ViewGroup.MarginLayoutParams)mClockDot0.getLayoutParams()).rightMargin = margin;
        ((ViewGroup.MarginLayoutParams)mClockDot1.getLayoutParams()).leftMargin = margin;
        ((ViewGroup.MarginLayoutParams)mClockDot1.getLayoutParams()).rightMargin = margin;

        // Must run after the sizes and margins above are set, because resizePadding reads them to
        // compute the block width.
        resizePadding();

        // The label size is given in dip units, unlike the image sizes, which are converted to px.
        mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, WidgetUtils.getScreenDimensionDpSafe(mContext, 27, 'x'));
    }

    @Override
    public void setDemoData(Context context) {
        // Resets design data and clears the zone and name lists. It then sets English display
        // language and a null first location, and initViews redraws everything from that state.
        mClock.resetDesignData(context);
        ((ClockData)mWidget).clearTimeZoneList().clearLocationDisplayNameList()
                .setLocationDisplayLanguage(mContext, context.getResources().getString(R.string.english))
                .setTimeZoneAndLocationDisplayNameAtFirst(mContext, null);
        initViews();
    }


    @Override
    public WidgetView setWidgetWidth(int width) {
        // A width change alters the leftover space, so the side padding is recomputed; before
        // initialization resizePadding returns at once.
        super.setWidgetWidth(width);
        resizePadding();
        return this;
    }

    @Override
    public WidgetView updateAlign() {
        // The clock row and the label share the clock's alignment value as gravity.
        mClockArea.setGravity(mClock.getAlignType());
        mTxtLocation.setGravity(mClock.getAlignType());
        return super.updateAlign();
    }

    @Override
    public WidgetView updateBackground() {
        // The background may have switched to or from white, so the digit tint is recomputed to
        // match it.
        super.updateBackground();

        updateFontColor();

        return this;
    }


    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        Drawable dotDrawable = ContextCompat.getDrawable(mContext, R.drawable.t_clock_5_dot);


        Drawable[] digitArr = null;
        if(mClock.getBackgroundString().trim().toUpperCase().equalsIgnoreCase("#FFFFFFFF")) {
            int index = 0;
            digitArr = mDigitImgArr;
            for (int id : mDigitImgResArr) {
                // mutate() gives each entry its own state, so the color filter does not carry over
                // to other users of the same resource drawable.
                digitArr[index] = mContext.getResources().getDrawable(id).mutate();
                digitArr[index].setColorFilter(mContext.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
                ++index;
            }
            dotDrawable.setColorFilter(mContext.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
            mTxtLocation.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            int index = 0;
            digitArr = mDigitImgArr;
            for (int id : mDigitImgResArr) {
                digitArr[index] = mContext.getResources().getDrawable(id).mutate();
                digitArr[index].setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                ++index;
            }
            dotDrawable.setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            mTxtLocation.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        int index = 0;
        digitArr = mDigitSecImgArr;
        int fontColor = Color.parseColor(mClock.getFontColorStr());
        for (int id : mDigitImgResArr) {
            digitArr[index] = mContext.getResources().getDrawable(id).mutate();
            digitArr[index].setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
            ++index;
        }

        updateClock();

        // One dot drawable instance is shared by both separators, so they always show the same
        // tint.
        mClockDot0.setImageDrawable(dotDrawable);
        mClockDot1.setImageDrawable(dotDrawable);

        return this;
    }
}

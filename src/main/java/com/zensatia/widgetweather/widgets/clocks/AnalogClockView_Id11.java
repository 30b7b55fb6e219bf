/*
 * Shows four analog clocks side by side, each with a location label and a today, yesterday or
 * tomorrow label relative to the device's date. findViews binds the four columns and loads the
 * hand drawables, and initViews then needs those arrays and drawables to give each clock a time
 * zone from the ClockData, falling back to the device's default zone. After that, initViews
 * applies the background and font color, and the background sets the second hand's tint.
 * setDemoData loads fixed demo zones and runs initViews again. onResume and onPause switch clock
 * ticking on and off, except that temporary widgets never tick.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatia.information.info_service.LocationInfoService;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.dialogs.LocationLanguageDialog;
import com.zensatia.widgetweather.dialogs.LocationEditDialog;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetBackground;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.views.customanalogclockview.CustomAnalogClock;
import com.zensatia.widgetweather.widgets.WidgetConfig;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.deco_data.FontColorStringList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class AnalogClockView_Id11 extends ClockWidgetView implements FontColorStringList {
    /**
     * The three arrays are parallel and indexed by column, from column0 to column3.
     */
    private CustomAnalogClock[] mAnalogClockArr = new CustomAnalogClock[4];
    private TextView[] mTxtLocation = new TextView[4];
    private TextView[] mTxtDate = new TextView[4];

    /**
     * This is the same object as mWidget cast to ClockData, so the constructor fails with a
     * ClassCastException if the widget is any other type.
     */
    private ClockData mClock;
    /**
     * All four clocks share these three hand drawables, so tinting mSecond changes the second hand
     * on every clock at once.
     */
    private Drawable mHour, mMinute, mSecond;

    public AnalogClockView_Id11(Context context, WidgetData widget) {
        super(context, widget, R.layout.analog_clock_2x1_id11);
        mClock = (ClockData) widget;
    }

    @Override
    public void findViews() {
        int[] column_ids = new int[]{R.id.column0, R.id.column1, R.id.column2, R.id.column3};

        // k always equals i, because both advance once per pass.
        for (int i = 0, k = 0; i < 4; i++) {
            ViewGroup vg = (ViewGroup) findViewById(column_ids[i]);
            mAnalogClockArr[k] = (CustomAnalogClock) vg.findViewById(R.id.analog_clock);
            mTxtLocation[k] = vg.findViewById(R.id.txt_location);
            mTxtDate[k] = vg.findViewById(R.id.txt_date);

            Drawable d = mContext.getResources().getDrawable(R.drawable.t11_12_clock_number);
            // mutate() gives this copy of the numbers drawable its own state, so the black tint
            // stays off other uses of the same resource.
            d.mutate().setColorFilter(mContext.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
            ((ImageView) vg.findViewById(R.id.numbers)).setImageDrawable(d);
            vg.findViewById(R.id.circle).setBackgroundResource(R.drawable.t3_center);
            k++;
        }

        Resources res = mContext.getResources();
        mHour = res.getDrawable(R.drawable.t11_hour_hand_resize);
        mMinute = res.getDrawable(R.drawable.t11_minute_hand_resize);
        mSecond = res.getDrawable(R.drawable.t11_second_hand_resize);
    }

    @Override
    public void initViews() {
        List<TimeZone> zoneList = mClock.getTimeZoneList();
        List<String> locationList = mClock.getLocationDisplayNameList(mContext);
        Drawable bgTransparent = mContext.getResources().getDrawable(R.color.transparent);
        // The entry for the device's default zone serves every column that has no zone or name in
        // the ClockData lists.
        ClockLocation placeInfo = LocationInfoService.getTimeZoneDatabase(mContext)
                .findByTzid(TimeZone.getDefault().getID());
        int k = 0;

        for (CustomAnalogClock clock : mAnalogClockArr) {
            clock.init(bgTransparent, mHour, mMinute, mSecond, 0, false, false, true);
            // Clock k takes zoneList entry k while entries remain. A null entry goes to
            // setTimezone unchanged, while the date loop below treats null as the device zone.
            if (zoneList.size() > k)
                clock.setTimezone(zoneList.get(k++));
            else
                clock.setTimezone(placeInfo.getTimeZone());
            clock.setAutoUpdate(!mWidget.isTemporary()); // 임시 뷰의 경우에는 자동 업데이트 하지 않음
        }

        k = 0;
        for (TextView txtLocation : mTxtLocation) {
            if (locationList.size() > k) {
                txtLocation.setText(locationList.get(k++));
            } else
                txtLocation.setText(placeInfo.getDisplayName());
        }

        // Both calendars read the same instant, so the only difference in day-of-month comes from
        // the time zones.
        Calendar todayCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        // The "d" pattern gives the day of the month with no padding, which parseInt turns into a
        // plain number.
        SimpleDateFormat sdf0 = new SimpleDateFormat("d");
        SimpleDateFormat sdf1 = new SimpleDateFormat("d");
        TimeZone tz = TimeZone.getDefault();
        todayCal.setTimeZone(tz);
        sdf0.setTimeZone(tz);

        long currentTimeMillis = System.currentTimeMillis();
        todayCal.setTimeInMillis(currentTimeMillis);
        int dayToday = Integer.parseInt(sdf0.format(todayCal.getTimeInMillis()));
        String todayString = mContext.getResources().getString(R.string.str_today);
        String yesterdayString = mContext.getResources().getString(R.string.str_yesterday);
        String tomorrowString = mContext.getResources().getString(R.string.str_tomorrow);
        int increase = 0;
        // The loop runs over zoneList, not over the four text views, so columns that use the
        // fallback zone get no date label set here.
        for (TimeZone timeZone : zoneList) {
            targetCal.setTimeZone((timeZone == null) ? tz : timeZone);
            sdf1.setTimeZone((timeZone == null) ? tz : timeZone);

            targetCal.setTimeInMillis(currentTimeMillis);
            int dayTarget = Integer.parseInt(sdf1.format(targetCal.getTimeInMillis()));
            // Day difference 0, -1 or +1 picks the today, tomorrow or yesterday label; a month
            // rollover such as day 1 against 31 gives 30, which is folded back to one day.
            int dayDiff = dayToday - dayTarget;
            // The sign is device day minus target day. For example, device day 15 and target day
            // 16 give -1, which shows "tomorrow" because the target zone is already past midnight.
            if (dayDiff > 1) dayDiff = -1;
            else if (dayDiff < -1) dayDiff = 1;
            if (dayDiff == 0) mTxtDate[increase].setText(todayString);
            else if (dayDiff == -1) mTxtDate[increase].setText(tomorrowString);
            else if (dayDiff == 1) mTxtDate[increase].setText(yesterdayString);
            increase++;
        }

        // This runs after the clocks have their time zones, so the second-hand tint and the text
        // colors apply to the final views.
        updateBackground();
        updateFontColor();

        // The redraw is posted to the current thread's queue, so it runs after initViews returns,
        // with the new zones and tints in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (CustomAnalogClock clock : mAnalogClockArr)
                    clock.invalidate();
            }
        });
    }

    @Override
    public void setDemoData(Context context) {
        mClock.resetDesignData(context);

        List<TimeZone> defaultZoneList = new ArrayList<>();
        List<String> defaultLocationList = new ArrayList<>();
        // There are four slots, one per column. The null second slot becomes a null zone and an
        // empty name, so that column uses the device zone for its clock and its date label.
        ClockLocation[] placeInfoArr = {
                LocationInfoService.getTimeZoneDatabase(mContext).findByTzid("America/New_York"), // 뉴욕
                null,
                LocationInfoService.getTimeZoneDatabase(mContext).findByTzid("Australia/Sydney"), // 시드니
                LocationInfoService.getTimeZoneDatabase(mContext).findByTzid("Europe/Berlin") // 베를린
        };

        for (ClockLocation location : placeInfoArr) {
            defaultZoneList.add((location == null) ? null : location.getTimeZone());
            defaultLocationList.add((location == null) ? "" : location.getDisplayName());
        }

        ((ClockData) mWidget).clearTimeZoneList().clearLocationDisplayNameList()
                .setTimeZoneList(defaultZoneList).setLocationDisplayNameList(mContext, defaultLocationList);
        // initViews runs again so the demo zones, names and reset design appear at once.
        initViews();
    }

    @Override
    public WidgetView updateBackground() {
        super.updateBackground();

        // White, black and image backgrounds tint the second hand with the sffff5b5b color
        // resource. Any other color tints it with the background color itself, so "#FF0084FF"
        // gives a second hand in "#FF0084FF".
        String bgString = mClock.getBackgroundString().trim().toUpperCase();
        if (bgString.equalsIgnoreCase("#FFFFFFFF") || bgString.equalsIgnoreCase("#FF000000")
                || (mClock.getBackgroundType(mContext) == WidgetBackground.BgType.IMAGE))
            mSecond.mutate().setColorFilter(mContext.getResources()
                    .getColor(R.color.sffff5b5b), PorterDuff.Mode.SRC_IN);
        else
            mSecond.mutate().setColorFilter(Color.parseColor(bgString), PorterDuff.Mode.SRC_IN);

        return this;
    }

    @Override
    public void onResume() {
        // Returning early also skips super.onResume for temporary widgets.
        if (mClock.isTemporary()) return; // 임시 뷰의 경우에는 자동 업데이트 하지 않음

        super.onResume();
        for (CustomAnalogClock clock : mAnalogClockArr)
            if (clock != null) clock.setAutoUpdate(true);
    }

    @Override
    public void onPause() {
        // The null checks cover calls made before findViews has filled the array.
        for (CustomAnalogClock clock : mAnalogClockArr)
            if (clock != null) clock.setAutoUpdate(false);
    }

    @Override
    public WidgetView updateFontColor() {
        super.updateFontColor();

        // The location text uses the color unchanged. The date text replaces the first three
        // characters, "#" and the alpha pair, with "#66", so "#FF0084FF" becomes "#660084FF"; this
        // needs a "#AARRGGBB" string.
        String color = mClock.getFontColorStr();
        for (TextView txtLocation : mTxtLocation)
            txtLocation.setTextColor(Color.parseColor(color));
        for (TextView txtDate : mTxtDate)
            txtDate.setTextColor(Color.parseColor(color.replaceFirst(color.substring(0, 3), "#66")));
        return this;
    }

    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context) {
        // The first entry is the image-background prefix, and the next eleven colors are the same
        // as those in the font color list. Each entry becomes a thumbnail at opacity 1.0f.
        String[] colorArr = {mContext.getResources().getString(R.string.bg_prefix_image),
                "#FFFFFFFF", "#FF000000", "#FF8A8E9B", "#FFFFAC35", "#FFFF8282", "#FFFF7550", "#FFFF5B5B",
                "#FFB3C83A", "#FF00AD7E", "#FF0084FF", "#FF8E60F6"};
        List<WidgetBackground> res = new ArrayList<>();

        for (String color : new ArrayList<>(Arrays.asList(colorArr)))
            res.add(new WidgetBackground(context, color, 1.0f, true));
        return res;
    }

    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.clock_title_11);
    }

    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.clock_desc_11);
    }

    @Override
    public List<String> getFontColorStringList() {
        String[] colorArr = {"#FFFFFFFF", "#FF000000", "#FF8A8E9B", "#FFFFAC35", "#FFFF8282", "#FFFF7550",
                "#FFFF5B5B", "#FFB3C83A", "#FF00AD7E", "#FF0084FF", "#FF8E60F6"};

        return new ArrayList<>(Arrays.asList(colorArr));
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // The three options are appended to the list that super returns, so that list must be
        // modifiable.
        List<WidgetConfig> res = super.getWidgetConfig();
        res.addAll(Arrays.asList(WidgetConfig.BG_COLOR, WidgetConfig.BG_OPACITY, WidgetConfig.FONT_COLOR));
        return res;
    }

    @Override
    public void onOptionItemClicked(int view_id, String option_string) {
        Resources res = mContext.getResources();

        // Options are matched against localized strings without regard to case. Location editing
        // and location language each open a dialog on the shared ClockData, and any other option
        // goes to super.
        if (option_string.equalsIgnoreCase(res.getString(R.string.str_edit_location)))
            (new LocationEditDialog(mContext, mClock)).show();
        else if (option_string.equalsIgnoreCase(res.getString(R.string.str_location_language)))
            (new LocationLanguageDialog(mContext, mClock)).show();
        else
            super.onOptionItemClicked(view_id, option_string);
    }
}

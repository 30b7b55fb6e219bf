/*
 * Shows a digital clock for the first time zone held in ClockData. The time appears as hour,
 * minute and second digit images on three white cards, with an AM/PM label and a location name.
 * The constructor fixes the calendar's zone. findViews binds the views. initViews applies
 * background, colors and alignment, draws the time and starts a repeating timer whose task calls
 * updateClock, which resizes the views and swaps the digit images. onResume and onPause start and
 * stop that timer, and temporary clocks never get one. The class also supplies color palettes,
 * configuration options and option-menu handling for editing the location or its language.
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

public class RectDigitalClock2by1View_Id18 extends ClockWidgetView implements FontColorStringList {

    /**
     * Same object as the WidgetData given to the constructor, cast to ClockData; it supplies zone,
     * location name, font color and alignment.
     */
    private ClockData mClock;

    private RelativeLayout mClockArea;

    private TextView mAmpm;

    private ImageView mHours_l;

    private ImageView mHours_r;

    private ImageView mMinutes_l;

    private ImageView mMinutes_r;

    private ImageView mSeconds_l;

    private ImageView mSeconds_r;

    private MaterialCardView mLeftCardview;

    private MaterialCardView mRightCardview;

    private MaterialCardView mMiddleCardview;

    private View mNumberLayout;

    private View mLeftNumLayout;

    private View mRightNumLayout;

    private View mMiddleNumLayout;

    private View mCenterBgLine_l;

    private View mCenterBgLine_m;

    private View mCenterBgLine_r;

    private TextView mTxtLocation;

    /**
     * Its zone is set once in the constructor and nothing in this class changes it later;
     * updateClock only moves its time to now.
     */
    private Calendar mCalendar;

    /**
     * Replaced on every registerTimeUpdater call, after the previous instance has been stopped.
     */
    private RepeatingTimer mRepeater;


    /**
     * The data must be a ClockData, or the cast throws ClassCastException before the calendar is
     * set up.
     */
    public RectDigitalClock2by1View_Id18(Context context, WidgetData data) {
        super(context, data, R.layout.widget_digital_clock_2x1_id_17_18);
        mClock = (ClockData) data;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(mClock.getTimeZoneAtFirst());
    }

    /**
     * Builds a fresh ClockData of type DIGITAL_CLOCK_2X1 for use without saved widget data.
     */
    public RectDigitalClock2by1View_Id18(final Context context) {
        this(context, new ClockData(WidgetType.DIGITAL_CLOCK_2X1));
    }

    /**
     * Always true, whatever the clock's data holds.
     */
    @Override
    public boolean isDoublePaletteForce() {
        return true;
    }

    /**
     * Wraps updateClock so the same Runnable can be run directly and also handed to the timer.
     */
    private Runnable mTimeUpdateTask = new Runnable() {
        @Override
        public void run () {
            updateClock();
        }
    };

    /**
     * Stopping the old timer first keeps two timers from driving the display at once, and the
     * direct run shows the current time without waiting on the timer.
     */
    private void registerTimeUpdater () {
        unregisterTimeUpdater();
        mTimeUpdateTask.run();
        mRepeater = new RepeatingTimer(getContext());
        mRepeater.start(this,mTimeUpdateTask,1000,-1);
    }
    private void unregisterTimeUpdater () {
        if ( null != mRepeater) mRepeater.stop();
    }

    @Override
    public void onResume() {
        // Temporary clocks return before super.onResume and never start the timer.
        if(mClock.isTemporary()){
            return;
        }
        super.onResume();
        registerTimeUpdater();
    }

    /**
     * Only stops the timer, and the next onResume or initViews starts a new one.
     */
    @Override
    public void onPause() {
        unregisterTimeUpdater();
    }

    /**
     * Returns early until the calendar exists and the views are bound; a null mHours_r means
     * findViews has not run yet. Each call reads the current time, formats it in the calendar's
     * zone, resizes the views and then sets all six digit images.
     */
    private void updateClock () {
        if (null == mCalendar || null == mHours_r ) return;
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        long now = mCalendar.getTimeInMillis();
        TimeZone timeZone = mCalendar.getTimeZone();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d",Locale.ENGLISH);
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH") ;
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm") ;
        SimpleDateFormat secondFormat = new SimpleDateFormat("ss") ;

        dateFormat.setTimeZone(timeZone);
        hourFormat.setTimeZone(timeZone);
        minuteFormat.setTimeZone(timeZone);
        resizeViews();
        dateFormat.format(now);
        String hour = hourFormat.format(now);
        String min = minuteFormat.format(now);
        String sec = secondFormat.format(now);


        String amPm = "AM";
        // Converts the 24-hour value to 12-hour display. Hours 13 to 23 map to 1 to 11, so 17
        // shows as 5 PM. Hour 12 is left at 12 because the modulo only runs above 12, and hour 0
        // shows as 12 AM.
        int iHour = Integer.parseInt(hour);
        if (iHour >= 12) {
            amPm = "PM";
        }
        if (iHour > 12) {
            iHour = iHour % 12;
        } else if (iHour == 0) {
            iHour = 12;
        }

        mAmpm.setText(amPm);
        // Tens digits use left-half images and units use right-half images; for example 21:07:45
        // shows hour 9 as 0 and 9, minutes as 0 and 7, seconds as 4 and 5, with PM.
        mHours_l.setImageResource(getLeftDrawableInteger(iHour / 10));
        mHours_r.setImageResource(getRightDrawableInteger(iHour % 10));
        mMinutes_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(min) / 10));
        mMinutes_r.setImageResource(getRightDrawableInteger(Integer.parseInt(min) % 10));
        mSeconds_l.setImageResource(getLeftDrawableInteger(Integer.parseInt(sec) / 10));
        mSeconds_r.setImageResource(getRightDrawableInteger(Integer.parseInt(sec) % 10));
    }
    /**
     * Maps a units digit 0 to 9 to its right-half image; any other value reaches default, which
     * shares the image for 0.
     */
    private int  getRightDrawableInteger(int num) {

        switch (num){

            default:
            case 0:return R.drawable.clock13_1x1_num_r_0_w;
            case 1:return R.drawable.clock13_1x1_num_r_1_w;
            case 2:return R.drawable.clock13_1x1_num_r_2_w;
            case 3:return R.drawable.clock13_1x1_num_r_3_w;
            case 4:return R.drawable.clock13_1x1_num_r_4_w;
            case 5:return R.drawable.clock13_1x1_num_r_5_w;
            case 6:return R.drawable.clock13_1x1_num_r_6_w;
            case 7:return R.drawable.clock13_1x1_num_r_7_w;
            case 8:return R.drawable.clock13_1x1_num_r_8_w;
            case 9:return R.drawable.clock13_1x1_num_r_9_w;

        }

    }

    /**
     * Cases cover only 0 to 5, which is enough for tens digits of hours 1 to 12 and of minutes and
     * seconds 00 to 59; other values fall to the image for 0.
     */
    private int getLeftDrawableInteger(int num) {
        switch (num) {
            default:
            case 0:
                return R.drawable.clock13_1x1_num_l_0_w;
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

        }
    }

    /**
     * Must run before updateClock, resizeViews, updateBackground and updateFontColor, since they
     * dereference these fields without their own null checks, apart from the guards in updateClock
     * and updateAlign.
     */
    @Override
    public void findViews() {

       mTxtLocation = (TextView)findViewById(R.id.city_txt);

        mClockArea =(RelativeLayout) findViewById(R.id.clock_area);
        mHours_l = (ImageView) findViewById(R.id.hours_l);
        mHours_r = (ImageView) findViewById(R.id.hours_r);
        mMinutes_l = (ImageView) findViewById(R.id.minutes_l);
        mMinutes_r = (ImageView) findViewById(R.id.minutes_r);
        mSeconds_l = (ImageView) findViewById(R.id.seconds_l);
        mSeconds_r = (ImageView) findViewById(R.id.seconds_r);
        mCenterBgLine_l = (View)findViewById(R.id.center_bg_line_l);
        mCenterBgLine_m = (View)findViewById(R.id.center_bg_line_m);
        mCenterBgLine_r = (View)findViewById(R.id.center_bg_line_r);
        mAmpm = (TextView)findViewById(R.id.ampm_txt);
        mLeftCardview = (MaterialCardView) findViewById(R.id.left_cardview_bg);
        mLeftNumLayout= findViewById(R.id.number_txt_left);
        mMiddleCardview = (MaterialCardView) findViewById(R.id.middle_cardview_bg);
        mMiddleNumLayout= findViewById(R.id.number_txt_middle);
        mRightCardview = (MaterialCardView) findViewById(R.id.right_cardview_bg);
        mRightNumLayout= findViewById(R.id.number_txt_right);

        // The AM/PM label and the location text both use the Roboto-Bold typeface loaded through
        // WidgetUtils.
        mTxtLocation.setTypeface(
                WidgetUtils.getTypeface( mContext, "Roboto-Bold.ttf")
        );
        mAmpm.setTypeface(
                WidgetUtils.getTypeface( mContext, "Roboto-Bold.ttf")
        );

        mNumberLayout= findViewById(R.id.number_layout);
    }

    /**
     * The AM/PM label takes the base size and the location 1.4 times it, so a base of 20 gives 28.
     * The cards are squares of layoutSize dp, and the number cells are 1.1096 times that, so 60
     * gives 66 after truncation.
     */
    @Override
    public void resizeViews() {

        int hourTextSize = WidgetUtils.getScreenDimensionDpSafe(mContext,34.8,'x');

            mAmpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP,hourTextSize);
            mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(int)(hourTextSize * 1.4) );



        int layoutSize = WidgetUtils.getScreenDimensionDpSafe(mContext,5.8,'x');
        int numberLayoutSize = (int)(layoutSize*1.1096);

        setLayoutSize(mRightCardview,layoutSize);
        setLayoutSize(mLeftCardview,layoutSize);
        setLayoutSize(mMiddleCardview,layoutSize);
        setLayoutSize(mLeftNumLayout,numberLayoutSize);
        setLayoutSize(mRightNumLayout,numberLayoutSize);
        setLayoutSize(mMiddleNumLayout,numberLayoutSize);
        // The number row is three number cells wide and one cell tall, converted from dp to
        // pixels.
        mNumberLayout.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext,numberLayoutSize * 3);
        mNumberLayout.getLayoutParams().height = (int) WidgetUtils.dipToPxFloat(mContext,numberLayoutSize);

        // The root view group is made visible here, after the sizes are in place.
        findViewById(R.id.root_vg).setVisibility(View.VISIBLE);
    }

    /**
     * Gives the view the same width and height, converting the dp value to pixels for both.
     */
    private void setLayoutSize(View v, int size){
        v.getLayoutParams().width = (int) WidgetUtils.dipToPxFloat(mContext,size);
        v.getLayoutParams().height = (int)WidgetUtils.dipToPxFloat(mContext,size);
    }

    /**
     * Applies background, font color, font size and alignment before setting the location text and
     * drawing the time. A null display name shows as empty text.
     */
    @Override
    public void initViews() {
        updateBackground();
        updateFontColor();
        updateFontSize();
        updateAlign();

        String location = mClock.getLocationDisplayNameAtFirst(mContext);
        mTxtLocation.setText(null== location?"":location);
        updateClock();

        // Temporary widgets get a single drawn frame and no ticking.
        if (!mWidget.isTemporary()) registerTimeUpdater();

        // The extra resize runs only when the screen is 600 dp wide or less.
        if(  600 >= DisplayUtils.getScreenWidthDp(mContext)) {
            resizeViews();
        }
    }

    /**
     * Resets the design data and installs an empty added-widget listener. It then empties the zone
     * and name lists, sets the English display language and sets the first zone and name from a
     * null location before redrawing through initViews.
     */
    @Override
    public void setDemoData(Context context) {
        mClock.resetDesignData(context);
        mWidget.setAddedWidgetListener(new WidgetData.OnAddedWidgetListener() {
            @Override
            public void onAddedWidgetListener(WidgetData widget) {}
        });
        ((ClockData) mWidget)
                .clearTimeZoneList()
                .clearLocationDisplayNameList()
                .setLocationDisplayLanguage(mContext,context.getResources().getString(R.string.english))
                .setTimeZoneAndLocationDisplayNameAtFirst(mContext,null);

        initViews();
    }

    @Override
    public WidgetView updateAlign() {

        // A null mAmpm means the views are not bound yet, so it returns without calling the
        // superclass.
        if(null == mAmpm) return this;
        mTxtLocation.setGravity(mClock.getAlignType());

        return super.updateAlign();
    }

    /**
     * The three cards are always white whatever background is chosen, while the three center line
     * views take the widget background's color.
     */
    @Override
    public WidgetView updateBackground()
    {

        super.updateBackground();
        mLeftCardview.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
        mRightCardview.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
        mMiddleCardview.setCardBackgroundColor(mContext.getResources().getColor(R.color.white));
        mCenterBgLine_l.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
        mCenterBgLine_m.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));
        mCenterBgLine_r.setBackgroundColor(mWidgetBackground.getBackgroundInt(mContext));

        return this;
    }


    /**
     * The full font color tints every digit image, and the location text is always white.
     */
    @Override
    public WidgetView updateFontColor() {

       super.updateFontColor();

        String fontColor = mClock.getFontColorStr();

        // Replaces the first three characters with "#80", so "#FFF69E37" becomes "#80F69E37"; this
        // expects an #AARRGGBB string.
        mAmpm.setTextColor(Color.parseColor(fontColor.replaceFirst(fontColor.substring(0,3),"#80")));
        mTxtLocation.setTextColor(mContext.getResources().getColor(R.color.white));
        mHours_l.setColorFilter(Color.parseColor(fontColor));
        mHours_r.setColorFilter(Color.parseColor(fontColor));
        mMinutes_l.setColorFilter(Color.parseColor(fontColor));
        mMinutes_r.setColorFilter(Color.parseColor(fontColor));
        mSeconds_l.setColorFilter(Color.parseColor(fontColor));
        mSeconds_r.setColorFilter(Color.parseColor(fontColor));

        return this;
    }


    /**
     * Returns the image-background prefix string followed by 24 ARGB colors, each wrapped in a
     * WidgetBackground. The prefix is read through mContext while the wrappers get the context
     * parameter.
     */
    @Override
    public List<WidgetBackground> getBackgroundThumbnailList(Context context){


        List<WidgetBackground> bgThumbList = new ArrayList<>();
        List<String> bgThumbStrList = new ArrayList<>( Arrays.asList(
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
        ));

        for ( String s : bgThumbStrList) {
            bgThumbList.add(new WidgetBackground(context,s,1f,true));
        }

        return bgThumbList;
    }

    /**
     * Options are matched by comparing their text, ignoring case, with localized strings; the id
     * is only passed on to the superclass.
     */
    @Override
    public void onOptionItemClicked(int id, String text) {
        Resources res = mContext.getResources();
        if (text.equalsIgnoreCase(res.getString(R.string.str_edit_location))) {
            // Read before the editor is registered with setDialog, so it still refers to the
            // dialog that was open when the option was chosen.
            Dialog lastD = DialogManager.getInstance(mContext).getDialog();

            final LocationEditDialog2 locEdtDialog =
                    new LocationEditDialog2(
                            mContext,
                            LocationSearchDialog.MODE_CLOCK,
                            mClock.getLocationDisplayNameAtFirst(mContext)
                    );
            locEdtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    ClockLocation clockLoc = locEdtDialog.getClockLocation();
                    // After a selection it empties both lists, sets the chosen location as the
                    // first zone and name, saves, and dismisses the manager's current dialog.
                    if (locEdtDialog.isSelectionMade()) {

                        mClock
                                .clearTimeZoneList()
                                .clearLocationDisplayNameList();
                        mClock.setTimeZoneAndLocationDisplayNameAtFirst(mContext, clockLoc);

                        mClock.save(mContext);

                        DialogManager.getInstance(mContext).dismiss();
                    } else if (lastD instanceof ClockSettingsDialog){
                        ClockSettingsDialog d = (ClockSettingsDialog) lastD;
                        new ClockSettingsDialog(
                                mContext,
                                mClock,
                                d.getOptionListener()
                        ).show();
                    }

                }
            });
            locEdtDialog.show();
            // Registered after show, which makes the editor the DialogManager's current dialog for
            // the dismiss call above.
            DialogManager.getInstance(mContext).setDialog(locEdtDialog);

        } else if (text.equalsIgnoreCase(res.getString(R.string.str_location_language))){
            // Opens the dialog for the language of the location name.
            new LocationLanguageDialog(mContext, mClock).show();
        } else {
            super.onOptionItemClicked(id, text);
        }
    }

    @Override
    public List<WidgetConfig> getWidgetConfig() {
        // Adds seven background, edge, font color and alignment options to the superclass's list
        // and returns that same list.
        List<WidgetConfig> confs = super.getWidgetConfig();
        confs.addAll(
                Arrays.asList(
                        WidgetConfig.BG_COLOR,
                        WidgetConfig.BG_OPACITY,
                        WidgetConfig.BG_IMG,
                        WidgetConfig.EDGE_WEIGHT,
                        WidgetConfig.EDGE_COLOR,
                        WidgetConfig.FONT_COLOR,
                        WidgetConfig.TEXT_H_ALIGN
                )
        );
        return confs;
    }


    /**
     * Reads the title through mContext rather than the context parameter.
     */
    @Override
    public String getDemoTitle(Context context) {
        return mContext.getResources().getString(R.string.clock_title_18);
    }

    /**
     * Reads the description through mContext as well.
     */
    @Override
    public String getDemoDescription(Context context) {
        return mContext.getResources().getString(R.string.clock_desc_18);
    }

    /**
     * Returns the same 24 colors as the background list, without the image entry, as a new list on
     * each call.
     */
    @Override
    public List<String> getFontColorStringList() {
        return new ArrayList<String>( Arrays.asList(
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
}

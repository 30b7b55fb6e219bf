/*
 * Shows a weather forecast as a RecyclerView list: a header row for the location and its labels,
 * then up to five hourly rows. setWeatherData builds mHourlyWeather, and getItemCount adds one row
 * for the header, so adapter position p maps to list index p-1. setFontColor and setListHeight
 * must run before any view holder is created, because the holder constructors read mFontColorStr
 * and mHeight. Text and icon sizes follow one of three modes. If setWidgetSize gave a positive
 * size they scale from it; otherwise screens of 600dp or less use the sizes fixed in the
 * constructor, and wider screens keep the layout's own sizes.
 */
package com.zensatia.widgetweather.widgets.weathers.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.model.WeatherModel;
import com.zensatia.information.model.WeatherResponse;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.weathers.WeatherWidgetView;

import app.settings.AdConfig2;
import app.util.DisplayUtils;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherId10Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType; HEADER is used only for position 0.
     */
    private static final int HEADER = 11;
    private static final int SUB = 22;

    private int mImgvWidth;
    private Context mContext;

    private String mLocationStr;
    private int mLocationTxtSize;
    private int mWeatherTxtSize;
    private int mRainTxtSize;
    private int mWindTxtSize;

    /**
     * Sizes for the hourly rows, used only by SubItemVH.resizeViews.
     */
    private int mTimeTxtSize;
    private int mTemperatureTxtSize;
    private int mRainAmountTxtSize;
    private int mWindAmountTxtSize;
    private int mWindSpeedTxtSize;



    /**
     * Parent widget view; it supplies widget and weather state and handles the refresh actions.
     */
    private WeatherWidgetView mPv;

    /**
     * Both are created in setWeatherData, so hourly rows after the first cannot be bound before
     * that call.
     */
    private SimpleDateFormat mHourFormater;
    private Calendar mCalendar;

    /**
     * Starts empty, so before setWeatherData the list shows only the header.
     */
    private List<WeatherModel> mHourlyWeather = new ArrayList<>();
    private TimeZone mTimezone;

    private int mHeight;
    private int mDayDividerPos = -1;
    private Typeface mFontRegular;
    private String mFontColorStr;

    /**
     * Widget size in pixels; -1 or 0 means no widget size, and sizing then falls back to the
     * screen-width rule.
     */
    private int mWidgetSize = -1;
    /**
     * The narrow-screen text and icon sizes are computed once here from the screen via
     * WidgetUtils, and the typeface is loaded once for all rows.
     */
    public WeatherId10Adapter(Context context, String location, WeatherWidgetView pv){
        mContext = context;
        mLocationStr = location;
        mPv = pv;
        mImgvWidth = (int) WidgetUtils.dipToPxFloat(mContext,WidgetUtils.getScreenDimensionDpSafe(mContext,15.14,'x'));
        mLocationTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,27,'x');
        mWeatherTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,31.2,'x');
        mRainTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,31.20,'x');
        mWindTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,31.20,'x');

        mTimeTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,27,'x');
        mTemperatureTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,25.30,'x');
        mRainAmountTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,25.30,'x');
        mWindAmountTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,25.30,'x');
        mWindSpeedTxtSize = WidgetUtils.getScreenDimensionDpSafe(mContext,28.30,'x');
        mFontRegular = WidgetUtils.getTypeface(mContext, "Roboto-Regular.ttf");
        // Item ids are plain positions (see getItemId), so each row keeps the same id across
        // rebinds.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null return below is never reached, because getItemViewType only returns HEADER or
        // SUB.
        switch (viewType){
            case HEADER:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_weather_id10, parent,false);
                return new HeaderVH(v);
            }
            case SUB:{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_weather_id10, parent,false);
                return new SubItemVH(v);
            }

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a SubItemVH is taken to be the header. Rebinding the header
        // reapplies its font, colours and location text, so notifyDataSetChanged after
        // setFontColor or setLocationString refreshes it.
        if ( holder instanceof  WeatherId10Adapter.SubItemVH){
            ((WeatherId10Adapter.SubItemVH)holder).setData(position);
        }else{
            ((WeatherId10Adapter.HeaderVH)holder).setData();
        }

    }

    @Override
    public int getItemCount() {
        // The extra row is the header at position 0.
        return mHourlyWeather.size()+1;
    }

    /**
     * Entries are put into a new list, which is then cut to its first five items. This assumes
     * data.weather is non-null.
     */
    public WeatherId10Adapter setWeatherData(WeatherResponse weatherData, boolean notify){
        // The list is replaced rather than cleared, so rows already bound keep reading the old
        // list until the next notify.
        mHourlyWeather = new ArrayList<>();

        WeatherModel currentWeather = weatherData.data.weather.current_fcst;
        // If a previous temperature exists and is above -1000, a synthetic entry for the previous
        // hour is shown first. Otherwise current_fcst itself is the first entry, and a null
        // current_fcst is skipped when it is bound.
        if (currentWeather!= null && currentWeather.prev_temp!=null && currentWeather.prev_temp >-1000) {
            WeatherModel prevWeather = new WeatherModel();
            prevWeather.temp = weatherData.data.weather.current_fcst.prev_temp;
            prevWeather.status = weatherData.data.weather.current_fcst.prev_status;
            prevWeather.rain_value = weatherData.data.weather.current_fcst.prev_rain_value;
            // The synthetic entry has no rain percentage of its own, so it gets -9999.
            prevWeather.rain_percent = -9999.0F;
            prevWeather.wind_vec = weatherData.data.weather.current_fcst.prev_wind_vec;
            if(prevWeather.wind_vec == null)
                prevWeather.wind_vec = weatherData.data.weather.current_fcst.wind_vec;

            prevWeather.wind_value = weatherData.data.weather.current_fcst.prev_wind_value;
            // One hour back from now: 1000 × 60 × 60 = 3,600,000 ms.
            prevWeather.dt = System.currentTimeMillis() - (1000 * 60 * 60);
            mHourlyWeather.add(prevWeather);
        }else{
            mHourlyWeather.add(weatherData.data.weather.current_fcst);
        }
        // Only the first zone name is used. A non-null list must have at least one element, or
        // get(0) throws.
        List<String> tzArray = weatherData.data.timezone;
        if ( tzArray != null){
            mTimezone = TimeZone.getTimeZone(tzArray.get(0));
        }else{
            mTimezone = TimeZone.getDefault();
        }
        mCalendar = Calendar.getInstance(mTimezone);
        // "H" gives the hour as 0 to 23 in the forecast's time zone; SubItemVH.setData parses it
        // as an integer.
        mHourFormater = new SimpleDateFormat("H");
        mHourFormater.setTimeZone(mTimezone);

        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        sdfDay.setTimeZone(mTimezone);

        List<WeatherModel> hourList = weatherData.data.weather.day_fcst;
        if ( hourList!=null ) {
            for (WeatherModel wm : hourList) {
                String thisHour = sdfDay.format(mCalendar.getTime());
                String nextHour = sdfDay.format(mCalendar.getTime());
                if ( mDayDividerPos == -1 && ! thisHour.equals(nextHour)  ){

                    WeatherModel divider = new WeatherModel();
                    divider.datetime = "-1";
                    divider.dt = -1L;

                    mHourlyWeather.add(divider);
                    mDayDividerPos = mHourlyWeather.indexOf(divider) - 1;

                }
                mHourlyWeather.add(wm);
            }
        }


        // The list is cut to at most five entries. With a current entry and eight forecast
        // entries, count is 9 and only indices 0 to 4 remain, which gives six rows with the
        // header.
        int count = mHourlyWeather.size();
        if ( count > 5){
            mHourlyWeather = mHourlyWeather.subList(0,5);
        }else{
            mHourlyWeather = mHourlyWeather.subList(0,count);
        }
        if ( notify) notifyDataSetChanged();
        return this;
    }

    /**
     * Header row showing the location, three text labels, a tinted marker and a refresh button.
     */
    class HeaderVH extends RecyclerView.ViewHolder{

        private View mIconSpot;
        private TextView mTxtLocation;
        private TextView mTxtWeather;
        private TextView mTxtRain;

        private TextView mTxtWind;

        private View mDivider;

        private View mRefreshArea;
        private View mRefresh;

        public HeaderVH(View itemView) {
            super(itemView);

            mIconSpot = itemView.findViewById(R.id.icon_spot);
            mTxtLocation = itemView.findViewById(R.id.location);
            mTxtWeather = itemView.findViewById(R.id.txt_weather);
            mTxtRain = itemView.findViewById(R.id.txt_rain);
            mTxtWind = itemView.findViewById(R.id.txt_wind);
            mDivider = itemView.findViewById(R.id.divider);
            mRefresh = itemView.findViewById(R.id.refresh_location);
            mRefreshArea = itemView.findViewById(R.id.location_area);

            View container = itemView;
            // Every row is given the height computed by setListHeight, so that method must run
            // before holders are created.
            container.getLayoutParams().height = mHeight;

            // setData runs here as well as on bind. Because it parses mFontColorStr, the colour
            // must already be set.
            setData();
            if ( mWidgetSize >0 ){
                resizeViewFollowingWidgetSize();
            }else if (600 >= DisplayUtils.getScreenWidthDp(mContext)){
                resizeViews();
            }

            // The refresh button is hidden when the widget data is temporary, but the surrounding
            // area still takes clicks.
            if ( mPv.getWidgetData().isTemporary() ){
                mRefresh.setVisibility(View.GONE);
            }else{
                mRefresh.setVisibility(View.VISIBLE);
            }


            mRefreshArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The refresh icon starts rotating before the update is requested. With no
                    // stored local location, the widget updates by GPS if location permission was
                    // granted and otherwise asks for it; with a stored location it fetches weather
                    // directly.
                    mPv.setRotateTimer(mRefresh);

                    if ( mPv.getWeatherData().getLocalLocationData() == null) {
                        if ( AdConfig2.locationGranted) {
                            mPv.updateWeatherWithGPS();
                            return;
                        }else{

                            mPv.requestLocationPermission();

                            return;
                        }
                    }
                    mPv.getWeather();
                }
            });
        }

        private void resizeViewFollowingWidgetSize(){
            float dp = mContext.getResources().getDisplayMetrics().density;
            // Pixels are turned into dp and then divided. For example, a widget 1080px wide at
            // density 3 is 360dp, and 360 / 28.92 ≈ 12.4, which truncates to 12dp.
            int textSize = (int)(mWidgetSize/dp/28.920);
            int parentTextSize = textSize;
            mTxtWeather.setTextSize(TypedValue.COMPLEX_UNIT_DIP,parentTextSize);
            mTxtRain.setTextSize(TypedValue.COMPLEX_UNIT_DIP,parentTextSize);
            mTxtWind.setTextSize(TypedValue.COMPLEX_UNIT_DIP,parentTextSize);


        }
        /**
         * Applies the fixed narrow-screen sizes from the constructor.
         */
        public void resizeViews() {
            mTxtLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mLocationTxtSize);
            mTxtWeather.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mWeatherTxtSize);
            mTxtRain.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mRainTxtSize);
            mTxtWind.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mWindTxtSize);

        }

        public void setData(){


            mTxtLocation.setTypeface(mFontRegular);
            mTxtWeather.setTypeface(mFontRegular);
            mTxtRain.setTypeface(mFontRegular);
            mTxtWind.setTypeface(mFontRegular);

            mTxtLocation.setText(mLocationStr);
            // The first two hex digits after # are taken as alpha and replaced. "#FF204060"
            // becomes "#A6204060" for the labels, about 65% opacity, and "#B3204060" for the
            // location and icons, about 70%; the marker colour is the string unchanged.
            String subStr = mFontColorStr.substring(0,3);
            String replaceStr = mFontColorStr.replaceFirst(subStr,"#A6");
            int color = Color.parseColor(replaceStr);
            String replaceStrHeader = mFontColorStr.replaceFirst(subStr,"#B3");
            int colorHeader = Color.parseColor(replaceStrHeader);
            int colorSpot = Color.parseColor(mFontColorStr);

            // mutate() gives each background its own drawable state, so the tint stays on this
            // view.
            DrawableCompat.setTint(mIconSpot.getBackground().mutate(),colorHeader);
            DrawableCompat.setTint(mRefresh.getBackground().mutate(),colorHeader);
            mTxtLocation.setTextColor(colorHeader);
            mTxtWeather.setTextColor(color);
            mTxtRain.setTextColor(color);
            mTxtWind.setTextColor(color);

        }
    }

    /**
     * Hourly row showing a time label, weather icon, temperature, rain amount and wind.
     */
    class SubItemVH extends RecyclerView.ViewHolder{

        private TextView mTimeInfo;
        private ImageView mWeatherIcon;
        private TextView mTxtTemperature;
        private TextView mTxtRainAmount;
        private TextView mTxtWindAmount;

        private View mRootVg;

        public SubItemVH(View itemView) {
            super(itemView);

            mRootVg = itemView;
            mTimeInfo  = (TextView)itemView.findViewById(R.id.time_info);
            mWeatherIcon = (ImageView)itemView.findViewById(R.id.weather_icon);
            mTxtTemperature = (TextView)itemView.findViewById(R.id.txt_temperature);
            mTxtRainAmount = (TextView)itemView.findViewById(R.id.txt_rain_amount);
            mTxtWindAmount = (TextView)itemView.findViewById(R.id.txt_wind_amount);

            itemView.getLayoutParams().height = mHeight;

            mTimeInfo.setTypeface(mFontRegular);
            mTxtTemperature.setTypeface(mFontRegular);
            mTxtRainAmount.setTypeface(mFontRegular);
            mTxtWindAmount.setTypeface(mFontRegular);

            // Fonts are set once here. Colours and text are applied on each bind in setData.
            if ( mWidgetSize > 0 ){
                resizeViewFollowingWidgetSize();
            }else if (600 >= DisplayUtils.getScreenWidthDp(mContext)){
                resizeViews();
            }
        }


        private void resizeViewFollowingWidgetSize(){
            float dp = mContext.getResources().getDisplayMetrics().density;
            // For a 360dp widget, time is 360/24 = 15dp and temper is 360/21.585 ≈ 16.7, which
            // truncates to 16dp. The wind text uses the time size.
            int time = (int)(mWidgetSize/dp/24);
            int temper = (int)(mWidgetSize/dp/21.585);
            mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,time);
            mTxtTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP,temper);
            mTxtRainAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,temper);
            mTxtWindAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,time);

            // The icon edge is 360/11.45 ≈ 31.4dp for a 360dp widget, turned back into pixels.
            int size = WidgetUtils.dipToPx(mContext,(float)(mWidgetSize/dp/11.45));
            mWeatherIcon.getLayoutParams().width = size;
            mWeatherIcon.getLayoutParams().height = size;

        }

        private void updateColor(){
            int color = Color.parseColor(mFontColorStr);
            mTimeInfo.setTextColor(color);
            mTxtTemperature.setTextColor(color);
            mTxtRainAmount.setTextColor(color);
            mTxtWindAmount.setTextColor(color);
        }
        public void resizeViews() {

            mWeatherIcon.getLayoutParams().width = mImgvWidth;
            mWeatherIcon.getLayoutParams().height = mImgvWidth;

            mTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mTimeTxtSize);
            mTxtTemperature.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mTemperatureTxtSize);
            mTxtRainAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mRainAmountTxtSize);
            mTxtWindAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mWindSpeedTxtSize);

        }
        public void setData(int position){

            // Position 1 maps to list index 0, because the header takes position 0.
            WeatherModel weatherData = mHourlyWeather.get(position-1);
            if ( weatherData == null) return;

            updateColor();
            try{

                mTxtTemperature.setText(WeatherUi.roundTemp(weatherData.getTemp(mContext))+"˚");

                String hours = "";
                // The first hourly row is always labelled with the weather_now string, whatever
                // its timestamp.
                if ( position == 1){
                    hours = mContext.getResources().getString(R.string.weather_now);
                    mTimeInfo.setText(hours);
                }else{


                    hours = mHourFormater.format(weatherData.dt);

                    // An hour of 15 gives the weather_pm2 string with __HOURS__ set to "15". An
                    // hour from 0 to 12 uses weather_am2.
                    if ( Integer.parseInt(hours) > 12){
                        hours = mContext.getResources().getString(R.string.weather_pm2).replace("__HOURS__",hours);
                    }else{
                        hours = mContext.getResources().getString(R.string.weather_am2).replace("__HOURS__",hours);
                    }

                    String lang = Locale.getDefault().getLanguage();
                    // ":00" is appended to the hour in every language except Korean.
                    if ( ! lang.equals("ko")){
                        hours += ":00";
                    }

                    mTimeInfo.setText(hours);


                }



                // A missing rain value shows as "0"; otherwise it is rounded to a whole number.
                mTxtRainAmount.setText((weatherData.rain_value ==null)?"0":""+Math.round(weatherData.rain_value));

                if (weatherData.wind_vec != null){
                    String dir = WeatherUi.getWindDirectionName(mContext, weatherData.wind_vec);
                    String windStr = dir+"\n"+ weatherData.wind_value;




                    // The wind text is the direction name, a line break, then the speed. On wide
                    // screens or sized widgets it is shown as one plain string.
                    if ( 600 < DisplayUtils.getScreenWidthDp(mContext) || mWidgetSize> 0 ){
                        mTxtWindAmount.setText(windStr);
                    }else{

                        SpannableStringBuilder ssb = new SpannableStringBuilder(windStr);
                        // On narrow screens the span runs from the end of the direction name to
                        // the end of the text, so only the line break and speed take the smaller
                        // mWindAmountTxtSize.
                        ssb.setSpan(new AbsoluteSizeSpan((int)WidgetUtils.dipToPxFloat(mContext,mWindAmountTxtSize)),dir.length(),ssb.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTxtWindAmount.setText(ssb);
                    }

                }



            }catch (Exception e){
                // A failure while filling the text fields is only logged. The icon below is still
                // set.
                e.printStackTrace();
            }

            String status = weatherData.status;
            if ( status != null)
                mWeatherIcon.setImageResource(getIconByStr(status));

        }
    }

    public void setListHeight(float height){
        // Five dp are taken off the list height, and the rest is split into 6.1 row heights. With
        // a 610px list at density 2, (610 − 10) / 6.1 ≈ 98.4, so each row is 98px.
        mHeight = (int) ((height- WidgetUtils.dipToPx(mContext,5))/((float)6.1));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return (position>0)?SUB:HEADER;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The colour string is parsed as a colour when rows bind, and the header needs at least the
     * leading # and two hex digits. Without applyNow it takes effect only on the next bind.
     */
    public WeatherId10Adapter setFontColor(String colorStr,boolean applyNow){
        mFontColorStr = colorStr;
        if (applyNow)
            notifyDataSetChanged();

        return this;
    }

    private int getIconByStr(String name){
        int id;
        // Checks run in this order on a lower-cased name: rain, snow, gray, cloud, else sunny. So
        // "Rain and Snow" gets the rain icon and "GrayCloud" gets the cloudy icon.
        if ( name.toLowerCase().indexOf("rain")>=0){
            id = R.drawable.icon_shape_weather_rain_small;
        }else if ( name.toLowerCase().indexOf("snow")>=0){
            id = R.drawable.icon_shape_weather_snow_small;
        }else if ( name.toLowerCase().indexOf("gray")>=0){
            id = R.drawable.icon_shape_weather_cloudy_small;
        }else if ( name.toLowerCase().indexOf("cloud")>=0){
            id = R.drawable.icon_shape_weather_cloud_small;
        }else{
            id = R.drawable.icon_shape_weather_sunny_small;
        }
        return id;
    }


    public String getLocationString() {
        return mLocationStr;
    }

    /**
     * No notify happens here. The header shows the new text on its next bind.
     */
    public WeatherId10Adapter setLocationString(String locationStr) {
        mLocationStr = locationStr;
        return this;
    }

    /**
     * Rebinding reapplies only data and colours. The widget-size sizing runs in the holder
     * constructors, so it reaches only holders created after this call.
     */
    public void setWidgetSize(int size){
        mWidgetSize = size;
        notifyDataSetChanged();
    }
}

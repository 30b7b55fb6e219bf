/*
 * Holds a weather widget's settings on top of WidgetData and adds an optional fixed location,
 * stored as Gson JSON inside a small WeatherDTO wrapper. onSave writes that JSON to
 * mSpecificWidgetJsonStr before the base save, and onLoad or bindToJsonStr read it back into
 * mLocation. Without a fixed location, getLocationData falls back to the repository's current
 * location. Design defaults come from WeatherDefaultSet, and a live-prefixed background forces a
 * white font.
 */
package com.zensatia.widgetweather.widgets.weathers;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.LocationData;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.DefaultSet;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.util.Arrays;
import java.util.List;

public class WeatherData extends WidgetData {

    /**
     * Wrapper that gives the stored JSON a single mLocation field.
     */
    private class WeatherDTO {
        private LocationData mLocation;

        WeatherDTO(LocationData locationData) {mLocation = locationData;}

        public LocationData getLocationData() {return mLocation;}
    }

    private LocationData mLocation;

    public WeatherData(WidgetType widgetType) {

        super(widgetType);

    }

    // Maps the shortened "a" key of stored JSON back to mLocation
    private WeatherDTO DTOProguardRecoveryLogic(String str) {
        String regex = "\"a\":";
        String exchange = "\"mLocation\":";

        String result = str.replace(regex, exchange);

        return new Gson().fromJson(result, WeatherDTO.class);
    }

    @Override
    public WidgetData bindToJsonStr(String str) {

        WeatherDTO dto = new Gson().fromJson(str, WeatherDTO.class);

        this.mLocation = dto.getLocationData();

        return this;
    }

    @Override
    public DefaultSet getDefaultSet(Context context) {
        return WeatherDefaultSet.getInstance(context);
    }

    /**
     * Returns only the fixed location, or null when none is set, without the repository fallback
     * that getLocationData uses.
     */
    public LocationData getLocalLocationData() {
        return mLocation;
    }

    public LocationData getLocationData() {
        if(mLocation == null)
            return LocationRepository.getInstance(mContext).getCurrentLocation();
        else
            return mLocation;

    }

    /**
     * Null when no fixed location is set; otherwise the location alone as JSON, not wrapped in
     * WeatherDTO.
     */
    public String getLocationDataJsonStr() {
        if(mLocation != null) {
            return new Gson().toJson(mLocation);
        } else {
            return null;
        }
    }

    @Override
    public List<String> getOptionList(Context context) {


        List<String> optList = super.getOptionList(context);

        optList.addAll(Arrays.asList(context.getResources().getStringArray(R.array.weather_options)));

        return optList;
    }

    @Override
    public String getSpecificWidgetToJsonStr() {
        // Built once and cached; only onSave rebuilds it, so a later setLocation shows up here
        // only after a save.
        if(mSpecificWidgetJsonStr == null) {
            mSpecificWidgetJsonStr = new Gson().toJson(new WeatherDTO(mLocation));
        }
        return mSpecificWidgetJsonStr;
    }

    @Override
    public void onLoad(Cursor cursor) {

        super.onLoad(cursor);

        if(cursor != null) {

            int idx = cursor.getColumnIndex("SPECIFIC_JSON_STR");

            String str = cursor.getString(idx);

            WeatherDTO dto;

            // Stored text that starts with an "a" key goes through the key-mapping method first;
            // other text is parsed directly.
            if(str.contains("{\"a\":")) {
                dto = DTOProguardRecoveryLogic(str);
            } else {
                dto =  new Gson().fromJson(str, WeatherDTO.class);
            }

            mLocation = dto.getLocationData();
        }
    }

    @Override
    protected void onSave(Context context) {
        mSpecificWidgetJsonStr = new Gson().toJson(new WeatherDTO(mLocation));

        super.onSave(context);
    }

    @Override
    public WidgetData resetDesignData(Context context) {
        WeatherDefaultSet weatherDefaultSet = WeatherDefaultSet.getInstance(context);

        int designId = getDesignId();

        // The background is set before the font color, so the white font forced for live
        // backgrounds is then replaced by the design's own font color.
        setBackgroundString(weatherDefaultSet.getBackgroundString(designId));
        setBackgroundAlpha(weatherDefaultSet.getBackgroundAlpha());
        setFontColorStr(weatherDefaultSet.getFontColorString(designId));

        return this;
    }

    @Override
    public final WidgetData setBackgroundString(String bgString) {
        if(mContext != null) {
            // A live background forces an opaque white font; without a context the check is
            // skipped and the font color is kept.
            if (bgString.startsWith(mContext.getResources().getString(R.string.bg_prefix_live))) {
                mFontColorStr = "#FFFFFFFF";
            }
        }

        return super.setBackgroundString(bgString);
    }

    public void setLocation(LocationData locationData) {
        mLocation = locationData;
    }
}

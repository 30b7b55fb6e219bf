/*
 * Holds a clock widget's own state: a list of time zones, a list of location display names,
 * alignment, display language and font style. The AtFirst methods read and insert at index 0, and
 * the setters return this so calls can be chained. The state is stored as JSON built with Gson
 * from the inner ClockDTO. onSave and getSpecificWidgetToJsonStr write that JSON, while onLoad and
 * bindToJsonStr read it back, turning zones into ID strings and back. A null zone or an empty name
 * marks the device's current location. The getters resolve these to TimeZone.getDefault() and to a
 * name looked up in the time-zone database in the chosen language.
 */
package com.zensatia.widgetweather.widgets.clocks;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.Gson;
import com.zensatia.information.info_service.LocationInfoService;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.BlockFontStyle;
import com.zensatia.widgetweather.models.ClockLocation;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.DefaultSet;
import com.zensatia.widgetweather.widgets.deco_data.LocationDisplayLanguageSetting;
import com.zensatia.widgetweather.widgets.deco_data.SettingAlign;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.util.WidgetUtils;
import app.settings.AdConfig2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ClockData extends WidgetData implements LocationDisplayLanguageSetting, SettingAlign {
    
    /**
     * Filled together with the name list by setTimeZoneAndLocationDisplayNameAtFirst. A null
     * element means the device's default zone at the moment it is read.
     */
    private List<TimeZone> mTimeZoneList = new ArrayList<>();
    /**
     * An empty-string element stands for the current location's name, which the getters
     * substitute. This field can become null when loaded JSON has no name list.
     */
    private List<String> mLocationDisplayNameList = new ArrayList<>();
    private int mAlignType = Gravity.CENTER;


    /**
     * The form that is written to JSON: zones as ID strings and font style as an ordinal. The
     * field names are the JSON keys, so renaming a field stops stored widgets from reading it.
     */
    private class ClockDTO {
        private List<String> mTimeZoneId;
        private List<String> mLocationDisplayName;
        private int mAlignType;
        private String mLocationDisplayLanguage;
        /**
         * Ordinal of BlockFontStyle. Reordering that enum would change what stored values mean.
         */
        private int mFontStyle;

        ClockDTO(List<String> mTimeZoneId, List<String> mLocationDisplayName, int alignType, String language, int fontStyle) {
            this.mTimeZoneId = mTimeZoneId;
            this.mLocationDisplayName = mLocationDisplayName;
            this.mAlignType = alignType;
            this.mLocationDisplayLanguage = language;
            this.mFontStyle = fontStyle;
        }

        public List<String> getTimeZoneIdList() {
            return mTimeZoneId;
        }
        public List<String> getLocationDisplayNameList() {
            return mLocationDisplayName;
        }
        public int getAlignType() {
            return mAlignType;
        }
        public String getLocationDisplayLanguage() {
            return mLocationDisplayLanguage;
        }
        public int getFontStyle() {
            return mFontStyle;
        }
    }

    public ClockData(WidgetType widType) {
        super(widType);        
    }

    // Restores the DTO field names in JSON that was saved with obfuscated keys.
    private ClockDTO DTOProguardRecoveryLogic(String oldDTO) {
        // Each single-letter key is mapped to a ClockDTO field in declaration order, for example
        // "a": becomes "mTimeZoneId":. The replacement is plain text, so the same pattern inside a
        // value would be rewritten too.
        String newDTO = oldDTO.replace("\"a\":", "\"mTimeZoneId\":").replace("\"b\":", "\"mLocationDisplayName\":").replace("\"c\":", "\"mAlignType\":").replace("\"d\":", "\"mLocationDisplayLanguage\":").replace("\"e\":", "\"mFontStyle\":");
        return new Gson().fromJson(newDTO, ClockDTO.class);
    }

    public WidgetData bindToJsonStr(String strJson) {
        // Parsed zones are appended to whatever mTimeZoneList already holds. onLoad, by contrast,
        // clears the list first.
        ClockDTO dto = new Gson().fromJson(strJson, ClockDTO.class);
        List<String> strTimeZoneIdList = dto.getTimeZoneIdList();
        if(strTimeZoneIdList != null) {
            for(String timezoneId : strTimeZoneIdList) {
                // A null ID stays null, meaning the current zone, instead of going through
                // TimeZone.getTimeZone, which maps an unknown ID to GMT.
                mTimeZoneList.add(timezoneId == null ? null : TimeZone.getTimeZone(timezoneId));
            }
        }
        mLocationDisplayNameList =  dto.getLocationDisplayNameList();
        mAlignType = dto.getAlignType();
        mLocationDisplayLanguage = dto.getLocationDisplayLanguage();
        return this;
    }

    public ClockData clearLocationDisplayNameList() {
        mLocationDisplayNameList.clear();
        return this;
    }

    public ClockData clearTimeZoneList() {
        mTimeZoneList.clear();
        return this;
    }

    public int getAlignType() {
        return mAlignType;
    }

    @Override
    public DefaultSet getDefaultSet(Context ctx) {
        return ClockDefaultSet.getInstance(ctx);
    }

    public BlockFontStyle getFontStyle() {
        return mFontStyle;
    }

    private String mLocationDisplayLanguage;

    public String getLocationDisplayLanguage() {
        return mLocationDisplayLanguage;
    }

    public String getLocationDisplayNameAtFirst(Context ctx) {
        // Falls back to the current location's name when the list is null or empty, or its first
        // entry is "".
        if(mLocationDisplayNameList == null || mLocationDisplayNameList.size() == 0 || mLocationDisplayNameList.get(0).equalsIgnoreCase("")) {
            return getCurrentLocationDisplayName(ctx);
        }
        return mLocationDisplayNameList.get(0);
    }

    private String getCurrentLocationDisplayName(Context ctx) {
        // The device's default zone ID is the lookup key.
        ClockLocation my_cl = LocationInfoService.getTimeZoneDatabase(ctx).findByTzid(TimeZone.getDefault().getID());

        // With no stored language, the app's ISO-3 language decides: Korean names for "kor" and
        // English otherwise. A stored language gives English names only when it equals the English
        // resource string. Any other value gives Korean.
        if (mLocationDisplayLanguage == null) {
            if (AdConfig2.getIso3Language(ctx).toLowerCase().equals(Locale.KOREAN.getISO3Language())) { // getIsO3Language return "kor" if language is "ko"
                return my_cl.getKoreanDisplayName();
            } else {
                return my_cl.getEnglishDisplayName();
            }
        } else {
            String displayName;
            if (mLocationDisplayLanguage.trim().equalsIgnoreCase(ctx.getResources().getString(R.string.english)) == true) {
                displayName= my_cl.getEnglishDisplayName();
            } else {
                displayName=my_cl.getKoreanDisplayName();
            }
            return displayName;
        }
    }

    public List<String> getLocationDisplayNameList(Context ctx) {
        List<String> ret = new ArrayList<>();
        // An empty list gives a one-element list holding the current location. Otherwise each ""
        // entry is replaced, so the result is as long as the stored list.
        if(mLocationDisplayNameList == null || mLocationDisplayNameList.size() == 0) {
            ret.add(getLocationDisplayNameAtFirst(ctx));
        } else {
            for(String name : mLocationDisplayNameList) {
                if(name.equalsIgnoreCase("")) {
                    ret.add(getCurrentLocationDisplayName(ctx));
                } else {
                    ret.add(name);
                }
            }
        }
        return ret;
    }

    public List<String> getOptionList(Context context) {
        List<String> ret = super.getOptionList(context);
        ret.addAll(Arrays.asList(context.getResources().getStringArray(R.array.clock_options)));
        // Designs 1 to 4, 6, 7 and 10 to 12 also offer the location-language option. Other designs
        // get only the common clock options.
        switch(getDesignId()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
                ret.add(context.getResources().getString(R.string.str_location_language));
                break;
            default:
                break;
        }
        return ret;
    }

    public String getSpecificWidgetToJsonStr() {
        // Built only while mSpecificWidgetJsonStr is null. Later changes show up here only after
        // onSave rebuilds the string.
        if(mSpecificWidgetJsonStr == null) {
            List<String> strTimeZoneIdList = new ArrayList<>();
            if(mTimeZoneList != null) {
                for(TimeZone tz: mTimeZoneList) {
                    strTimeZoneIdList.add(tz == null ? null : tz.getID());
                }
            }
            mSpecificWidgetJsonStr = new Gson().toJson(new ClockDTO(strTimeZoneIdList, mLocationDisplayNameList, mAlignType, mLocationDisplayLanguage, mFontStyle.ordinal()));
        }
        return mSpecificWidgetJsonStr;
    }

    public TimeZone getTimeZoneAtFirst() {
        // An empty list and a null first entry both give TimeZone.getDefault(), read at call time,
        // so the clock follows changes to the device zone.
        if(mTimeZoneList.size() == 0) {
            return TimeZone.getDefault();
        } else {
            TimeZone tz = mTimeZoneList.get(0);
            return tz == null ? TimeZone.getDefault() : tz;
        }
    }

    public List<TimeZone> getTimeZoneList() {
        List<TimeZone> ret = new ArrayList<>();
        // Never returns an empty list, and null entries are replaced by the default zone.
        if(mTimeZoneList.size() == 0) {
            ret.add(TimeZone.getDefault());
        } else {
            for(TimeZone tz: mTimeZoneList) {
                ret.add(tz == null ? TimeZone.getDefault() : tz);
            }
        }
        return ret;
    }

    public boolean isKoreanDisplayName() {
        // Checks in order: a stored language first, then the first display name, then the device
        // locale. WidgetUtils.hasSpecialChars decides for the first two.
        if(WidgetUtils.isEmpty(mLocationDisplayLanguage) == false) {
            return WidgetUtils.hasSpecialChars(mLocationDisplayLanguage);
        }

        if(mLocationDisplayNameList.size() > 0) {
            String displayName = mLocationDisplayNameList.get(0);
            if(WidgetUtils.isEmpty(displayName) == false) {
                return WidgetUtils.hasSpecialChars(displayName);
            }
        }
        return Locale.getDefault().getLanguage().toLowerCase().equals(Locale.KOREAN.getLanguage());
    }

    public void onLoad(Cursor cursor) {
        super.onLoad(cursor);
        if(cursor != null) {
            ClockDTO dto;
            // JSON using the single-letter keys goes through key recovery first. Any other JSON is
            // parsed directly.
            if(cursor.getString(cursor.getColumnIndex("SPECIFIC_JSON_STR")).contains("{\"a\":")) {
                dto = DTOProguardRecoveryLogic(cursor.getString(cursor.getColumnIndex("SPECIFIC_JSON_STR")));
            } else {
                dto = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("SPECIFIC_JSON_STR")), ClockDTO.class);
            }
            List<String> strTimeZoneIdList = dto.getTimeZoneIdList();
            if(strTimeZoneIdList != null) {
                // Cleared only when the DTO carries a zone list, so JSON without one leaves the
                // zones already in memory.
                mTimeZoneList.clear();
                for(String timezoneId : strTimeZoneIdList) {
                    mTimeZoneList.add(timezoneId == null ? null : TimeZone.getTimeZone(timezoneId));
                }
            }
            mLocationDisplayNameList = dto.getLocationDisplayNameList();
            mLocationDisplayLanguage = dto.getLocationDisplayLanguage();
            mAlignType = dto.getAlignType();
            mFontStyle = BlockFontStyle.getFontStyle(dto.getFontStyle());
        }
    }

    protected void onSave(Context ctx) {
        List<String> strTimeZoneIdList = new ArrayList<>();
        if(mTimeZoneList != null) {
            for(TimeZone tz: mTimeZoneList) {
                strTimeZoneIdList.add(tz == null ? null : tz.getID());
            }
        }
        // The string is rebuilt before super.onSave runs, so it reflects the current values at
        // that point.
        mSpecificWidgetJsonStr = new Gson().toJson(new ClockDTO(strTimeZoneIdList, mLocationDisplayNameList, mAlignType, mLocationDisplayLanguage, mFontStyle.ordinal()));
        super.onSave(ctx);
    }

    public ClockData setLocationDisplayNameAtFirst(Context context, String dispLocMode) {
        Resources res = context.getResources();
        // The list grows by one here, because nothing is removed. To replace an entry, clear the
        // list first, as the edit-location handler does.
        mLocationDisplayNameList.add(0, dispLocMode);
        // The language is derived from the new first name, not passed in; the stored one is
        // dropped first, since isKoreanDisplayName reads it before the name. An empty name (the
        // current location) keeps it.
        if (WidgetUtils.isEmpty(dispLocMode) == false) {
            mLocationDisplayLanguage = null;
        }
        mLocationDisplayLanguage = res.getString(isKoreanDisplayName() ? R.string.korean : R.string.english);
        return this;
    }

    public ClockData setLocationDisplayNameList(Context context, List<String> dispLocModeList) {
        Resources res = context.getResources();
        // The caller's list itself is stored, not a copy, so later changes to it show up here.
        mLocationDisplayNameList = dispLocModeList;
        // An empty list or an empty first name keeps the stored language as input to
        // isKoreanDisplayName.
        if (dispLocModeList.size() > 0 && WidgetUtils.isEmpty(dispLocModeList.get(0)) == false) {
            mLocationDisplayLanguage = null;
        }
        mLocationDisplayLanguage = res.getString(isKoreanDisplayName() ? R.string.korean : R.string.english);
        return this;
    }

    public ClockData setTimeZoneAndLocationDisplayNameAtFirst(Context context, ClockLocation clockLocation) {
        Resources res = context.getResources();
        // A null location inserts the current-location markers. The language is filled in from the
        // device locale only if none is stored.
        if(clockLocation == null) {
            mTimeZoneList.add(0, null);
            mLocationDisplayNameList.add(0, "");
            if (mLocationDisplayLanguage == null) {
                if (Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage())) {
                    mLocationDisplayLanguage = res.getString(R.string.korean);
                }   else {
                    mLocationDisplayLanguage = res.getString(R.string.english);
                }
            }
        } else {
            mTimeZoneList.add(0, clockLocation.getTimeZone());
            String displayName = null;
            // With no stored language, the location's default display name is used and the
            // language then follows the device locale. A stored language picks English or Korean
            // names, and any other value keeps the default name.
            if (mLocationDisplayLanguage == null) {
                displayName = clockLocation.getDisplayName();
                if (Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage())) {
                    mLocationDisplayLanguage = res.getString(R.string.korean);
                }   else {
                    mLocationDisplayLanguage = res.getString(R.string.english);
                }
            } else {
                if (mLocationDisplayLanguage.trim().equalsIgnoreCase(res.getString(R.string.english)) == true) {
                    displayName= clockLocation.getEnglishDisplayName();
                } else if (mLocationDisplayLanguage.trim().equalsIgnoreCase(res.getString(R.string.korean)) == true) {
                    displayName=clockLocation.getKoreanDisplayName();
                } else  {
                    displayName= clockLocation.getDisplayName();
                }
            }
            mLocationDisplayNameList.add(0, displayName);
        }
        return this;
    }

    public ClockData setTimeZoneAtFirst(TimeZone tz) {
        // Inserts into the zone list only. The name list is left alone, so callers pair this with
        // setLocationDisplayNameAtFirst.
        mTimeZoneList.add(0, tz);
        return this;
    }

    public ClockData setTimeZoneList(List<TimeZone> tzList) {
        mTimeZoneList = tzList;
        return this;
    }

    /**
     * Restores the default design for the current design id. The zone list, the name list and the
     * display language are not changed.
     */
    public ClockData resetDesignData(Context ctx) {
        ClockDefaultSet cds = ClockDefaultSet.getInstance(ctx);
        int designId = getDesignId();
        setBackgroundString(cds.getBackgroundString(designId));
        setBackgroundAlpha(cds.getBackgroundAlpha(designId));
        setEdgeColorStr(cds.getEdgeColorString());
        setEdgeWeight(cds.getEdgeWeightDp());
        setFontColorStr(cds.getFontColorString(designId));
        setFontSize(cds.getFontDpSize(designId));
        setFontStyle(cds.getFontStyle(designId));
        setAlignType(cds.getAlignType(designId));
        return this;
    }

    public ClockData setAlignType(int alignType) {
        mAlignType = alignType;
        return this;
    }

    public ClockData setLocationDisplayLanguage(Context context, String language) {
        List<String> clonedList = new ArrayList<>();
        // Each name, or the current location's name in place of "", is looked up under the old
        // language from isKoreanDisplayName. That is why mLocationDisplayLanguage is replaced only
        // after the loop. Empty-name markers therefore become concrete names.
        for(String name : mLocationDisplayNameList) {
            ClockLocation cl = LocationInfoService.getTimeZoneDatabase(context).findByDisplayName(isKoreanDisplayName(), TextUtils.isEmpty(name) ? getCurrentLocationDisplayName(context) : name);
            if(language != null && language.equalsIgnoreCase(context.getResources().getString(R.string.korean))) {
                clonedList.add(cl.getKoreanDisplayName());
            } else if(language != null && language.equalsIgnoreCase(context.getResources().getString(R.string.english))) {
                clonedList.add(cl.getEnglishDisplayName());
            } else {
                clonedList.add(cl.getDisplayName());
            }
        }
        mLocationDisplayNameList = clonedList;
        mLocationDisplayLanguage = language;
        return this;
    }

}

/*
 * Holds a tool widget's settings, chiefly a maximum data-usage figure, and moves it to and from
 * JSON with Gson through the small ToolDTO holder. onLoad reads that JSON from the cursor's
 * SPECIFIC_JSON_STR column. onSave writes fresh JSON before the base class saves. setMaxDataUsage
 * and getMaxDataUsage edit the value in between. Design defaults come from the shared
 * ToolDefaultSet, and data-usage designs get one extra entry in their option list.
 */
package com.zensatia.widgetweather.widgets.tools;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.DefaultSet;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.util.List;

public class ToolData extends WidgetData {

    /**
     * Gson binds JSON keys to field names, so the value round-trips under the key mMaxDataUsage.
     */
    private class ToolDTO {
        private float mMaxDataUsage;

        ToolDTO(float maxDataUsage) {
            mMaxDataUsage = maxDataUsage;
        }

        public float getMaxDataUsage() {
            return mMaxDataUsage;
        }
    }

    private float mMaxDataUsage;    // for data usage

    public ToolData(WidgetType widgetType) {
        super(widgetType);
    }

    private ToolDTO DTOProguardRecoveryLogic(String jsonStr) {
        // for proguard recovery
        jsonStr = jsonStr.replace("\"a\":", "\"mMaxDataUsage\":");
        return new Gson().fromJson(jsonStr, ToolDTO.class);
    }

    @Override
    public WidgetData bindToJsonStr(@NonNull String jsonStr) {
        ToolDTO dto = new Gson().fromJson(jsonStr, ToolDTO.class);
        mMaxDataUsage = dto.getMaxDataUsage();
        return this;
    }

    @Override
    public DefaultSet getDefaultSet(@NonNull Context context) {
        return ToolDefaultSet.getInstance(context);
    }

    public float getMaxDataUsage() {
        return mMaxDataUsage;
    }

    @Override
    @NonNull
    public List<String> getOptionList(@NonNull Context context) {
        List<String> list = super.getOptionList(context);
        // Design ids of both data-usage sizes are gathered into one list to test the current
        // design against.
        List<Integer> id_data_1by1 = WidgetType.DATA_USAGE_1X1.getDesignIdList();
        id_data_1by1.addAll(WidgetType.DATA_USAGE_2X1.getDesignIdList());

        for(Integer id : id_data_1by1) {
            if(id.intValue() == getDesignId()) {
                list.add(context.getResources().getString(R.string.str_input_max_data));
                // The break makes the max-data option appear at most once.
                break;
            }
        }
        return list;
    }

    @Override
    @NonNull public String getSpecificWidgetToJsonStr() {
        // Built on first request and then cached; onSave replaces the cached string with one made
        // from the current value.
        if(mSpecificWidgetJsonStr == null) {
            mSpecificWidgetJsonStr = new Gson().toJson(new ToolDTO(mMaxDataUsage));
        }
        return mSpecificWidgetJsonStr;
    }

    @Override
    public void onLoad(Cursor cursor) {
        super.onLoad(cursor);

        if(cursor != null) {
            String jsonStr = cursor.getString(cursor.getColumnIndex("SPECIFIC_JSON_STR"));
            ToolDTO dto;

            // Only JSON that starts with the "a" key takes the rename path; any other form is
            // parsed as is.
            if(!jsonStr.contains("{\"a\":")) {
                dto = new Gson().fromJson(jsonStr, ToolDTO.class);
            } else {
                // for proguard recovery
                dto = DTOProguardRecoveryLogic(jsonStr);
            }
            mMaxDataUsage = dto.getMaxDataUsage();
        }
    }

    @Override
    protected void onSave(@NonNull Context context) {
        // Serialized before super.onSave, so the base save works with the current maximum.
        mSpecificWidgetJsonStr = new Gson().toJson(new ToolDTO(mMaxDataUsage));

        super.onSave(context);
    }

    public WidgetData setMaxDataUsage(float maxDataUsage) {
        mMaxDataUsage = maxDataUsage;
        return this;
    }

    @Override
    public ToolData resetDesignData(@NonNull Context context) {
        // Restores background, background alpha and font colour from the tool defaults.
        ToolDefaultSet defaultSet = ToolDefaultSet.getInstance(context);

        setBackgroundString(defaultSet.getBackgroundString(getDesignId()));
        setBackgroundAlpha(defaultSet.getBackgroundAlpha());
        setFontColorStr(defaultSet.getFontColorString());

        return this;
    }
}

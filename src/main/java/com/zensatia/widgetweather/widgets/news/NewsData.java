/*
 * Holds the news widget's settings: the selected categories, the text alignment and the rotation
 * term, plus the story currently shown, which is kept only in memory. The three saved values
 * travel through the private NewsDTO. Gson turns it into the widget-specific JSON string on save
 * and back into fields on load or bind. onLoad also accepts stored JSON whose keys are the letters
 * a, b and c, renaming them to the field names before parsing.
 */
package com.zensatia.widgetweather.widgets.news;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zensatia.information.model.NewsItem;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.DefaultSet;
import com.zensatia.widgetweather.widgets.deco_data.SettingAlign;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsData extends WidgetData implements SettingAlign {
    private List<String> mCategoryList = new ArrayList<String>();
    private int mAlignType;
    /**
     * Rotation term in milliseconds, 10 seconds by default.
     */
    private long mTermMillis = 10 * 1000;
    private NewsItem mCurrentNewsItem;

    /**
     * Gson maps these field names directly to JSON keys, so renaming a field changes the stored
     * format and breaks the key rewriting in DTOProguardRecoveryLogic.
     */
    private class NewsDTO {
        private List<String> mCategoryList;
        private int mAlignType;
        private long mTermMillis;

        NewsDTO(List<String> categoryList, int alignType, long termMillis) {
            mCategoryList = categoryList;
            mAlignType = alignType;
            mTermMillis = termMillis;
        }

        public int getAlignType() {
            return mAlignType;
        }

        public List<String> getCategoryList() {
            return mCategoryList;
        }

        public long getTermMillis() {
            return mTermMillis;
        }
    }

    public NewsData(WidgetType widgetType) {
        super(widgetType);
    }

    /**
     * Rewrites the keys "a", "b" and "c" to the field names, then parses as usual; for example,
     * {"a":["x"],"b":3,"c":5000} becomes
     * {"mCategoryList":["x"],"mAlignType":3,"mTermMillis":5000}.
     */
    private NewsDTO DTOProguardRecoveryLogic(String proguardedStr) {
        String originStr = proguardedStr.replace("\"a\":","\"mCategoryList\":")
                .replace("\"b\":", "\"mAlignType\":")
                .replace("\"c\":", "\"mTermMillis\":");
        Gson gson = new Gson();
        return gson.fromJson(originStr, NewsDTO.class);
    }

    @Override
    public WidgetData bindToJsonStr(String json) {
        Gson gson = new Gson();
        NewsDTO dto = gson.fromJson(json, NewsDTO.class);
        mCategoryList = dto.getCategoryList();
        mAlignType = dto.getAlignType();
        mTermMillis = dto.getTermMillis();
        return this;
    }

    @Override
    public int getAlignType() {
        return mAlignType;
    }

    public NewsItem getCurrentNewsItem() {
        return mCurrentNewsItem;
    }

    @Override
    public DefaultSet getDefaultSet(Context context) {
        return NewsDefaultSet.getInstance(context);
    }

    @Override
    public List<String> getOptionList(Context context) {
        List<String> options = super.getOptionList(context);
        options.addAll(Arrays.asList(context.getResources().getStringArray(R.array.news_options)));
        return options;
    }

    public List<String> getSelectedCategoryList() {
        return mCategoryList;
    }

    @Override
    public String getSpecificWidgetToJsonStr() {
        // The JSON is built once and cached here; onSave rebuilds it from the current fields
        // before saving.
        if(mSpecificWidgetJsonStr == null) {
            Gson gson = new Gson();
            mSpecificWidgetJsonStr = gson.toJson(
                    new NewsDTO(mCategoryList, mAlignType, mTermMillis));
        }
        return mSpecificWidgetJsonStr;
    }

    public long getTermMillis() {
        // A zero or negative term is reset to the 10-second default, so the rotation timer gets a
        // positive period from this getter.
        if(mTermMillis <= 0) {
            mTermMillis = 10 * 1000;
        }
        return mTermMillis;
    }

    @Override
    public void onLoad(Cursor c) {
        super.onLoad(c);
        if (c != null) {
            String specificStr = c.getString(c.getColumnIndex("SPECIFIC_JSON_STR"));
            NewsDTO dto;
            // Any string containing the {"a": key is treated as the short-key form.
            if(!specificStr.contains("{\"a\":")) {
                Gson gson = new Gson();
                dto = gson.fromJson(specificStr, NewsDTO.class);
            } else {
                //this is proguarded string
                dto = DTOProguardRecoveryLogic(specificStr);
            }
            mCategoryList = dto.getCategoryList();
            // A missing category list becomes an empty one.
            if (mCategoryList == null) {
                mCategoryList = new ArrayList<>();
            }
            mAlignType = dto.mAlignType;
            mTermMillis = dto.getTermMillis();
        }
    }

    @Override
    protected void onSave(Context context) {
        // A null category list is saved as an empty list, and the JSON is rebuilt before the base
        // save so that it holds the current values.
        if(mCategoryList == null) {
            mCategoryList = new ArrayList<String>();
        }
        Gson gson = new Gson();
        mSpecificWidgetJsonStr = gson.toJson(new NewsDTO(mCategoryList, mAlignType, mTermMillis));
        super.onSave(context);
    }

    public void setCurrentNewsItem(NewsItem currentNewsItem) {
        mCurrentNewsItem = currentNewsItem;
    }

    public NewsData setSelectedCategoryList(List<String> selectedCategoryList) {
        mCategoryList = selectedCategoryList;
        return this;
    }

    public NewsData setTermMillis(long millis) {
        mTermMillis = millis;
        return this;
    }

    @Override
    public NewsData resetDesignData(Context context) {
        // Resets only the look; the selected categories and the term stay as they are.
        NewsDefaultSet d = NewsDefaultSet.getInstance(context);
        int designId = getDesignId();
        setBackgroundString(d.getBackgroundString(designId));
        setBackgroundAlpha(d.getBackgroundAlpha());
        setFontColorStr(d.getFontColorString(designId));
        setFontSize(d.getFontSize());
        setAlignType(d.getAlignType());
        return this;
    }

    @Override
    public NewsData setAlignType(int alignType) {
        mAlignType = alignType;
        return this;
    }
}

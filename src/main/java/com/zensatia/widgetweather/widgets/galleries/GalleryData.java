/*
 * Holds the state of a 1x1 gallery widget: picked image URIs, a rotation term in milliseconds, the
 * time and index of the last image shown, and the album type. The state is saved as a JSON string
 * of a GalleryDTO, built from the fields by getSpecificWidgetToJsonStr, onSave and
 * updateSpecificWidgetToJsonStr. It is read back by onLoad from the SPECIFIC_JSON_STR cursor
 * column or by bindToJsonStr from a string. On each read, URIs whose files no longer exist are
 * dropped. Design defaults come from the GalleryDefaultSet singleton.
 */
package com.zensatia.widgetweather.widgets.galleries;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.DefaultSet;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

import app.util.WidgetUtils;
import app.storage.WidgetDbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryData extends WidgetData {


    private List<Uri> mUriList;
    /**
     * The default term is 2000 ms until a saved value or setTermMillis replaces it.
     */
    private long mTermMillis = 2000;
    private long mLastRollingMillis;
    private int mLastUriPosition;
    private AlbumType mAlbumType = AlbumType.ALL_ALBUM;


    public GalleryData() {
        super(WidgetType.GALLERY_1X1);
    }

    // Restores the real field names in data that was saved with shortened keys
    private GalleryDTO DTOProguardRecoveryLogic(String origin) {
        // The keys are replaced as raw text, so every quoted key with a colon is rewritten
        // wherever it occurs in the string, and the results match the GalleryDTO field names that
        // Gson maps.
        final String source = origin
                .replace("\"a\":", "\"mUriList\":")
                .replace("\"b\":", "\"mTermMillis\":")
                .replace("\"c\":", "\"mLastRollingMillis\":")
                .replace("\"d\":", "\"mLastUriPosition\":")
                .replace("\"e\":", "\"mAlbumType\":");

        return new Gson().fromJson(source,GalleryData.GalleryDTO.class);
    }

    @Override
    public WidgetData bindToJsonStr(String widgetJsonStr) {
        // Only the URI list, term and last rolling time are copied from the JSON; the last
        // position and album type keep their current values.
        GalleryDTO gson = new Gson().fromJson(widgetJsonStr, GalleryData.GalleryDTO.class);
        mUriList = convertUriStrsToUris(gson.getUriList());
        mTermMillis = gson.getTermMillis();
        mLastRollingMillis = gson.getLastRollingMillis();
        return this;

    }

    /**
     * Always returns a new list and never null, keeping input order. For example, three strings
     * where one file is gone give two Uris.
     */
    public List<Uri> convertUriStrsToUris(List<String> uriStrs){
        List<Uri> uriList = new ArrayList<>();
        if(uriStrs == null || uriStrs.size() == 0){
            return uriList;
        }
        for(String uriStr : uriStrs){
            Uri uri = Uri.parse(uriStr);
            if(WidgetUtils.fileExists(uri)){
                uriList.add(uri);
            }
        }
        return uriList;
    }

    /**
     * Null or empty input gives an empty list, so the serializers can pass an unset mUriList
     * safely.
     */
    public List<String> convertUrisToUriStrs(List<Uri> uris){
        List<String> uriStrs = new ArrayList<>();
        if(uris == null || uris.size() == 0){
            return uriStrs;
        }
        for(Uri uri : uris){
            uriStrs.add(uri.toString());
        }
        return uriStrs;
    }

    public AlbumType getAlbumType() {
        return mAlbumType;
    }

    @Override
    public DefaultSet getDefaultSet(Context context) {
        return GalleryDefaultSet.getInstance(context);
    }

    public long getLastRollingMillis() {
        return mLastRollingMillis;
    }

    public int getLastUriPosition() {
        return mLastUriPosition;
    }

    @Override
    public List<String> getOptionList(Context context) {
        // Gallery options are appended after the options of the parent, which relies on the list
        // from super being modifiable.
        List<String> list = super.getOptionList(context);
        list.addAll(Arrays.asList(context.getResources().getStringArray(R.array.gallery_options)));

        return list;
    }

    @Override
    public String getSpecificWidgetToJsonStr() {
        // The string is built only once; later setter calls are not reflected here until onSave or
        // updateSpecificWidgetToJsonStr rebuilds mSpecificWidgetJsonStr.
        if (mSpecificWidgetJsonStr == null) {
            mSpecificWidgetJsonStr = new Gson().toJson(new GalleryData.GalleryDTO(convertUrisToUriStrs(mUriList), mTermMillis, mLastRollingMillis, mLastUriPosition, mAlbumType.ordinal()));
        }
        return mSpecificWidgetJsonStr;
    }

    public long getTermMillis() {
        return mTermMillis;
    }

    public List<Uri> getUriList() {
        return mUriList;
    }

    @Override
    public void onLoad(Cursor cursor) {
        super.onLoad(cursor);
        if (cursor != null) {
            final String specificJson = cursor.getString(cursor.getColumnIndex("SPECIFIC_JSON_STR"));
            GalleryDTO gson;
            // JSON that contains an opening {"a": key uses the shortened names and goes through
            // key recovery; any other string is parsed directly.
            if (!specificJson.contains("{\"a\":")) {
                gson = new Gson().fromJson(specificJson, GalleryData.GalleryDTO.class);
            } else {
                gson = DTOProguardRecoveryLogic(specificJson);
            }
            mUriList = convertUriStrsToUris(gson.getUriList());
            mTermMillis = gson.getTermMillis();
            mLastRollingMillis = gson.getLastRollingMillis();
            mLastUriPosition = gson.getLastUriPosition();
            // The album type is stored as an ordinal, so reordering AlbumType constants would
            // change the meaning of saved rows.
            mAlbumType = AlbumType.createFrom(gson.getAlbumType());
        }

    }

    @Override
    protected void onSave(Context context) {
        // The string is rebuilt before super.onSave runs, so anything that reads it during that
        // call sees the current fields.
        mSpecificWidgetJsonStr = new Gson().toJson(new GalleryData.GalleryDTO(convertUrisToUriStrs(mUriList), mTermMillis, mLastRollingMillis, mLastUriPosition,mAlbumType.ordinal()));
        super.onSave(context);
    }

    public GalleryData setAlbumType(AlbumType albumType) {
        mAlbumType = albumType;
        return this;
    }

    public GalleryData setLastRollingMillis(long lastRollingMillis) {
        mLastRollingMillis = lastRollingMillis;
        return this;
    }

    public GalleryData setLastUriPosition(int lastUriPosition) {
        mLastUriPosition = lastUriPosition;
        return this;
    }

    public GalleryData setTermMillis(long termMillis) {
        mTermMillis = termMillis;
        return this;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up here.
     */
    public GalleryData setUriList(List<Uri> uriList) {
        mUriList = uriList;
        return this;
    }

    public String updateSpecificWidgetToJsonStr(Context context) {
        // The database write touches only the specific JSON of this widget's row, found by
        // getRowId().
        mSpecificWidgetJsonStr = new Gson().toJson(new GalleryData.GalleryDTO(convertUrisToUriStrs(mUriList), mTermMillis, mLastRollingMillis, mLastUriPosition, mAlbumType.ordinal()));
        WidgetDbManager.getInstance(context).getWidgetDao().updateSpecificJson(getRowId(), mSpecificWidgetJsonStr);
        return mSpecificWidgetJsonStr;
    }

    @Override
    public GalleryData resetDesignData(Context context) {
        // Only the background alpha and edge style are reset, to 1, an empty color string and 0
        // dp; URIs, timing and album type stay as they are.
        GalleryDefaultSet defaultSet = GalleryDefaultSet.getInstance(context);
        setBackgroundAlpha(defaultSet.getBackgroundAlpha());
        setEdgeColorStr(defaultSet.getEdgeColorString());
        setEdgeWeight(defaultSet.getEdgeWeightDp());
        return this;
    }

    /**
     * Gson maps JSON keys to these field names, which is why the recovery step rewrites keys to
     * mUriList through mAlbumType.
     */
    private class GalleryDTO {
        public List<String> mUriList;
        private long mTermMillis;
        private long mLastRollingMillis;
        private int mLastUriPosition;
        private int mAlbumType;

        public GalleryDTO(List<String> uriStrings, long termMillis, long lastRollingMillis, int lastUriPosition,int albumType) {
            mUriList = uriStrings;
            mTermMillis = termMillis;
            mLastRollingMillis = lastRollingMillis;
            mLastUriPosition = lastUriPosition;
            mAlbumType = albumType;
        }

        public int getAlbumType() {
            return mAlbumType;
        }

        public long getLastRollingMillis() {
            return mLastRollingMillis;
        }

        public int getLastUriPosition() {
            return mLastUriPosition;
        }

        public long getTermMillis() {
            return mTermMillis;
        }

        public List<String> getUriList() {
            return mUriList;
        }



    }
}

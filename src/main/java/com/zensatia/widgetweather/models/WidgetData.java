/*
 * Abstract base for a widget record kept in a database: the static createFrom factories read the
 * widget type from a Cursor row, build the matching subclass by its category, and call onLoad to
 * copy the shared columns into fields. Each subclass keeps its own settings as a JSON string,
 * filled in and read back through the abstract bind and serialize methods. save goes through
 * onSave, which updates the row when a row id exists or adds one otherwise, then notifies a
 * listener. The context, that listener and the edit flag are static, so every instance shares
 * them. Setters return this so calls can be chained.
 */
package com.zensatia.widgetweather.models;

import android.content.Context;
import android.database.Cursor;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.widgets.DefaultSet;
import com.zensatia.widgetweather.widgets.clocks.ClockData;
import com.zensatia.widgetweather.widgets.galleries.GalleryData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;
import com.zensatia.widgetweather.widgets.media.MediaData;
import com.zensatia.widgetweather.widgets.memo.MemoData;
import com.zensatia.widgetweather.widgets.news.NewsData;
import com.zensatia.widgetweather.widgets.tools.ToolData;
import com.zensatia.widgetweather.widgets.weathers.WeatherData;

import app.util.LogUtils;
import app.util.WidgetUtils;
import app.settings.AdConfig2;
import app.widget.gesture.WidgetDataListener;
import app.widget.manager.WidgetDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class WidgetData implements Cloneable {

    /**
     * These column names must match the columns of the cursor passed to createFrom, because onLoad
     * finds every field by name through getColumnIndex.
     */
    protected final static String ROWID = "ROW_ID";
    protected static final String USER_ORDER = "USER_ORDER";
    protected static final String PAGE = "WIDGET_PAGE";
    protected static final String DESIGN_ID = "DESIGN_ID";
    protected final static String BG_STRING = "BACKGROUND_STRING";
    protected final static String BG_ALPHA = "BACKGROUND_ALPHA";
    protected final static String EDGE_STRING = "EDGE_COLOR";
    protected final static String EDGE_WEIGHT = "EDGE_WEIGHT";
    protected final static String FONT_STR = "FONT_COLOR_NUMBER";
    protected final static String FONT_SIZE = "FONT_SIZE";
    protected final static String JSON_STR = "SPECIFIC_JSON_STR";
    protected final static String WIDGET_TYPE = "WIDGET_TYPE";

    /**
     * -1 means the record has no database row yet; onSave checks it to choose between add and
     * update, and isTemporary checks it too.
     */
    private long mRowId = -1;
    protected int mUserOrder = -1;
    protected int mPage = 0;
    private int mDesignId = -1;
    protected String mBgString = AdConfig2.defaultBackground;
    protected float mBackgroundAlpha = 1.f;
    protected String mEdgeColorStr = "";
    protected float mEdgeWeight = 0.0f;
    protected String mFontColorStr = "#ff000000";
    protected float mFontDpSize = AdConfig2.defaultFontSize;
    private WidgetType mWidgetType = WidgetType.UNKNOWN;

    // For manufacturing (Serializing, Deserializing)
    protected String mSpecificWidgetJsonStr;

    /**
     * Set by onLoad when no cursor is given, and cleared in onSave after the first add.
     */
    protected boolean mIsTemporary = false;

    /**
     * Guard for one instance: if the change listener saves this same object again, the nested
     * onSave throws instead of recursing.
     */
    private boolean mIsDataUpdating = false;
    /**
     * Static, so one edit state is shared by all widgets rather than kept per widget.
     */
    private static boolean mEditState = false;
    private static WidgetDataListener mDataUpdateListener;
    

    protected static Context mContext = null;

    /**
     * Starts from UNKNOWN, so with a null or empty cursor the switch throws IllegalStateException;
     * the exception is printed and rethrown.
     */
    public static WidgetData createFrom(Cursor data) throws Exception{
        try {
            return createFrom(WidgetType.UNKNOWN, data);
        }catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The passed type is only a fallback: with a non-empty cursor the type is read from
     * WIDGET_TYPE on the current row, so the cursor must already be on a row. With a null cursor,
     * for example createFrom(type, null), the given type is used and onLoad marks the result
     * temporary.
     */
    public static WidgetData createFrom(WidgetType widgetType, Cursor data) throws Exception{

        WidgetData widgetData = null;

        if(data != null && data.getCount() != 0) {
            widgetType = WidgetType.createFrom(data.getInt(data.getColumnIndex(WidgetData.WIDGET_TYPE)));
        }
        switch (widgetType.getWidgetCategory()) {
            case WEATHER :
                widgetData = new WeatherData(widgetType);
                widgetData.onLoad(data);
                break;
            case MEMO :
                widgetData = new MemoData(widgetType);
                widgetData.onLoad(data);
                break;
            case CLOCK :
                widgetData = new ClockData(widgetType);
                widgetData.onLoad(data);
                // After loading a clock, a null location display language together with a
                // non-empty JSON string that contains "MaxDataUsage" or "LastRolling" makes the
                // load fail with an exception, and the caller has to handle that row.
                if(((ClockData)widgetData).getLocationDisplayLanguage() == null && !WidgetUtils.isEmpty(((ClockData)widgetData).mSpecificWidgetJsonStr)){
                    if(((ClockData)widgetData).mSpecificWidgetJsonStr.contains("MaxDataUsage") || ((ClockData)widgetData).mSpecificWidgetJsonStr.contains("LastRolling")){
                        //recovery;
                        LogUtils.log("Recovery !!!");
                        throw new Exception("NEED RECOVERY ERROR #1");
                    }
                }
                break;
            case TOOL :
                widgetData = new ToolData(widgetType);
                widgetData.onLoad(data);
                // The same rejection for tools: the load fails when max data usage is exactly 0.0f
                // and the non-empty JSON string contains "AlignType".
                if(((ToolData)widgetData).getMaxDataUsage() == 0.0f && !WidgetUtils.isEmpty(((ToolData)widgetData).mSpecificWidgetJsonStr)){
                    if(((ToolData)widgetData).mSpecificWidgetJsonStr.contains("AlignType") ){
                        //recovery;
                        LogUtils.log("Recovery !!!");
                        throw new Exception("NEED RECOVERY ERROR #1");
                    }
                }
                break;
            case GALLERY :
                // GalleryData is built without the type argument, and its check looks only at the
                // JSON content, whatever the loaded fields hold.
                widgetData = new GalleryData();
                widgetData.onLoad(data);
                if(!WidgetUtils.isEmpty(((GalleryData)widgetData).mSpecificWidgetJsonStr)){
                    if(((GalleryData)widgetData).mSpecificWidgetJsonStr.contains("MaxDataUsage") || ((GalleryData)widgetData).mSpecificWidgetJsonStr.contains("AlignType")){
                        //recovery;
                        LogUtils.log("Recovery !!!");
                        throw new Exception("NEED RECOVERY ERROR #1");
                    }
                }
                break;
            case NEWS :
                widgetData = new NewsData(widgetType);
                widgetData.onLoad(data);
                break;
            case MEDIA :
                widgetData = new MediaData(widgetType);
                widgetData.onLoad(data);
                break;
            // UNKNOWN throws; any other category without a case falls to default and returns null.
            case UNKNOWN :
                throw new IllegalStateException("Invalid widget type detected!");
            default:
                break;
        }
        return widgetData;
    }

    /**
     * Gives a fresh unsaved instance: with no cursor, onLoad only sets the temporary flag and
     * leaves the field defaults.
     */
    public static WidgetData createFrom(WidgetType widgetType) throws Exception{
        try {
            return createFrom(widgetType, null);
        }catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * @param dataUpdateListener target listener to be received notification when data changed
     */
    public static void setDataUpdateListener(WidgetDataListener dataUpdateListener) {
        mDataUpdateListener = dataUpdateListener;
    }

    protected WidgetData(WidgetType widgetType) {
        mWidgetType = widgetType;
    }

    /**
     * Reads each shared column from the cursor's current row. The subclass JSON is stored unparsed
     * here; turning it into fields is left to bindToJsonStr.
     */
    protected void onLoad(Cursor data) {
        if(data == null) {
            mIsTemporary = true;//it designated as temporary widget...
            return;
        }
        mRowId = data.getLong(data.getColumnIndex(ROWID));
        mUserOrder = data.getInt(data.getColumnIndex(USER_ORDER));

        mBgString = data.getString(data.getColumnIndex(BG_STRING));
        mBackgroundAlpha = data.getFloat(data.getColumnIndex(BG_ALPHA));

        mFontColorStr = data.getString(data.getColumnIndex(FONT_STR));
        mFontDpSize = data.getFloat(data.getColumnIndex(FONT_SIZE));
        mPage = data.getInt(data.getColumnIndex(PAGE));

        mEdgeColorStr = data.getString(data.getColumnIndex(EDGE_STRING));
        mEdgeWeight = data.getFloat(data.getColumnIndex(EDGE_WEIGHT));
        mDesignId = data.getInt(data.getColumnIndex(DESIGN_ID));

        mSpecificWidgetJsonStr = data.getString(data.getColumnIndex(JSON_STR));
    }

    protected void onSave(Context context) {

        // The row id alone picks the path. The added-widget listener fires only when a row is
        // added, and the temporary flag is cleared only then.
        if(mRowId != -1) {//assume that existing data to update data
            WidgetDataManager.getInstance(context).updateWidget(this);
        }
        else {
            WidgetDataManager.getInstance(context).addWidget(this);
            if(mAddedWidgetListener != null) {
                mAddedWidgetListener.onAddedWidgetListener(this);
            }
            mIsTemporary = false;
        }

        // refresh data(widgets placed on specific layout) when dynamic widget changed.
        try {
            //locking
            if (mIsDataUpdating) {
                throw new IllegalStateException("Invalid state. Cyclic detected.");
            }
            // The flag is set before the listener runs and cleared in finally, so a save that
            // re-enters from the listener throws and is caught here. Exceptions from the listener
            // itself are also caught and printed, and never reach the caller.
            mIsDataUpdating = true;

            if(mDataUpdateListener != null) {
                mDataUpdateListener.onWidgetDataChanged(this);//real data updating
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //unlocking
            mIsDataUpdating = false;
        }
    }

    /**
     * Each subclass turns its own settings into and out of the JSON string kept in
     * mSpecificWidgetJsonStr.
     */
    public abstract WidgetData bindToJsonStr(String jsonString);// for deserializing
    public abstract String getSpecificWidgetToJsonStr();// for serializing

    public boolean isTemporary() {
        // Both conditions must hold, so an object that has a row id, loaded or set through
        // setRowId, never counts as temporary, even while the flag is still set.
        return mIsTemporary && mRowId == -1;
    }

    private WidgetData setSpecificWidgetToJsonStr(String jsonString) {
        mSpecificWidgetJsonStr = jsonString;
        return this;
    }

    private WidgetData setWidgetType(WidgetType widgetType) {
        mWidgetType = widgetType;
        return this;
    }

    public WidgetType getWidgetType() {
        return mWidgetType;
    }

    public void delete(Context context) {
        // Only when the manager reports the row deleted is the id reset to -1 and the listener
        // told; when the delete fails, the object is left unchanged.
        if(WidgetDataManager.getInstance(context).deleteWidget(this)) {
            mRowId = -1;
            mIsDataUpdating = true;
            if(mDataUpdateListener != null) {
                mDataUpdateListener.onWidgetDataChanged(this);//real data updating
            }
        }
    }

    public final long getRowId() {
        return mRowId;
    }

    // Use save method instead of this method.
    // If you change row id on purpose, calls this method.
    //  Do mind WidgetDao.update to not working.
    public final WidgetData setRowId(long rowId) {
        // -1 sends the next save down the add path, and any other value makes it update the row
        // with that id.
        this.mRowId = rowId;
        return this;
    }

    public float getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    public final WidgetData setBackgroundAlpha(float alpha) {
        this.mBackgroundAlpha = alpha;
        return this;
    }

    public void save(Context context) {
        try {
            // Any exception from onSave is printed and swallowed, so callers get no sign of a
            // failure.
            onSave(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the static listener, so the result is the same for every instance.
     */
    public WidgetDataListener getDataUpdateListener() {
        return mDataUpdateListener;
    }

    //for troubleshooting
    @Override
    public String toString() {
        return "WidgetData {" +
                "mRowId=" + mRowId +
                ", mUserOrder=" + mUserOrder +
                ", mDesignId=" + mDesignId +
                ", mPage=" + mPage +
                ", mBgString='" + mBgString + '\'' +
                ", mBackgroundAlpha=" + mBackgroundAlpha +
                ", mEdgeColor='" + mEdgeColorStr + '\'' +
                ", mEdgeWeight=" + mEdgeWeight +
                ", mFontColor='" + mFontColorStr + '\'' +
                ", mFontSize=" + mFontDpSize +
                ", mWidgetType=" + mWidgetType +
                ", mSpecificWidgetJsonStr='" + mSpecificWidgetJsonStr + '\'' +
                '}';
    }

    public boolean isEditState() {
        return mEditState;
    }

    public WidgetData setEditState(boolean state) {
        // Temporary objects leave the flag alone; for any other object the class-wide flag
        // changes, and isEditState on every instance returns the new value.
        if(isTemporary()) {
            return this;
        }
        mEditState = state;
        return this;
    }

    public final int getXOccupancy() {
        // Occupancy comes from the widget type and is not stored in each instance.
        return mWidgetType.getXOccupancy();
    }
    public final int getYOccupancy() {
        return mWidgetType.getYOccupancy();
    }

    public final String getBackgroundString() {
        return mBgString;
    }

    public WidgetData setBackgroundString(String bgString) {
        this.mBgString = bgString;
        return this;
    }

    public final WidgetBackground.BgType getBackgroundType(Context context) {
        // The background string is classified by WidgetBackground, which needs a context for it.
        return WidgetBackground.getBackgroundType(context, getBackgroundString());
    }

    public final WidgetData setUserOrder(int order) {
        mUserOrder = order;
        return this;
    }

    public final int getUserOrder() {
        return mUserOrder;
    }

    public String getEdgeColorStr() {
        return mEdgeColorStr;
    }

    public float getEdgeWeight() {
        return mEdgeWeight;
    }

    public WidgetData setEdgeColorStr(String edgeString) {
        this.mEdgeColorStr = edgeString;
        return this;
    }

    public WidgetData setEdgeWeight(float w) {
        this.mEdgeWeight = w;
        return this;
    }

    public int getPage() {
        return mPage;
    }

    public WidgetData setPage(int page) {
        this.mPage = page;
        return this;
    }

    public int getDesignId() {
        return mDesignId;
    }

    public WidgetData setDesignId(int designId) {
        this.mDesignId = designId;
        return this;
    }

    public final String getFontColorStr() {
        return mFontColorStr;
    }

    public final WidgetData setFontColorStr(String fontColor) {
        mFontColorStr = fontColor;
        return this;
    }

    public final float getFontDpSize() {
        return mFontDpSize;
    }

    public final WidgetData setFontSize(float fontSize) {
        this.mFontDpSize = fontSize;
        return this;
    }

    public List<String> getOptionList(Context context) {
        // Returns a new modifiable list with one localized entry, so callers or overriding methods
        // can add options to it.
        return new ArrayList<>(Arrays.asList(context.getResources().getString(R.string.str_decoration)));
    }

    public abstract DefaultSet getDefaultSet(Context context);
    public abstract WidgetData resetDesignData(Context context);

    public BlockFontStyle getFontStyle() {
        return mFontStyle;
    }

    /**
     * Public and set to NORMAL; onLoad reads no column into it.
     */
    public BlockFontStyle mFontStyle = BlockFontStyle.NORMAL;

    public final WidgetData setFontStyle(BlockFontStyle fontStyle) {
        this.mFontStyle = fontStyle;
        return this;
    }

    /**
     * Called only on the add path of onSave, after addWidget returns.
     */
    private OnAddedWidgetListener mAddedWidgetListener;

    /**
     * Callback for the moment a widget is first saved as a new row.
     */
    public interface OnAddedWidgetListener {
        void onAddedWidgetListener(WidgetData data);
    }

    public WidgetData setAddedWidgetListener(OnAddedWidgetListener listener) {
        mAddedWidgetListener = listener;
        return this;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone gives a shallow copy: strings, the type and the listener references are
            // shared with the original, and the copy keeps the same row id. The class implements
            // Cloneable so super.clone can succeed; on any exception null is returned.
            return super.clone();
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Stores widget settings as rows of one SQLite table, with one column per WidgetData property plus
 * an autoincrement ROW_ID. The constructor only builds the helper. open must be called before any
 * insert, query, update or delete, because they all use the database field it sets. Widget types
 * are stored as enum ordinals, so the order of the WidgetType constants must stay stable for
 * stored rows to keep their meaning. Reads return cursors already moved to the first row, and
 * single-row updates and deletes select by ROW_ID.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetType;

public class WidgetDao {
    // When changing database schema, increase the database version.
    private static final int DB_VERSION = 1;

    private WidgetDbHelper dbHelper;

    private final Context context;

    /**
     * Null until open runs.
     */
    protected SQLiteDatabase database;
    
    public WidgetDao(Context ctx) {
        this.context = ctx;
        dbHelper = new WidgetDbHelper(context, WidgetDbHelper.DATABASE_NAME, null, DB_VERSION);
    }

    /**
     * ROW_ID is left out, so SQLite assigns it; returns the new row id, or -1 when the insert
     * fails.
     */
    public long insertWidget(WidgetData widgetData){
        ContentValues initialValues = new ContentValues();

        initialValues.put("USER_ORDER", widgetData.getUserOrder());
        initialValues.put("WIDGET_TYPE", widgetData.getWidgetType().ordinal());
        initialValues.put("DESIGN_ID", widgetData.getDesignId());
        initialValues.put("BACKGROUND_STRING", widgetData.getBackgroundString());
        initialValues.put("BACKGROUND_ALPHA", widgetData.getBackgroundAlpha());
        initialValues.put("FONT_COLOR_NUMBER", widgetData.getFontColorStr());
        initialValues.put("FONT_SIZE", widgetData.getFontDpSize());
        initialValues.put("SPECIFIC_JSON_STR", widgetData.getSpecificWidgetToJsonStr());
        initialValues.put("WIDGET_PAGE", widgetData.getPage());
        initialValues.put("EDGE_COLOR", widgetData.getEdgeColorStr());
        initialValues.put("EDGE_WEIGHT", widgetData.getEdgeWeight());
        
        return database.insert(WidgetDbHelper.TABLE_NAME, null, initialValues);
    }

    /**
     * Filters with the OR clause built from the category's widget types; unlike queryAllWidgets,
     * no order is requested. The caller owns and closes the cursor.
     */
    public Cursor queryWidgetsByCategory(WidgetCategory widgetCategory) {

        Cursor cursor = database.query(WidgetDbHelper.TABLE_NAME,
                new String[]{"ROW_ID", "USER_ORDER", "WIDGET_TYPE",
                        "DESIGN_ID", "BACKGROUND_STRING", "BACKGROUND_ALPHA",
                        "FONT_COLOR_NUMBER", "FONT_SIZE", "SPECIFIC_JSON_STR",
                        "WIDGET_PAGE", "EDGE_COLOR",
                        "EDGE_WEIGHT"}, buildCategoryWhereClause(widgetCategory), null, null, null, //NON-NLS
                null);

        // moveToFirst puts the cursor on the first row so callers can read at once; on an empty
        // result it returns false, so callers must check the count.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public Cursor queryAllWidgets() {
        // Same columns as the category query, sorted by USER_ORDER ascending so rows come back in
        // the user's order.
        Cursor cursor = database.query(WidgetDbHelper.TABLE_NAME,
                new String[]{"ROW_ID", "USER_ORDER", "WIDGET_TYPE",
                        "DESIGN_ID", "BACKGROUND_STRING", "BACKGROUND_ALPHA",
                        "FONT_COLOR_NUMBER", "FONT_SIZE", "SPECIFIC_JSON_STR",
                        "WIDGET_PAGE", "EDGE_COLOR",
                        "EDGE_WEIGHT"},
                null, null,
                null, null, "USER_ORDER" + " asc");
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Builds e.g. "WIDGET_TYPE = 2 OR WIDGET_TYPE = 5" for a category whose types have ordinals 2
     * and 5; a category with no types gives an empty string.
     */
    public String buildCategoryWhereClause(WidgetCategory widgetCategory){
        StringBuilder str = new StringBuilder();
        for(WidgetType widgetType : widgetCategory.getWidgetTypesSameWidgetCategory()){
            // Puts the separator only between terms, never before the first one.
            if(0 < str.length()) str.append(" OR ");
            str.append("WIDGET_TYPE").append(" = ").append(widgetType.ordinal());
        }
        return str.toString();
    }

    /**
     * getWritableDatabase runs onCreate on first use or onUpgrade after a version rise, and can
     * throw if the database cannot be opened; returns this so the call can be chained.
     */
    public WidgetDao open() throws SQLException {
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * True only if at least one row was removed.
     */
    public boolean deleteAllWidgets() {
        return database.delete(WidgetDbHelper.TABLE_NAME, null, null) > 0;
    }

    /**
     * True only when a row with that id existed and was removed.
     */
    public boolean deleteWidget(long id) {
        return database.delete(WidgetDbHelper.TABLE_NAME, "ROW_ID"
                + " = " + id, null) > 0;
    }

    /**
     * Returns the number of rows changed, 0 when no row has that id.
     */
    public int updateSpecificJson(long widgetKeyId, String newJSONStr){
        ContentValues row = new ContentValues();
        row.put("SPECIFIC_JSON_STR", newJSONStr);

        String where = "ROW_ID" + " = " + widgetKeyId;
        return database.update(WidgetDbHelper.TABLE_NAME, row, where, null);
    }

    public int updateUserOrder(long widgetKeyId, int newOrder){
        ContentValues row = new ContentValues();
        row.put("USER_ORDER", newOrder);

        String where = "ROW_ID" + " = " + widgetKeyId;
        return database.update(WidgetDbHelper.TABLE_NAME, row, where, null);
    }

    /**
     * Overwrites every stored column of the row whose ROW_ID equals getRowId and returns the
     * changed row count, widened to long.
     */
    public long updateWidget(WidgetData widgetData){
        
        String where = "ROW_ID" + " = " + widgetData.getRowId();

        ContentValues initialValues = new ContentValues();

        initialValues.put("USER_ORDER", widgetData.getUserOrder());
        initialValues.put("WIDGET_TYPE", widgetData.getWidgetType().ordinal());
        initialValues.put("DESIGN_ID", widgetData.getDesignId());
        initialValues.put("BACKGROUND_STRING", widgetData.getBackgroundString());
        initialValues.put("BACKGROUND_ALPHA", widgetData.getBackgroundAlpha());
        initialValues.put("FONT_COLOR_NUMBER", widgetData.getFontColorStr());
        initialValues.put("FONT_SIZE", widgetData.getFontDpSize());
        initialValues.put("SPECIFIC_JSON_STR", widgetData.getSpecificWidgetToJsonStr());
        initialValues.put("WIDGET_PAGE", widgetData.getPage());
        initialValues.put("EDGE_COLOR", widgetData.getEdgeColorStr());
        initialValues.put("EDGE_WEIGHT", widgetData.getEdgeWeight());

        return database.update(WidgetDbHelper.TABLE_NAME, initialValues, where, null);
    }

    /**
     * Owns the file and table names used by WidgetDao and creates or rebuilds the schema when the
     * database opens.
     */
    private static class WidgetDbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "dbHelper.db"; // NON-NLS
        // Database table name that will be created in SQLite
        private static final String TABLE_NAME = "WIDGET"; // NON-NLS

        public WidgetDbHelper(Context ctx, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(ctx, name, factory, version);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sbuilder = new StringBuilder();
            sbuilder.append("create table ").append(TABLE_NAME) //NON-NLS
                    .append(" (")
                    .append("ROW_ID").append(" integer primary key autoincrement, ")
                    .append("USER_ORDER").append(" integer , ")
                    .append("WIDGET_TYPE").append(" integer , ")
                    .append("DESIGN_ID").append(" integer , ")
                    .append("BACKGROUND_STRING").append(" integer , ")
                    .append("BACKGROUND_ALPHA").append(" float , ")
                    .append("FONT_COLOR_NUMBER").append(" text , ")
                    .append("FONT_SIZE").append(" float , ")
                    .append("SPECIFIC_JSON_STR").append(" text , ")
                    .append("WIDGET_PAGE").append(" integer , ")
                    .append("EDGE_COLOR").append(" text , ")
                    .append("EDGE_WEIGHT").append(" float ")
                    .append(");");

            try {
                db.execSQL(sbuilder.toString());

            } catch (Exception e) {
            }
        }

        /**
         * Drops the table and rebuilds it empty, so every stored widget is lost on a version rise.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("WidgetDBHelper",
                    "Upgrading from version " + oldVersion + " to " + newVersion
                            + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            onCreate(db);

        }
    }
}

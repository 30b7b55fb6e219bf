/*
 * Wraps WidgetDao to load, insert, update, delete and reorder saved widgets, and turns loaded
 * WidgetData into WidgetView objects. A static context serves the DAO lookup, memo saves and view
 * creation, and a static nextUserOrder counter gives each new widget the next order slot.
 * loadAllWidgets sets that counter to the stored row count, so it needs to run before addWidget,
 * addWidgets or copyMemo for new widgets to land after existing ones. Successful inserts then move
 * the counter up by one and successful deletes move it down by one.
 */
package app.widget.manager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.zensatia.widgetweather.models.WidgetData;
import com.zensatia.widgetweather.widgets.WidgetView;
import com.zensatia.widgetweather.widgets.galleries.GalleryData;
import com.zensatia.widgetweather.widgets.hierarchy.WidgetCategory;
import com.zensatia.widgetweather.widgets.memo.MemoData;

import app.storage.WidgetDao;
import app.storage.WidgetDbManager;
import app.util.LogUtils;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

public class WidgetDataManager
{
    private static WidgetDataManager instance;
    /**
     * Replaced only when getInstance receives an Activity, so an application context never
     * overwrites it; createViews needs it to be an Activity.
     */
    private static Context activity;
    /**
     * Static, so it survives clearInstance and is shared by every manager built after it.
     */
    private static int nextUserOrder;

    private WidgetDao database;

    /**
     * The DAO comes from the context stored by getInstance; if the first call passes a
     * non-Activity context, the stored context is still null at this point.
     */
    private WidgetDataManager()
    {
        database = WidgetDbManager
                .getInstance(WidgetDataManager.activity)
                .getWidgetDao()
        ;
    }

    public static WidgetDataManager getInstance(Context activity)
    {
        if(activity instanceof Activity)
            WidgetDataManager.activity = activity;
        if(instance == null)
            instance = new WidgetDataManager();
        return instance;
    }

    public boolean deleteWidget(WidgetData widgetData)
    {
        // The counter drops only when the DAO reports a deletion; other rows keep their order
        // values.
        boolean isDeleted = database.deleteWidget(widgetData.getRowId());
        if(isDeleted) nextUserOrder--;
        return isDeleted;
    }

    public void clearInstance()
    {
        // The counter nextUserOrder is not reset here.
        instance = null;
        activity = null;
    }

    public MemoData copyMemo(MemoData origin)
    {
        // Copies the display settings into a new memo of the same type, stamps the current time
        // and the current nextUserOrder, and saves it through the stored context; this method
        // leaves the counter unchanged.
        MemoData newMemo = new MemoData(origin.getWidgetType());

        newMemo.setDescription(origin.getDescription());
        newMemo.setAlignType(origin.getAlignType());
        newMemo.setHidable(origin.isHidable());
        newMemo.setHideState(origin.isHideState());
        newMemo.setBackgroundString(origin.getBackgroundString());
        newMemo.setBackgroundAlpha(origin.getBackgroundAlpha());
        newMemo.setEdgeColorStr(origin.getEdgeColorStr());
        newMemo.setEdgeWeight(origin.getEdgeWeight());
        newMemo.setFontColorStr(origin.getFontColorStr());
        newMemo.setFontSize(origin.getFontDpSize());
        newMemo.setDesignId(origin.getDesignId());

        newMemo.setLastUpdateDate(System.currentTimeMillis());
        newMemo.setUserOrder(nextUserOrder);

        newMemo.save(activity);
        return newMemo;
    }

    public List<WidgetData> loadAllWidgets()
    {
        List<WidgetData> list = new ArrayList<>();
        final int CODE = 1;

        Cursor c = null;
        try
        {
            {
                c = database.queryAllWidgets();

                if(c != null)
                {
                    int cnt = c.getCount();
                    // The counter becomes the raw row count, including rows that createFrom cannot
                    // turn into data: with 5 rows and one unreadable, the list holds 4 items while
                    // the counter is 5.
                    nextUserOrder = cnt;
                    WidgetData widgetData;

                    for(int i = 0; i < cnt; i++)
                    {
                        c.moveToPosition(i);
                        widgetData = WidgetData.createFrom(c);
                        if(widgetData != null)
                            list.add(widgetData);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            if (c != null)
                c.close();
            ex.printStackTrace();
            LogUtils.log("Recovery OK!" + ex.toString());

            // Every branch of the catch returns null, so callers get null on any failure, and an
            // empty list when the cursor is null or has no rows.
            if(("NEED RECOVERY ERROR #" + CODE).equals(ex.getMessage()))
                return null;
            else if(ex.getMessage() != null && ex.getMessage().contains("java.lang.IllegalStateException: Expected"))
                return null;
            return null;
        }
        finally
        {
            if (c != null)
                c.close();
        }
        return list;
    }

    public List<WidgetView> loadWidgetViews()
    {
        // A null list from a failed load becomes an empty view list inside createViews.
        List<WidgetData> widgetDataList = loadAllWidgets();
        return createViews(widgetDataList);
    }

    public int countWidgets(WidgetCategory widgetCategory)
    {
        Cursor c = null;
        try
        {
            c = database.queryWidgetsByCategory(widgetCategory);
            // Returns 0 when the cursor is null or the query throws.
            if(c != null)
                return c.getCount();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (c != null)
                c.close();
        }
        return 0;
    }

    //single
    public WidgetData addWidget(WidgetData widgetData)
    {
        // The order is assigned before validation, so validation checks it; with the counter at 3
        // the widget gets order 3, and a successful insert moves the counter to 4.
        widgetData.setUserOrder(nextUserOrder);
        if (!validateWidget(widgetData, true)) return null;
        long id = database.insertWidget(widgetData);

        widgetData.setRowId(id);
        // An id of -1 marks a failed insert; it is still stored as the row id, and the widget is
        // returned without advancing the counter.
        if (id != -1)
        {
            nextUserOrder++;
        }

        return widgetData;
    }

    //Batch
    public List<WidgetData> addWidgets(List<WidgetData> savedWidgets)
    {
        if(savedWidgets == null || savedWidgets.isEmpty()) return null;

        for(WidgetData savedWidget : savedWidgets)
        {
            savedWidget.setUserOrder(nextUserOrder);
            // Stops at the first invalid widget and returns null, while widgets inserted earlier
            // in the loop stay in the database. With the counter at 2 and three valid widgets,
            // they get orders 2, 3 and 4 and the counter ends at 5.
            if (!validateWidget(savedWidget, true)) return null;
            long id = database.insertWidget(savedWidget);

            savedWidget.setRowId(id);
            if (id != -1)
            {
                nextUserOrder++;
            }
        }

        return savedWidgets;
    }

    public void clearAll()
    {
        database.deleteAllWidgets();
        // Restarts ordering so the next widget added gets order 0.
        nextUserOrder = 0;
    }

    public List<WidgetView> createViews(List<WidgetData> widgetDataList)
    {
        List<WidgetView> widgetViews = new ArrayList<>();
        if(widgetDataList == null || widgetDataList.isEmpty()) return widgetViews;
        // Without a stored Activity no views can be built, so an empty list is returned.
        if(activity == null || !(activity instanceof Activity)) return widgetViews;
        final Activity activity = (Activity)WidgetDataManager.activity;

        for(WidgetData widgetData : widgetDataList)
        {
            WidgetView view = WidgetView.create(activity, widgetData);
            // Widgets that WidgetView.create cannot build are dropped, so the result can be
            // shorter than the input.
            if(view != null)
            {
                widgetViews.add(view);
            }
        }
        return widgetViews;
    }

    public boolean updateWidget(WidgetData data)
    {
        long changedRows = database.updateWidget(data);

        // Any result above -1 counts as success, including 0 changed rows.
        if(changedRows > -1) return true; // updated row num
        return false;
    }

    public void updateGalleryWidgets(Context context, List<WidgetView> widgetViews)
    {
        for(int i = 0; i < widgetViews.size(); i++)
        {
            WidgetData widgetData = widgetViews.get(i).getWidgetData();

            // Only gallery-category widgets are cast to GalleryData and have their JSON string
            // refreshed; others are left untouched.
            if(widgetData.getWidgetType().getWidgetCategory() == WidgetCategory.GALLERY)
            {
                GalleryData galleryData = (GalleryData)widgetData;
                galleryData.updateSpecificWidgetToJsonStr(context);
            }
        }
    }

    //Batch
    public void updateOrder(List<WidgetView> widgetViews)
    {
        for(int i = 0; i < widgetViews.size(); i++)
        {
            WidgetView wv = widgetViews.get(i);
            // Each widget's position in the list becomes its stored order, from 0 upward;
            // nextUserOrder and the DAO results are not changed or checked.
            database.updateUserOrder(wv.getWidgetData().getRowId(), i);
        }
    }

    public boolean updateUserOrder(long rowId, int newUserOrder)
    {
        int affectedRow = database.updateUserOrder(rowId, newUserOrder);
        // True only when at least one row changed.
        if(affectedRow > 0) return true;
        return false;
    }

    /**
     * The row id is checked only for existing widgets. xOccupancy and yOccupancy must be 1 or 2,
     * and the JSON string must not be empty. The field names are collected, but only the boolean
     * is returned.
     */
    public boolean validateWidget(WidgetData newData, boolean isNewWidget)
    {
        StringBuilder invalidField = new StringBuilder("Please give arg a correct widget. For example, there may be fields that have not been initialized.\n");
        boolean isCorrect = true;

        if(!isNewWidget && newData.getRowId() < 0)
        {
            invalidField.append("row id, ");
            isCorrect = false;
        }

        // The user order must not be negative; addWidget and addWidgets fill it from nextUserOrder
        // before calling here.
        if(newData.getUserOrder() < 0)
        {
            invalidField.append("userOrder, ");
            isCorrect = false;
        }

        if(1 > newData.getXOccupancy() || newData.getXOccupancy() > 2)
        {
            invalidField.append("xOccupancy, ");
            isCorrect = false;
        }

        if(newData.getYOccupancy() < 1 || newData.getYOccupancy() > 2)
        {
            invalidField.append("yOccupancy, ");
            isCorrect = false;
        }

        if(WidgetUtils.isEmpty(newData.getSpecificWidgetToJsonStr()))
        {
            invalidField.append("specificWidgetToJsonStr");
            isCorrect = false;
        }

        // trim the trailing ", "
        if(!isCorrect)
        {
            // If only userOrder fails, the text ends with "userOrder, ", so the comma found two
            // characters from the end is deleted together with the space. If the JSON check fails,
            // the text ends with the field name and nothing is trimmed.
            int fieldsLength = invalidField.length();
            String supposeComma = "" + invalidField.charAt(invalidField.length() - 2);
            if(",".equalsIgnoreCase(supposeComma))
                invalidField.delete(fieldsLength - 2, fieldsLength);
        }

        return isCorrect;
    }

}

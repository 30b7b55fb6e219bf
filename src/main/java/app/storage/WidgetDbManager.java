/*
 * Keeps one process-wide WidgetDao built on the application context and opened during
 * construction, so getWidgetDao returns a ready DAO. getInstance is synchronized, so only one
 * instance is created; contexts passed in later calls are ignored.
 */
package app.storage;

import android.content.Context;

public class WidgetDbManager{
    private static WidgetDbManager instance;

    private WidgetDao widgetDao;

    private Context appContext;

    private WidgetDbManager(Context context){
        this.appContext = context.getApplicationContext();
        setUp();
    }

    private void setUp(){
        widgetDao = new WidgetDao(appContext);
        widgetDao.open();
    }

    public static synchronized WidgetDbManager getInstance(final Context context) {
        if (instance == null) {
            instance = new WidgetDbManager(context);
            return instance;
        }
        return instance;
    }

    public WidgetDao getWidgetDao() {
        return widgetDao;
    }
}

/*
 * Lazily creates one shared holder for a Glide RequestManager, bound to the application context.
 * Once created, the instance ignores the contexts passed on later calls.
 */
package app.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideProvider {
    private static GlideProvider instance = null;
    private final RequestManager requestManager;
    private Context appContext;

    public GlideProvider(Context context)
    {
        appContext = context.getApplicationContext();
        // Through getInstance this is the application context, so requests follow the app
        // lifecycle rather than any single screen's.
        requestManager =  Glide.with(context);
    }
    public static GlideProvider getInstance(Context context)
    {
        if (instance == null){
            instance = new GlideProvider(context.getApplicationContext());
        }
        return instance;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }
}

/*
 * Lazily builds one Picasso shared by the process; synchronized so concurrent first calls do not
 * build two, and the application context keeps no activity alive.
 */
package app.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoSingleton {
    private static Picasso instance = null;

    /**
     * Built with the application context. Picasso.get() is not used, because it needs Picasso's
     * content provider from the library manifest.
     */
    public static synchronized Picasso getInstance(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}

/*
 * Wraps AsyncTask: background runs on a worker thread, and post runs on the UI thread only after
 * background has returned.
 */
package com.zensatia.widgetweather.tasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one runnable in the background, then the other on the UI thread.
 */
public class DataTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final Runnable background;
    private final Runnable post;

    public DataTask(Context context, Runnable background, Runnable post) {
        this.context = context;
        this.background = background;
        this.post = post;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (background != null) background.run();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Either runnable may be null and is then skipped.
        if (post != null) post.run();
    }
}

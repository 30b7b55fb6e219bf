/*
 * Runs a subclass's loadApps on an AsyncTask background thread, optionally sorts the result by app
 * name, and hands it to the callback from onPostExecute on the main thread.
 */
package media.apps

import android.os.AsyncTask
import com.zensatia.lib.mediacontroller.MediaAppDetails
import java.util.Collections

abstract class MediaAppLoader internal constructor(
    private val callback: Callback,
    private val mSortAlphabetically: Boolean
) :
    AsyncTask<Void, Void, List<MediaAppDetails>>() {


    interface Callback {
        fun onAppsLoaded(apps: List<MediaAppDetails>)
    }

    private fun sortByName(left: MediaAppDetails, right: MediaAppDetails): Int {
        // The comparison ignores case, so "apple" sorts before "Banana".
        return left.appName.compareTo(right.appName, true)
    }

    protected override fun doInBackground(vararg params: Void): List<MediaAppDetails> {
        // Copies the loaded list so that sorting never alters the list loadApps returned.
        val items = ArrayList(loadApps())
        if (mSortAlphabetically) {
            Collections.sort(items, Comparator<MediaAppDetails> { left, right -> sortByName(left, right) })

        }
        return items
    }

    protected abstract fun loadApps(): List<MediaAppDetails>

    protected override fun onPostExecute(mediaAppEntries: List<MediaAppDetails>) {
        callback.onAppsLoaded(mediaAppEntries)
    }


}

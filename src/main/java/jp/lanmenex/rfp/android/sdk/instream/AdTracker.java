/*
 * Stores the given Context. setListener accepts a listener but its body does nothing with it.
 */
package jp.lanmenex.rfp.android.sdk.instream;

import android.content.Context;

public class AdTracker {


    private final Context context;

    public AdTracker(Context context) {
        this.context = context;
    }

    public void setListener(InStreamAdListener listener) {
    }
}

// Stand-in for the TNK ad SDK: called members only; serves no real ads.
package com.tnkfactory.ad;

import android.content.Context;

public class AdConfiguration {
    /**
     * Ignored here, while the SDK keeps the publisher id.
     */
    public static void setPublisherId(Context context, String publisherId) {
    }
}

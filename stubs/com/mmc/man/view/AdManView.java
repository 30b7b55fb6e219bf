// Stand-in for the MAN ad SDK's ad view (no registry serves the SDK): a plain view that only records that an ad loaded.
package com.mmc.man.view;

import android.content.Context;
import android.widget.FrameLayout;

public class AdManView extends FrameLayout {
    public boolean adLoaded;

    public AdManView(Context context) {
        super(context);
    }

    public void onAdLoaded() {
        adLoaded = true;
    }
}

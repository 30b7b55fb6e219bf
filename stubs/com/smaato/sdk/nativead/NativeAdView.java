// Stand-in for the Smaato SDK: called members only; serves no real ads.
package com.smaato.sdk.nativead;

import android.view.View;
import android.widget.TextView;

public interface NativeAdView {
    TextView titleView();

    TextView ctaView();

    TextView textView();

    TextView sponsoredView();

    View iconView();

    View ratingView();

    View privacyView();

    View richMediaView();

    View mediaView();
}

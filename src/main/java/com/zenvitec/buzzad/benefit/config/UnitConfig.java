package com.zenvitec.buzzad.benefit.config;

import android.content.Context;

/** The setup of one of the component's units (a feed, a pop, push): its id, and what it starts once the component is up. */
public interface UnitConfig {
    String getUnitId();

    void onInitialized(Context context);
}

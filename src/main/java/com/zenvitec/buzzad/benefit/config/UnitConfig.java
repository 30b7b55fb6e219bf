/*
 * Tells the component about one unit: the id it is known by, a hook that receives a context, and
 * an optional launcher that replaces the component's own when it is not null.
 */
package com.zenvitec.buzzad.benefit.config;

import android.content.Context;

import com.zenvitec.buzzad.benefit.presentation.Launcher;

/** The setup of one of the component's units (a feed, a pop, push): its id, and what it starts once the component is up. */
public interface UnitConfig {
    String getUnitId();

    void onInitialized(Context context);

    /** What opens this unit's ads and articles; none: the component's own. */
    default Launcher getLauncher() {
        return null;
    }
}

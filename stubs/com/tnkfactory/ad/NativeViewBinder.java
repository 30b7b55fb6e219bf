// Stand-in for the TNK ad SDK: called members only; serves no real ads.
package com.tnkfactory.ad;

import java.util.ArrayList;
import java.util.List;

public class NativeViewBinder {
    final int mainId;
    int titleId;
    int textId;
    int ctaId;
    final List<Integer> clickIds = new ArrayList<>();

    public NativeViewBinder(int mainId) {
        this.mainId = mainId;
    }

    /**
     * Ignores the id, where TNK binds the ad's icon to that view.
     */
    public NativeViewBinder iconId(int id) { return this; }
    public NativeViewBinder titleId(int id) { titleId = id; return this; }
    public NativeViewBinder textId(int id) { textId = id; return this; }
    public NativeViewBinder watermarkIconId(int id) { return this; }
    public NativeViewBinder callToActionId(int id) { ctaId = id; return this; }
    public NativeViewBinder addClickView(int id) { clickIds.add(id); return this; }
}

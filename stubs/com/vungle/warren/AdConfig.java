// Stand-in for the Vungle 6 (com.vungle.warren) SDK: called members only; serves no real ads.
package com.vungle.warren;

public class AdConfig {
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    public static final int AUTO_ROTATE = 2;
    public static final int MATCH_VIDEO = 3;

    /**
     * No effect here; Vungle applies it.
     */
    public void setAdOrientation(int orientation) {
    }

    public void setMuted(boolean muted) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }
}

/*
 * A null-safe empty check, and keyboard detection from the window's visible frame.
 */
package util;

import android.graphics.Rect;
import android.view.View;

/**
 * Small view and text helpers of the reward event.
 */
public class ViewUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The soft keyboard is taken as shown when it hides more than 15% of the root view.
     */
    public static boolean isKeyboardShown(View rootView) {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int hidden = rootView.getHeight() - visible.height();
        // For example, a 2000-pixel root with 1400 visible hides 600, above the 300 limit, so the
        // keyboard counts as shown.
        return hidden > rootView.getHeight() * 0.15f;
    }
}

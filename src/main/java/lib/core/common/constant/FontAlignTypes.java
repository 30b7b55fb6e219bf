/*
 * An option's list index selects its Gravity value in TYPES.
 */
package lib.core.common.constant;

import android.view.Gravity;

/**
 * Text alignments offered for a widget, in the order the option list shows them.
 */
public class FontAlignTypes {
    public static final int[] TYPES = {Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT};
}

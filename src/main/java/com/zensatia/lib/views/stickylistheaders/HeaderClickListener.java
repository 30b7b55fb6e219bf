/*
 * Abstract click listener with no members; concrete subclasses must supply onClick.
 */
package com.zensatia.lib.views.stickylistheaders;

import android.view.View;

abstract class HeaderClickListener implements View.OnClickListener {

}

/*
 * A ListView subclass whose constructor passes a null Context to ListView and whose four methods
 * each throw NullPointerException through throw null.
 */
package com.zensatia.lib.views.stickylistheaders;

import android.widget.ListView;

class StickyListView extends ListView {

	@Override
	public void setClipToPadding(boolean mClipToPadding) {
		throw null;
	}

	public void setHeadersSticky(boolean isStickyHeaders) {
		throw null;
	}

	void setHeaderOffset(int offset) {
		throw null;
	}

	int getStickyHeaderCount() {
		throw null;
	}

	protected StickyListView() {
		super(null);
	}

}

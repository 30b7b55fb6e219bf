/*
 * Passes the three SectionIndexer calls straight through to the wrapped header adapter, which must
 * itself implement SectionIndexer.
 */
package com.zensatia.lib.views.stickylistheaders;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapter extends AdapterWrapper implements SectionIndexer {

	SectionIndexer indexer;

	SectionIndexerAdapter(Context context, HeaderAdapter adapter) {
		super(context, adapter);
		// This cast throws ClassCastException at construction when the adapter is not a
		// SectionIndexer.
		indexer = (SectionIndexer) adapter;
	}

	@Override
	public int getPositionForSection(int section) {
		return indexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}

}

/*
 * List view with sticky headers that wraps each adapter it is given in a
 * StickyHeaderAdapterWrapper and returns that wrapper, not the original adapter, from getAdapter.
 */
package com.zensatia.lib.views.stickylistheaders;

public class ExpandableStickyListHeadersListView extends StickyListHeadersListView {
    StickyHeaderAdapterWrapper expandableAdapter;

    public interface AnimExecutor {

    }

    @Override
    public void setAdapter(HeaderAdapter adapter) {
        expandableAdapter = new StickyHeaderAdapterWrapper(adapter);
        super.setAdapter(expandableAdapter);
    }

    @Override
    public StickyHeaderAdapterWrapper getAdapter() {
        // Stays null until setAdapter runs.
        return expandableAdapter;
    }

    public void setAnimExecutor(AnimExecutor executor) {
    }
}

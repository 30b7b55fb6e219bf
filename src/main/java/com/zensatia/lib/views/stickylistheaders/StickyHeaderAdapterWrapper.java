/*
 * Wraps a header adapter and forwards every adapter call to it unchanged except getView. That
 * method also pairs each returned row view with its item id, groups it under its header id, and
 * shows or hides it by whether that header id is in hiddenHeaderIds. Within this class only
 * getView touches those three collections.
 */
package com.zensatia.lib.views.stickylistheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

class StickyHeaderAdapterWrapper extends BaseAdapter implements HeaderAdapter {

	private final HeaderAdapter delegate;
	BiMap<View, Long> viewIds = new BiMap<View, Long>();

	GroupedItemMap<Integer, View> headerCache = new GroupedItemMap<Integer, View>();

	List<Long> hiddenHeaderIds = new ArrayList<Long>();

	StickyHeaderAdapterWrapper(HeaderAdapter delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return delegate.areAllItemsEnabled();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return delegate.getHeaderView(position, convertView, parent);
	}

	@Override
	public long getHeaderId(int position) {
		return delegate.getHeaderId(position);
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	public Object getItem(int position) {
		return delegate.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return delegate.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return delegate.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = delegate.getView(position, convertView, parent);
		// BiMap keeps one pairing per view, so a recycled view's earlier item id is dropped here.
		viewIds.put(view, getItemId(position));
		// The cast keeps only the low 32 bits, so header ids 1 and 4294967297 land in the same
		// group.
		headerCache.put((int) getHeaderId(position), view);
		// Visibility is set on both branches because a recycled view may still carry GONE from an
		// earlier row.
		if (hiddenHeaderIds.contains(getHeaderId(position))) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return delegate.getViewTypeCount();
	}

	@Override
	public boolean hasStableIds() {
		return delegate.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return delegate.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers attach to the delegate, so change notices must come from the delegate rather
		// than from this wrapper.
		delegate.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		delegate.unregisterDataSetObserver(observer);
	}

}

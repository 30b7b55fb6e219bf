/*
 * Groups items under keys and records each item's current key, so filing an item under a new key
 * takes it out of its old group. Lookups go through a KeyMapper that turns keys and items into the
 * objects actually hashed and compared. The no-argument constructor's mapper returns each object
 * unchanged.
 */
package com.zensatia.lib.views.stickylistheaders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class GroupedItemMap<TKey, TItemValue> {

	/*
	 * Interface method for mapping keys and values for quick access
	 */
	interface KeyMapper<TKey, TItemValue> {
		public Object toKey(TKey key);

		public Object toItemKey(TItemValue key);
	}

	LinkedHashMap<Object, List<TItemValue>> itemsByKey = new LinkedHashMap<Object, List<TItemValue>>();
	LinkedHashMap<Object, TKey> keyByItem = new LinkedHashMap<Object, TKey>();

	private KeyMapper<TKey, TItemValue> keyMapper;

	/*
	 * Default constructor
	 */
	GroupedItemMap() {
		this(new KeyMapper<TKey, TItemValue>() {

			@Override
			public Object toKey(TKey key) {
				return key;
			}

			@Override
			public Object toItemKey(TItemValue key) {
				return key;
			}

		});
	}

	GroupedItemMap(KeyMapper<TKey, TItemValue> keyMapper) {
		this.keyMapper = keyMapper;
	}

	public void put(TKey key, TItemValue item) {
		if (itemsByKey.get(keyMapper.toKey(key)) == null) {
			itemsByKey.put(key, new ArrayList<TItemValue>());
		}
		// The item leaves its old list before its new key is recorded; e.g. put(1, v) then put(2,
		// v) leaves {1: [], 2: [v]} and v -> 2, and the emptied list for key 1 stays.
		TKey oldKey = getKey(item);
		if (oldKey != null) {
			itemsByKey.get(keyMapper.toKey(oldKey)).remove(item);
		}
		keyByItem.put(keyMapper.toItemKey(item), key);
		// Duplicates are judged by toItemKey equality; with an unchanged key the item was just
		// removed above, so it is appended again at the end.
		if (!containsItem(itemsByKey.get(keyMapper.toKey(key)), item)) {
			itemsByKey.get(keyMapper.toKey(key)).add(item);
		}
	}

	protected boolean containsItem(List<TItemValue> items, TItemValue item) {
		for (TItemValue item2 : items) {
			if (keyMapper.toItemKey(item2).equals(keyMapper.toItemKey(item))) {
				return true;
			}
		}
		return false;
	}

	public TKey getKey(TItemValue item) {
		return keyByItem.get(keyMapper.toItemKey(item));
	}

}

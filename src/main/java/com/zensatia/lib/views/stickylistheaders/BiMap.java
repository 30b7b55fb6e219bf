/*
 * Keeps a one-to-one pairing in two hash maps, one per direction, which every change updates
 * together.
 */
package com.zensatia.lib.views.stickylistheaders;

import java.util.HashMap;

class BiMap<TKey, TValue> {

	HashMap<TKey, TValue> forwardMap = new HashMap<TKey, TValue>();
	HashMap<TValue, TKey> reverseMap = new HashMap<TValue, TKey>();

	public TValue getValue(TKey key) {
		return forwardMap.get(key);
	}

	public TKey getKey(TValue value) {
		return reverseMap.get(value);
	}

	/**
	 * Clearing both old pairings first keeps the maps mirrored: after put(a, 1) then put(b, 1), a
	 * maps to nothing and 1 maps back to b.
	 */
	public void put(TKey key, TValue value) {
		removeKey(key);
		removeValue(value);
		forwardMap.put(key, value);
		reverseMap.put(value, key);
	}

	public void removeKey(TKey key) {
		if (getValue(key) != null) {
			reverseMap.remove(getValue(key));
		}
		forwardMap.remove(key);
	}

	public void removeValue(TValue value) {
		if (getKey(value) != null) {
			forwardMap.remove(getKey(value));
		}
		reverseMap.remove(value);
	}

}

package com.fenreren.linker.util;

import java.util.LinkedHashMap;

/**
 * A map that keeps the order in which its keys were put.
 */
public class OrderedMap {
	private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<Object, Object>();

	/** @return the value put under key, or null. */
	public Object get(Object key) {
		return entries.get(key);
	}

	public void put(Object key, Object value) {
		entries.put(key, value);
	}

	/** @return the number of keys. */
	public int size() {
		return entries.size();
	}

	/** Copies the values into array, which must hold size() elements at least. */
	public void copyValues(Object[] array) {
		entries.values().toArray(array);
	}
}

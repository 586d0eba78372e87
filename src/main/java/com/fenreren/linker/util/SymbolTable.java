package com.fenreren.linker.util;

import java.util.HashMap;

/**
 * The symbol table: one shared char[] for each name, so that names compare by identity.
 */
public class SymbolTable {
	private final HashMap<String, char[]> names = new HashMap<String, char[]>();

	/** @return the shared array holding the same characters as source[start..start+length). */
	public char[] intern(char[] source, int start, int length) {
		String key = new String(source, start, length);
		char[] shared = names.get(key);
		if (shared == null) {
			names.put(key, shared = key.toCharArray());
		}
		return shared;
	}
}

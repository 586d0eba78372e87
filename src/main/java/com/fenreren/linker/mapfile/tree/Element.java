package com.fenreren.linker.mapfile.tree;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The parsed map file: a tree of elements. The root holds the document's root element.
 */
public class Element {
	/** The element's name, shared through the symbol table; null for the root. */
	public char[] name;
	public final HashMap<String, String> attributes = new HashMap<String, String>();
	public final ArrayList<Element> children = new ArrayList<Element>();
	/** The line where the element starts. */
	public int line;

	public String attribute(String attributeName) {
		String value = attributes.get(attributeName);
		return (value == null) ? "" : value;
	}
}

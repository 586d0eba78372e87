/*
 * Read access to a memory map: its symbol and range names, range lookup by name, and the
 * access-path graph of a symbol.
 */
package com.fenreren.linker.map;

import com.fenreren.tools.graph.IGraph;

public interface IMemoryMap {
	String[] getSymbolNames();
	IGraph findAccessPaths(String symbolName, boolean isDestinationGraph);
	String[] getSectionNames();
	IRange getSection(String name);
}

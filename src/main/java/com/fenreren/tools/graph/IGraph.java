package com.fenreren.tools.graph;

/**
 * A set of nodes taken from the memory map.
 */
public interface IGraph {
	INode[] getNodes();
}

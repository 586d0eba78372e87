package com.fenreren.tools.graph;

/**
 * A node of a graph: the object it stands for and the nodes it references.
 */
public interface INode {
	Object getGeneric();
	INode[] getNexts();
}

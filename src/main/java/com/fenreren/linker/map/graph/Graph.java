package com.fenreren.linker.map.graph;

import com.fenreren.linker.map.Node;
import com.fenreren.tools.graph.IGraph;
import com.fenreren.tools.graph.INode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;

/**
 * A graph: a set of nodes of the memory map, each once.
 */
public class Graph implements IGraph {
	/** The number of nodes less one. */
	public int lastIndex = -1;
	private LinkedHashSet<Node> nodes = new LinkedHashSet<Node>();

	/** @return false when the node was already there. */
	public boolean add(Node node) {
		if (!nodes.add(node)) {
			return false;
		}
		lastIndex++;
		return true;
	}

	/** Fills array, which holds lastIndex + 1 nodes, with the nodes. */
	public void copyNodes(Node[] array) {
		nodes.toArray(array);
	}

	/** @return the nodes of this graph that are not in other. */
	public Graph difference(Graph other) {
		Graph result = new Graph();
		for (Node node : nodes) {
			if (!other.nodes.contains(node)) {
				result.add(node);
			}
		}
		return result;
	}

	/** @return the nodes of this graph that are in other too. */
	public Graph intersection(Graph other) {
		Graph result = new Graph();
		for (Node node : nodes) {
			if (other.nodes.contains(node)) {
				result.add(node);
			}
		}
		return result;
	}

	/** @return the nodes of both graphs. */
	public Graph union(Graph other) {
		Graph result = new Graph();
		for (Node node : nodes) {
			result.add(node);
		}
		for (Node node : other.nodes) {
			result.add(node);
		}
		return result;
	}

	/** Puts the nodes in the order of their names; a block's node by its block's name. */
	public void sort() {
		ArrayList<Node> sorted = new ArrayList<Node>(nodes);
		sorted.sort(Comparator.comparing(Graph::sortName));
		nodes = new LinkedHashSet<Node>(sorted);
	}

	private static String sortName(Node node) {
		return node.getName().isEmpty() ? node.getBlock().getName() : node.getName();
	}

	public INode[] getNodes() {
		return nodes.toArray(new Node[0]);
	}
}

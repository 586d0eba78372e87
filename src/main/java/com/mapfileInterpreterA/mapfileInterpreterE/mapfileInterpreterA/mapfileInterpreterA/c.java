package com.mapfileInterpreterA.mapfileInterpreterE.mapfileInterpreterA.mapfileInterpreterA;

import com.fenreren.linker.map.k;
import com.fenreren.tools.graph.IGraph;
import com.fenreren.tools.graph.INode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;

/**
 * A graph: a set of nodes of the memory map, each once.
 */
public class c implements IGraph {
	/** The number of nodes less one. */
	public int b = -1;
	private LinkedHashSet<k> nodes = new LinkedHashSet<k>();

	/** @return false when the node was already there. */
	public boolean add(k node) {
		if (!nodes.add(node)) {
			return false;
		}
		b++;
		return true;
	}

	/** Fills array, which holds b + 1 nodes, with the nodes. */
	public void a(k[] array) {
		nodes.toArray(array);
	}

	/** @return the nodes of this graph that are not in other. */
	public c a(c other) {
		c result = new c();
		for (k node : nodes) {
			if (!other.nodes.contains(node)) {
				result.add(node);
			}
		}
		return result;
	}

	/** @return the nodes of this graph that are in other too. */
	public c b(c other) {
		c result = new c();
		for (k node : nodes) {
			if (other.nodes.contains(node)) {
				result.add(node);
			}
		}
		return result;
	}

	/** @return the nodes of both graphs. */
	public c c(c other) {
		c result = new c();
		for (k node : nodes) {
			result.add(node);
		}
		for (k node : other.nodes) {
			result.add(node);
		}
		return result;
	}

	/** Puts the nodes in the order of their names; a block's node by its block's name. */
	public void sort() {
		ArrayList<k> sorted = new ArrayList<k>(nodes);
		sorted.sort(Comparator.comparing(c::sortName));
		nodes = new LinkedHashSet<k>(sorted);
	}

	private static String sortName(k node) {
		return node.getName().isEmpty() ? node.getBlock().getName() : node.getName();
	}

	public INode[] getNodes() {
		return nodes.toArray(new k[0]);
	}
}

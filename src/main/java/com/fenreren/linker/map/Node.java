package com.fenreren.linker.map;

import com.fenreren.tools.graph.INode;

import java.util.ArrayList;

/**
 * A node of the memory map: a named symbol, or a block's own node (empty name), whose nexts are
 * the symbols the block defines.
 */
public class Node implements INode, ISymbol {
	final String name;
	final Block block;
	final ArrayList<Node> nexts = new ArrayList<Node>();
	final ArrayList<Node> previous = new ArrayList<Node>();

	Node(String name, Block block) {
		this.name = name;
		this.block = block;
	}

	void reference(Node next) {
		nexts.add(next);
		next.previous.add(this);
	}

	public String getName() {
		return name;
	}

	public IBlock getBlock() {
		return block;
	}

	public Object getGeneric() {
		return this;
	}

	public INode[] getNexts() {
		return nexts.toArray(new Node[0]);
	}
}

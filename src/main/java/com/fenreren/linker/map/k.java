package com.fenreren.linker.map;

import com.fenreren.tools.graph.INode;

import java.util.ArrayList;

/**
 * A node of the memory map: a named symbol, or a block's own node (empty name), whose nexts are
 * the symbols the block defines.
 */
public class k implements INode, ISymbol {
	final String name;
	final b block;
	final ArrayList<k> nexts = new ArrayList<k>();
	final ArrayList<k> previous = new ArrayList<k>();

	k(String name, b block) {
		this.name = name;
		this.block = block;
	}

	void reference(k next) {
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
		return nexts.toArray(new k[0]);
	}
}

package com.fenreren.linker.map;

/** A named symbol and the block that defines it; a block's own node has an empty name. */
public interface ISymbol {
	String getName();
	IBlock getBlock();
}

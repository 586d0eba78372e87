package com.fenreren.linker.map;

/** A block (input section) placed in a memory range. */
public interface IBlock {
	String getName();
	int getImageSize();
	int getDynamicSize();
}

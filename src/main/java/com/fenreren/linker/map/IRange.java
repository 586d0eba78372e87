package com.fenreren.linker.map;

/** A memory range of the target: its name and size in bytes. */
public interface IRange {
	String getName();
	int getSize();
}

package com.fenreren.linker.map.mapfileInterpreterA;

/**
 * createGraphNoRec name pattern...: the graph of the symbols that match the patterns alone.
 */
public class d extends c {
	@Override
	protected boolean recursive() {
		return false;
	}
}

package com.fenreren.linker.map;

import com.fenreren.linker.util.SymbolTable;

/**
 * The names of the map file's elements, entered in each new symbol table beside the names the
 * reader puts in the tree.
 */
public class ElementNames {
	static char[] RANGE, INPUT_UNIT, BLOCK, SYMBOL, REF;

	/** Enters the element names into a new symbol table. */
	public static void enter(SymbolTable symbolTable) {
		RANGE = name(symbolTable, "range");
		INPUT_UNIT = name(symbolTable, "inputUnit");
		BLOCK = name(symbolTable, "block");
		SYMBOL = name(symbolTable, "symbol");
		REF = name(symbolTable, "ref");
	}

	private static char[] name(SymbolTable symbolTable, String name) {
		char[] chars = name.toCharArray();
		return symbolTable.intern(chars, 0, chars.length);
	}
}

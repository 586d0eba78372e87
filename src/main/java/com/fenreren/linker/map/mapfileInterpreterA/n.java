package com.fenreren.linker.map.mapfileInterpreterA;

import com.fenreren.linker.map.ISymbol;
import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.k;

import java.io.PrintStream;

/**
 * listSymbols graph: the symbols of a graph.
 */
public class n extends h {
	public void a(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		for (ISymbol symbol : interpretor.listSymbols(argument(tokens, 1))) {
			output.println(name((k) symbol));
		}
	}
}

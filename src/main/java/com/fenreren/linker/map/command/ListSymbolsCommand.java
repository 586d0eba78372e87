/*
 * Prints the name of each node in a graph, one per line.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.ISymbol;
import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.Node;

import java.io.PrintStream;

/**
 * listSymbols graph: the symbols of a graph.
 */
public class ListSymbolsCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		for (ISymbol symbol : interpretor.listSymbols(argument(tokens, 1))) {
			// The cast to Node lets a block's own node, whose name is empty, print as SECTION_
			// followed by its block's name.
			output.println(name((Node) symbol));
		}
	}
}

package com.fenreren.linker.map.mapfileInterpreterA;

import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.k;
import com.fenreren.tools.graph.INode;

import java.io.PrintStream;

/**
 * printGraph graph: each symbol of a graph with the symbols it references.
 */
public class o extends h {
	public void a(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		for (k node : MapFileInterpretor.collectNodes(interpretor.requireGraph(argument(tokens, 1)))) {
			StringBuilder line = new StringBuilder(name(node)).append(" ->");
			for (INode next : node.getNexts()) {
				line.append(' ').append(name((k) next));
			}
			output.println(line);
		}
	}
}

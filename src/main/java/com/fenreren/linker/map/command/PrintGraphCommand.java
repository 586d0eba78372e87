/*
 * Prints each node of a graph on its own line, followed by every node it references.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.Node;
import com.fenreren.tools.graph.INode;

import java.io.PrintStream;

/**
 * printGraph graph: each symbol of a graph with the symbols it references.
 */
public class PrintGraphCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		for (Node node : MapFileInterpretor.collectNodes(interpretor.requireGraph(argument(tokens, 1)))) {
			// Example: symbol main referencing f and g prints "main -> f g"; a node with no
			// references prints "main ->".
			StringBuilder line = new StringBuilder(name(node)).append(" ->");
			// getNexts reads the node's own references, so referenced nodes outside the graph are
			// printed as well.
			for (INode next : node.getNexts()) {
				line.append(' ').append(name((Node) next));
			}
			output.println(line);
		}
	}
}

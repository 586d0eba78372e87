/*
 * Prints every reference from a node of the first graph to a node of the second, then the number
 * of such references.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.Node;
import com.fenreren.tools.graph.INode;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * reportConnections g1 g2: the references from symbols of g1 to symbols of g2.
 */
public class ReportConnectionsCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		Node[] from = MapFileInterpretor.collectNodes(interpretor.requireGraph(argument(tokens, 1)));
		// The second graph's nodes go into a hash set, so each reference is checked in constant
		// time; Node does not override equals, so membership is by identity.
		HashSet<Node> to = new HashSet<Node>(Arrays.asList(MapFileInterpretor.collectNodes(interpretor.requireGraph(argument(tokens, 2)))));
		int connections = 0;
		for (Node node : from) {
			// Every reference of a first-graph node is tested. Example: for a referencing b and c,
			// with only b in the second graph, this prints "a -> b" and then "1 connection(s)".
			for (INode next : node.getNexts()) {
				if (to.contains(next)) {
					output.println(name(node) + " -> " + name((Node) next));
					connections++;
				}
			}
		}
		// The count is printed even when it is 0.
		output.println(connections + " connection(s)");
	}
}

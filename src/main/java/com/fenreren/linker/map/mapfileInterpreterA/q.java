package com.fenreren.linker.map.mapfileInterpreterA;

import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.k;
import com.fenreren.tools.graph.INode;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;

/**
 * reportConnections g1 g2: the references from symbols of g1 to symbols of g2.
 */
public class q extends h {
	public void a(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		k[] from = MapFileInterpretor.collectNodes(interpretor.requireGraph(argument(tokens, 1)));
		HashSet<k> to = new HashSet<k>(Arrays.asList(MapFileInterpretor.collectNodes(interpretor.requireGraph(argument(tokens, 2)))));
		int connections = 0;
		for (k node : from) {
			for (INode next : node.getNexts()) {
				if (to.contains(next)) {
					output.println(name(node) + " -> " + name((k) next));
					connections++;
				}
			}
		}
		output.println(connections + " connection(s)");
	}
}

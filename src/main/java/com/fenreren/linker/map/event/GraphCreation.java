/*
 * An interpreter event telling that a graph was created, carrying the graph's name and the graph
 * itself.
 */
package com.fenreren.linker.map.event;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.tools.graph.IGraph;

public class GraphCreation extends MapFileInterpretorEvent {
	private static final long serialVersionUID = 1L;
	public final String name;
	public final IGraph graph;

	public GraphCreation(IMapFileInterpretor source, String name, IGraph graph) {
		super(source);
		this.name = name;
		this.graph = graph;
	}
}

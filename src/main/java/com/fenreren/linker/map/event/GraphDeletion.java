/*
 * An interpreter event telling that a graph was removed, carrying the removed graph.
 */
package com.fenreren.linker.map.event;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.tools.graph.IGraph;

public class GraphDeletion extends MapFileInterpretorEvent {
	private static final long serialVersionUID = 1L;
	public final IGraph graph;

	public GraphDeletion(IMapFileInterpretor source, IGraph graph) {
		super(source);
		this.graph = graph;
	}
}

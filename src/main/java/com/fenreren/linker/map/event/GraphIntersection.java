/*
 * Event pairing a result graph with its operand graphs, sent by an interpreter; the operand array
 * is kept as passed, not copied.
 */
package com.fenreren.linker.map.event;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.tools.graph.IGraph;

public class GraphIntersection extends MapFileInterpretorEvent {
	private static final long serialVersionUID = 1L;
	public final IGraph result;
	public final IGraph[] operands;

	public GraphIntersection(IMapFileInterpretor source, IGraph result, IGraph[] operands) {
		super(source);
		this.result = result;
		this.operands = operands;
	}
}

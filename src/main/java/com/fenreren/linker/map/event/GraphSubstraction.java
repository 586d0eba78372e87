/*
 * Event pairing a result graph with a minuend and the subtrahend graphs, sent by an interpreter;
 * the array is kept as passed, not copied.
 */
package com.fenreren.linker.map.event;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.tools.graph.IGraph;

public class GraphSubstraction extends MapFileInterpretorEvent {
	private static final long serialVersionUID = 1L;
	public final IGraph result;
	public final IGraph minuend;
	public final IGraph[] subtrahends;

	/**
	 * Wraps the one subtrahend in a one-element array, so listeners always read an array.
	 */
	public GraphSubstraction(IMapFileInterpretor source, IGraph result, IGraph minuend, IGraph subtrahend) {
		this(source, result, minuend, new IGraph[] { subtrahend });
	}

	public GraphSubstraction(IMapFileInterpretor source, IGraph result, IGraph minuend, IGraph[] subtrahends) {
		super(source);
		this.result = result;
		this.minuend = minuend;
		this.subtrahends = subtrahends;
	}
}

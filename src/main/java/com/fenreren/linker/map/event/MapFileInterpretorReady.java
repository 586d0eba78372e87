/*
 * Event with no data of its own: listeners learn only which interpreter sent it.
 */
package com.fenreren.linker.map.event;

import com.fenreren.linker.map.IMapFileInterpretor;

public class MapFileInterpretorReady extends MapFileInterpretorEvent {
	private static final long serialVersionUID = 1L;

	public MapFileInterpretorReady(IMapFileInterpretor source) {
		super(source);
	}
}

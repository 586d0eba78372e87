/*
 * Base of the interpreter's events: the interpreter is kept as the EventObject source, and
 * EventObject refuses a null source.
 */
package com.fenreren.linker.map.event;

import com.fenreren.linker.map.IMapFileInterpretor;

import java.util.EventObject;

/**
 * What an interpreter tells its IMapFileInterpretorListener2 listeners.
 */
public class MapFileInterpretorEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public MapFileInterpretorEvent(IMapFileInterpretor source) {
		super(source);
	}
}

/*
 * Listens for an interpreter's status changes, each delivered as a MapFileInterpretorEvent or one
 * of its graph subclasses.
 */
package com.fenreren.linker.map;

import com.fenreren.linker.map.event.MapFileInterpretorEvent;

public interface IMapFileInterpretorListener2 {
	void updateStatus(MapFileInterpretorEvent event);
}

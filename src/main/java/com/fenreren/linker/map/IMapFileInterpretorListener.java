package com.fenreren.linker.map;

public interface IMapFileInterpretorListener {
	/** Called each time a visible graph is created, changed or removed. */
	void update(IMapFileInterpretor interpretor);

	default void reset(IMapFileInterpretor interpretor) {
	}
}

package com.fenreren.linker.map;

public interface IMapFileInterpretorListener {
	/** Called each time a visible graph is created, changed or removed. */
	void update(IMapFileInterpretor interpretor);

	/** Called when the listener is added to an interpreter that has analyzed its map file already. */
	default void reset(IMapFileInterpretor interpretor) {
		update(interpretor);
	}
}

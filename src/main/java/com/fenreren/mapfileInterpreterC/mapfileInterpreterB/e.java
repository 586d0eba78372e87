package com.fenreren.mapfileInterpreterC.mapfileInterpreterB;

import ist.generic.error.MilitsaError;

/**
 * The reader itself failed (no XML parser, or the file could not be read).
 */
public class e extends MilitsaError {
	private static final long serialVersionUID = 1L;

	public e(String message) {
		super(message);
	}
}

package com.fenreren.mapfileInterpreterC.mapfileInterpreterB;

import ist.generic.error.MilitsaError;

/**
 * The file is not well-formed XML: b is the offset and c the line where the reader stopped.
 */
public class b extends MilitsaError {
	private static final long serialVersionUID = 1L;
	public int b;
	public int c;

	public b(String message) {
		super(message);
	}

	@Override
	public int line() {
		return c;
	}
}

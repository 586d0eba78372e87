package com.fenreren.linker.mapfile;

import ist.generic.error.MilitsaError;

/**
 * The reader itself failed (no XML parser, or the file could not be read).
 */
public class ReaderError extends MilitsaError {
	private static final long serialVersionUID = 1L;

	public ReaderError(String message) {
		super(message);
	}
}

package com.fenreren.linker.map;

import java.io.File;

/**
 * Thrown when the map file cannot be read; the error itself is recorded in the error handler.
 */
public class InvalidMapFile extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public final File file;

	public InvalidMapFile(File file, String message) {
		super(message);
		this.file = file;
	}
}

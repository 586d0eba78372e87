package com.fenreren.linker.mapfile;

import ist.generic.error.MilitsaError;

/**
 * The file is XML but no map file: its root element is not "map".
 */
public class NotAMapFile extends MilitsaError {
	private static final long serialVersionUID = 1L;

	public NotAMapFile(String message) {
		super(message);
	}
}

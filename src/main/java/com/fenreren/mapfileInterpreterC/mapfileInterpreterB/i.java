package com.fenreren.mapfileInterpreterC.mapfileInterpreterB;

import ist.generic.error.MilitsaError;

/**
 * The file is XML but no map file: its root element is not "map".
 */
public class i extends MilitsaError {
	private static final long serialVersionUID = 1L;

	public i(String message) {
		super(message);
	}
}

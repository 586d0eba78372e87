package com.fenreren.linker.mapfile;

import ist.generic.error.MilitsaError;

/**
 * The file is not well-formed XML: b is the offset and c the line where the reader stopped.
 */
public class XmlSyntaxError extends MilitsaError {
	private static final long serialVersionUID = 1L;
	public int b;
	public int c;

	public XmlSyntaxError(String message) {
		super(message);
	}

	@Override
	public int line() {
		return c;
	}
}

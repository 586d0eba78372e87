package com.fenreren.linker.mapfile;

import ist.generic.error.MilitsaError;

/**
 * The file is not well-formed XML: offset and line tell where the reader stopped.
 */
public class XmlSyntaxError extends MilitsaError {
	private static final long serialVersionUID = 1L;
	public int offset;
	public int line;

	public XmlSyntaxError(String message) {
		super(message);
	}

	@Override
	public int line() {
		return line;
	}
}

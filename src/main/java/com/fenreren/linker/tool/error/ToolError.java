package com.fenreren.linker.tool.error;

import ist.generic.error.MilitsaError;

/**
 * An error of the memory map builder: the map file names what it does not define.
 */
public class ToolError extends MilitsaError {
	private static final long serialVersionUID = 1L;
	private final int line;

	public ToolError(String message) {
		this(message, 0);
	}

	public ToolError(String message, int line) {
		super(message);
		this.line = line;
	}

	@Override
	public int line() {
		return line;
	}
}

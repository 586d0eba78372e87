package com.fenreren.linker.map;

import ist.generic.error.MilitsaError;

/**
 * The error of a command: the interpreter answers "Error: " followed by its text and goes on.
 */
public class CommandError extends MilitsaError {
	private static final long serialVersionUID = 1L;
	private String text = "internal error";

	public CommandError() {
	}

	public CommandError(String text) {
		this.text = text;
	}

	/** A missing or wrong argument, counted from 1 after the command name. */
	public CommandError wrongArgument(int argument) {
		text = "missing or wrong argument " + argument;
		return this;
	}

	public CommandError cannotOpen(String fileName) {
		text = "cannot open file " + fileName;
		return this;
	}

	public CommandError unknownGraph(String graphName) {
		text = "unknown graph " + graphName;
		return this;
	}

	public CommandError internal() {
		text = "internal error";
		return this;
	}

	@Override
	public String text() {
		return text;
	}

	@Override
	public String getMessage() {
		return text;
	}
}

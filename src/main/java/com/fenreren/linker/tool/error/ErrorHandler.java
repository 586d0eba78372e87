package com.fenreren.linker.tool.error;

import ist.generic.error.MilitsaError;
import ist.generic.error.MilitsaErrorHandler;

/**
 * The error handler of a tool: records the errors met while it runs and reports them at the end.
 */
public class ErrorHandler extends MilitsaErrorHandler {

	/** @return true when an error was recorded. */
	public boolean hasErrors() {
		return currentNotification >= 0;
	}

	/** Reports every recorded error on the standard error stream. */
	public void report() {
		for (int i = 0; i <= currentNotification; i++) {
			dump(System.err, allKindOfNotifications[i], i, sources[i], paths[i]);
		}
	}

	/** Records one error found in the given source. */
	public void recordError(char[] source, String path, Throwable error) {
		record(source, path, (error instanceof MilitsaError) ? (MilitsaError) error : new ToolError(error.toString()));
	}
}

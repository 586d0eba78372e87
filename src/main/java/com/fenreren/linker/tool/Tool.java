package com.fenreren.linker.tool;

import com.fenreren.linker.tool.error.ErrorHandler;

/**
 * The base of a command-line tool: its options and its error handler.
 */
public abstract class Tool {
	public Options options;
	public ErrorHandler errorHandler;

	public abstract ErrorHandler createErrorHandler();

	public abstract Options createOptions();

	public abstract void initialize();

	public abstract void run();

	/**
	 * The command-line start: reads the options, runs the tool, reports the recorded errors and
	 * ends with a non-zero exit status when there were any.
	 */
	public void runCommandLine(String[] args) {
		String wrongOptions = this.options.parse(args);
		if (wrongOptions != null) {
			System.err.println(wrongOptions);
			System.err.println(this.options.usage());
			System.exit(2);
		}
		initialize();
		run();
		boolean failure = this.errorHandler.hasErrors();
		this.errorHandler.report();
		if (failure) {
			System.exit(1);
		}
	}
}

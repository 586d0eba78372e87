package com.fenreren.linker.tool;

import com.fenreren.linker.tool.error.ErrorHandler;

/**
 * The base of a command-line tool: its options (a) and its error handler (c_2).
 */
public abstract class Tool {
	public Options a;
	public ErrorHandler c_2;

	public abstract ErrorHandler a();

	public abstract Options b();

	public abstract void initialize();

	public abstract void run();

	/**
	 * The command-line start: reads the options, runs the tool, reports the recorded errors and
	 * ends with a non-zero exit status when there were any.
	 */
	public void a(String[] args) {
		String wrongOptions = this.a.parse(args);
		if (wrongOptions != null) {
			System.err.println(wrongOptions);
			System.err.println(this.a.usage());
			System.exit(2);
		}
		initialize();
		run();
		boolean failure = this.c_2.b();
		this.c_2.a();
		if (failure) {
			System.exit(1);
		}
	}
}

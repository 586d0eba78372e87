package com.fenreren.linker.tool;

/**
 * The options of a tool, given on its command line as pairs "-option value".
 */
public abstract class Options {

	/** @return null when the arguments are right, else what is wrong with them. */
	public String parse(String[] args) {
		for (int i = 0; i < args.length; i += 2) {
			if (i + 1 == args.length) {
				return "Missing value for option " + args[i];
			}
			if (!set(args[i], args[i + 1])) {
				return "Unknown option " + args[i];
			}
		}
		return check();
	}

	/** @return false when the option is unknown. */
	protected abstract boolean set(String option, String value);

	/** @return null when every required option was given, else what is missing. */
	protected abstract String check();

	public abstract String usage();
}

package com.fenreren.linker.map.command;

import com.fenreren.linker.map.CommandError;
import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.Node;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * A command of the interpreter. tokens[0] is the command's name, the arguments follow.
 */
public abstract class Command {

	/** @throws CommandError when an argument is missing or wrong */
	public abstract void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output);

	/** @throws CommandError when there is no argument n */
	protected static String argument(String[] tokens, int n) {
		if (tokens.length <= n) {
			throw new CommandError().wrongArgument(n);
		}
		return tokens[n];
	}

	/** @return the arguments from n on, at least one of them */
	protected static String[] rest(String[] tokens, int n) {
		argument(tokens, n);
		return Arrays.copyOfRange(tokens, n, tokens.length);
	}

	/** @return the name of a node; a block's own node is named SECTION_ and its block's name. */
	protected static String name(Node node) {
		String name = node.getName();
		return name.isEmpty() ? "SECTION_" + node.getBlock().getName() : name;
	}
}

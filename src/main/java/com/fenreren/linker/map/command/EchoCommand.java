/*
 * Prints the arguments of an echo command, joined by spaces.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * echo text...: prints the text.
 */
public class EchoCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		// Tokens after the command name are joined with one space each; with no argument the
		// copied array is empty and an empty line is printed.
		output.println(String.join(" ", java.util.Arrays.copyOfRange(tokens, 1, tokens.length)));
	}
}

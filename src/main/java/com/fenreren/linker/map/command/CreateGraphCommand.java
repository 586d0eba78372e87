package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * createGraph name pattern...: the graph of the symbols that match the patterns and of all that
 * they reference.
 */
public class CreateGraphCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		interpretor.createGraph(argument(tokens, 1), rest(tokens, 2), recursive());
	}

	protected boolean recursive() {
		return true;
	}
}

package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * union name g1 g2...: name = the union of the graphs.
 */
public class UnionCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		interpretor.union(argument(tokens, 1), rest(tokens, 2));
	}
}

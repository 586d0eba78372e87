package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * inter name g1 g2...: name = the intersection of the graphs.
 */
public class InterCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		interpretor.intersection(argument(tokens, 1), rest(tokens, 2));
	}
}

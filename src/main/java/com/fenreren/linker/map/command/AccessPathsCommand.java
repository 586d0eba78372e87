package com.fenreren.linker.map.command;

import com.fenreren.linker.map.CommandError;
import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * accessPaths name symbol [-destination]: the graph of the symbols through which symbol is
 * reached, or with -destination of the symbols it reaches.
 */
public class AccessPathsCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		boolean isDestinationGraph = tokens.length > 3;
		if (isDestinationGraph && !tokens[3].equals("-destination")) {
			throw new CommandError().wrongArgument(3);
		}
		interpretor.accessPaths(argument(tokens, 1), argument(tokens, 2), isDestinationGraph);
	}
}

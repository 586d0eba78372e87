package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * totalImageSize graph [range...] and totalDynamicSize graph [range...]: the size of a graph, each
 * block counted once, in the given ranges only when there are some.
 */
public class TotalSizeCommand extends Command {
	private final boolean image;

	public TotalSizeCommand(boolean image) {
		this.image = image;
	}

	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		String graph = argument(tokens, 1);
		int size;
		if (tokens.length == 2) {
			size = image ? interpretor.getGraphImageSize(graph) : interpretor.getGraphDynamicSize(graph);
		} else {
			String[] ranges = Arrays.copyOfRange(tokens, 2, tokens.length);
			size = image ? interpretor.getGraphImageSize(graph, ranges) : interpretor.getGraphDynamicSize(graph, ranges);
		}
		output.println(size);
	}
}

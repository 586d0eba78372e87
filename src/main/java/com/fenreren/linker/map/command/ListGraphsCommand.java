/*
 * Prints the names of all graphs, one per line, in sorted order.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * listGraphs: lists the graphs by name.
 */
public class ListGraphsCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		String[] names = interpretor.listGraphs();
		// The returned array is sorted in place, in the natural order of strings by UTF-16 code
		// unit, so "Zeta" comes before "alpha".
		Arrays.sort(names);
		for (String name : names) {
			output.println(name);
		}
	}
}

/*
 * Removes the graph named by the first argument.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * removeGraph name: removes a graph.
 */
public class RemoveGraphCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		String name = argument(tokens, 1);
		// Called only to check the name before removing; the graph it returns is not used.
		interpretor.requireGraph(name);
		interpretor.removeGraph(name);
	}
}

package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * listRanges: the name and size of each memory range.
 */
public class ListRangesCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		for (String name : interpretor.listRanges()) {
			output.println(name + " " + interpretor.getRange(name).getSize());
		}
	}
}

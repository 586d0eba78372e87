package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * substract name g g1 g2...: name = g less the other graphs.
 */
public class SubstractCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		interpretor.substract(argument(tokens, 1), argument(tokens, 2), rest(tokens, 3));
	}
}

package com.fenreren.linker.map.mapfileInterpreterA;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * inter name g1 g2...: name = the intersection of the graphs.
 */
public class i extends h {
	public void a(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		interpretor.intersection(argument(tokens, 1), rest(tokens, 2));
	}
}

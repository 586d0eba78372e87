package com.fenreren.linker.map.mapfileInterpreterA;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * substract name g g1 g2...: name = g less the other graphs.
 */
public class r extends h {
	public void a(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		interpretor.substract(argument(tokens, 1), argument(tokens, 2), rest(tokens, 3));
	}
}

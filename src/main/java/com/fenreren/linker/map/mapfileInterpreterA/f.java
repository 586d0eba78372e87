package com.fenreren.linker.map.mapfileInterpreterA;

import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.mapfileInterpreterB.b;

import java.io.File;
import java.io.PrintStream;

/**
 * export format file [full]: writes the graphs and their sizes; full keeps the private graphs.
 */
public class f extends h {
	public void a(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		b format = b.b(argument(tokens, 1));
		File file = new File(argument(tokens, 2));
		boolean full = tokens.length > 3;
		if (full && !tokens[3].equals("full")) {
			throw new com.fenreren.linker.map.f().b(3);
		}
		a(interpretor, format, full, file);
	}

	public void a(MapFileInterpretor interpretor, b format, boolean full, File file) {
		format.a(interpretor, full, file);
	}
}

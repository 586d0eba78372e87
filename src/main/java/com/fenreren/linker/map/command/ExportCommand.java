/*
 * Parses the export command's format name, output file and optional full flag, then hands them to
 * the chosen format, which writes the graphs.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.CommandError;
import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.export.ExportFormat;

import java.io.File;
import java.io.PrintStream;

/**
 * export format file [full]: writes the graphs and their sizes; full keeps the private graphs.
 */
public class ExportCommand extends Command {
	/**
	 * Arguments are read in order, so a missing format is reported as argument 1 before the file
	 * is checked.
	 */
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		ExportFormat format = ExportFormat.forName(argument(tokens, 1));
		File file = new File(argument(tokens, 2));
		boolean full = tokens.length > 3;
		// Only the fourth token is checked: anything but "full" there is rejected as argument 3,
		// and tokens after it are ignored.
		if (full && !tokens[3].equals("full")) {
			throw new CommandError().wrongArgument(3);
		}
		export(interpretor, format, full, file);
	}

	/**
	 * Takes already parsed values, so it can be called without a token array; the writing itself
	 * is left to the format.
	 */
	public void export(MapFileInterpretor interpretor, ExportFormat format, boolean full, File file) {
		format.write(interpretor, full, file);
	}
}

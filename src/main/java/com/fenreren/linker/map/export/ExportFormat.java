package com.fenreren.linker.map.export;

import com.fenreren.linker.map.CommandError;
import com.fenreren.linker.map.MapFileInterpretor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * An export format: CSV, one row a graph with its image and runtime sizes.
 */
public class ExportFormat {
	private static final ExportFormat CSV = new ExportFormat();

	/** @throws CommandError for a format other than CSV */
	public static ExportFormat forName(String name) {
		if (!"CSV".equalsIgnoreCase(name)) {
			throw new CommandError("unknown export format " + name);
		}
		return CSV;
	}

	/**
	 * Writes the graphs by name; full keeps the private graphs, whose names begin with "$".
	 * @throws CommandError when the file cannot be written
	 */
	public void write(MapFileInterpretor interpretor, boolean full, File file) {
		String[] names = interpretor.listGraphs();
		Arrays.sort(names);
		try (PrintStream out = new PrintStream(file, "UTF-8")) {
			out.println("graph,image size,runtime size");
			for (String name : names) {
				if (full || !name.startsWith("$")) {
					out.println(quote(name) + "," + interpretor.getGraphImageSize(name) + "," + interpretor.getGraphDynamicSize(name));
				}
			}
		} catch (FileNotFoundException | java.io.UnsupportedEncodingException e) {
			throw new CommandError("cannot write file " + file.getPath());
		}
	}

	private static String quote(String value) {
		return (value.indexOf(',') < 0 && value.indexOf('"') < 0) ? value : '"' + value.replace("\"", "\"\"") + '"';
	}
}

/*
 * Prints a fixed summary of the interpreter's commands, one command per line with its arguments
 * and what it does.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;

/**
 * help: lists the commands.
 */
public class HelpCommand extends Command {
	/**
	 * The entries are joined with the platform's line separator, so each prints as its own line on
	 * any system. An entry whose text runs past one line goes on in a following entry that starts
	 * with spaces, so it lines up under the description column. The text is only a description:
	 * each command class parses its own arguments, so when a command's arguments or behavior
	 * change, its entry here has to be changed by hand to match. The names listed are the ones the
	 * interpreter is expected to accept, including aliases such as accessPath.
	 */
	private static final String HELP = String.join(System.lineSeparator(),
			"help                                  lists the commands",
			"echo text...                          prints the text",
			"createGraph name pattern...           the graph of the symbols matching the regular expressions and all they reference;",
			"                                      section=regexp (or SECTION_regexp) takes blocks by name",
			"createGraphNoRec name pattern...      the same without what they reference",
			"removeGraph name                      removes a graph",
			"listGraphs                            lists the graphs",
			"listSymbols graph                     lists the symbols of a graph",
			"listSections graph regexp             lists the blocks of a graph whose name matches, with their range, sizes and input unit",
			"listRanges                            lists the memory ranges and their sizes",
			"printGraph graph                      prints each symbol of a graph with the symbols it references",
			"inter name g1 g2...                   name = the intersection of the graphs",
			"union name g1 g2...                   name = the union of the graphs",
			"substract name g g1 g2...             name = g less the other graphs",
			"reportConnections g1 g2               the references from symbols of g1 to symbols of g2",
			"totalImageSize graph [range...]       the image size of a graph, in the given ranges only if any",
			"totalDynamicSize graph [range...]     the runtime size of a graph, in the given ranges only if any",
			"listPadding                           the bytes lost between consecutive blocks of each range",
			"accessPaths name symbol [-destination] name = the symbols through which symbol is reached,",
			"                                      or with -destination the symbols it reaches (also: accessPath)",
			"export CSV file [full]                writes each graph with its sizes; full keeps the private graphs ($...)",
			"exec script                           runs a script, relative to the calling script; quote a name with spaces",
			"exit                                  ends the session",
			"# ...                                 a comment");

	/**
	 * Any arguments after the command name are ignored and not checked.
	 */
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		// println adds one more line separator after the last entry.
		output.println(HELP);
	}
}

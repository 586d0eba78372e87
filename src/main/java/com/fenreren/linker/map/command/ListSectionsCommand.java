/*
 * Lists the blocks of a named graph whose names match a regular expression, sorted by name, each
 * with its range, image and runtime sizes and input unit.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.Block;
import com.fenreren.linker.map.CommandError;
import com.fenreren.linker.map.IBlock;
import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * listSections graph regexp: the blocks of a graph whose name matches, with their range, sizes
 * and input unit.
 */
public class ListSectionsCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		String graph = argument(tokens, 1);
		String regexp = argument(tokens, 2);
		try {
			// Compiled here only so that a bad expression becomes a CommandError before the
			// interpreter is asked; the compiled pattern is not kept.
			Pattern.compile(regexp);
		} catch (PatternSyntaxException e) {
			throw new CommandError("bad regular expression " + regexp);
		}
		IBlock[] blocks = interpretor.listSections(graph, regexp);
		// Blocks are sorted by name, and the stable sort keeps blocks of equal names in the order
		// listSections gave.
		Arrays.sort(blocks, Comparator.comparing(IBlock::getName));
		for (IBlock block : blocks) {
			// The casts need every listed block to be a Block, since its range and input unit are
			// not part of IBlock.
			output.println(block.getName() + " " + ((Block) block).getRange().getName() + " image " + block.getImageSize() + " runtime " + block.getDynamicSize()
					+ " from " + ((Block) block).getInputUnit());
		}
	}
}

/*
 * For each memory range, sorts its blocks by address and reports each positive gap between the end
 * of one block and the start of the next. It then prints the range's sum and, at the end, a total
 * over all ranges. A block ends at its address plus its extent, the larger of its image and
 * runtime sizes.
 */
package com.fenreren.linker.map.command;

import com.fenreren.linker.map.Block;
import com.fenreren.linker.map.MapFileInterpretor;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * listPadding: the bytes lost to alignment between consecutive blocks of each range, from their
 * addresses and sizes, and their total.
 */
public class ListPaddingCommand extends Command {
	public void execute(MapFileInterpretor interpretor, String[] tokens, PrintStream output) {
		long total = 0;
		for (com.fenreren.linker.map.MemoryMap.Range range : interpretor.memoryMapHandler().ranges()) {
			// blocks() copies the range's list into a new array, so sorting it leaves the range's
			// own list in the order the map file gave.
			Block[] blocks = range.blocks();
			Arrays.sort(blocks, Comparator.comparingLong(Block::getAddress));
			long padding = 0;
			// Starting at 1 compares each block with the one before it; a range with zero or one
			// block has no gap and reports 0.
			for (int n = 1; n < blocks.length; n++) {
				// Example: a block at 0x100 with image size 0x10 and runtime size 0x20 ends at
				// 0x120, so a next block at 0x128 gives a gap of 8; overlapping blocks give a
				// negative gap, which is skipped.
				long gap = blocks[n].getAddress() - (blocks[n - 1].getAddress() + blocks[n - 1].extent());
				if (gap > 0) {
					output.println(range.getName() + ": " + gap + " bytes between " + blocks[n - 1].getName() + " and " + blocks[n].getName());
					padding += gap;
				}
			}
			// The per-range line is printed even when the range has no padding.
			output.println(range.getName() + ": " + padding + " bytes of padding");
			total += padding;
		}
		output.println("total: " + total + " bytes of padding");
	}
}

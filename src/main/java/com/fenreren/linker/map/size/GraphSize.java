package com.fenreren.linker.map.size;

import com.fenreren.linker.map.Block;
import com.fenreren.linker.map.CommandError;
import com.fenreren.linker.map.IBlock;
import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.MemoryMap;
import com.fenreren.linker.map.Node;
import com.fenreren.linker.map.graph.Graph;

import java.util.Arrays;
import java.util.IdentityHashMap;

/**
 * Sums the image or runtime sizes of the blocks of a graph into size, each block once, however
 * many of its symbols the graph holds.
 */
public class GraphSize {
	public int size;
	private final boolean image;
	private final char[][] rangeNames;

	/**
	 * @param rangeNames when not null, only the blocks in these ranges count
	 * @throws CommandError for a range that the map file does not define
	 */
	public GraphSize(MapFileInterpretor interpretor, boolean image, char[][] rangeNames) {
		this.image = image;
		this.rangeNames = rangeNames;
		if (rangeNames != null) {
			for (char[] rangeName : rangeNames) {
				if (interpretor.getRange(new String(rangeName)) == null) {
					throw new CommandError("unknown range " + new String(rangeName));
				}
			}
		}
	}

	public void add(Graph graph) {
		IdentityHashMap<IBlock, IBlock> counted = new IdentityHashMap<IBlock, IBlock>();
		for (Node node : MapFileInterpretor.collectNodes(graph)) {
			Block block = (Block) node.getBlock();
			if (counted.put(block, block) == null && inRanges(block)) {
				size += image ? block.getImageSize() : block.getDynamicSize();
			}
		}
	}

	private boolean inRanges(Block block) {
		if (rangeNames == null) {
			return true;
		}
		char[] name = ((MemoryMap.Range) block.getRange()).name();
		for (char[] rangeName : rangeNames) {
			if (Arrays.equals(rangeName, name)) {
				return true;
			}
		}
		return false;
	}
}

package com.fenreren.linker.map.mapfileInterpreterC;

import com.fenreren.linker.map.IBlock;
import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.linker.map.f;
import com.fenreren.linker.map.k;
import com.mapfileInterpreterA.mapfileInterpreterE.mapfileInterpreterA.mapfileInterpreterA.c;

import java.util.Arrays;
import java.util.IdentityHashMap;

/**
 * Sums the image or runtime sizes of the blocks of a graph into b, each block once, however many
 * of its symbols the graph holds.
 */
public class b {
	public int b;
	private final boolean image;
	private final char[][] rangeNames;

	/**
	 * @param rangeNames when not null, only the blocks in these ranges count
	 * @throws f for a range that the map file does not define
	 */
	public b(MapFileInterpretor interpretor, boolean image, char[][] rangeNames) {
		this.image = image;
		this.rangeNames = rangeNames;
		if (rangeNames != null) {
			for (char[] rangeName : rangeNames) {
				if (interpretor.getRange(new String(rangeName)) == null) {
					throw new f("unknown range " + new String(rangeName));
				}
			}
		}
	}

	public void a(c graph) {
		IdentityHashMap<IBlock, IBlock> counted = new IdentityHashMap<IBlock, IBlock>();
		for (k node : MapFileInterpretor.collectNodes(graph)) {
			com.fenreren.linker.map.b block = (com.fenreren.linker.map.b) node.getBlock();
			if (counted.put(block, block) == null && inRanges(block)) {
				b += image ? block.getImageSize() : block.getDynamicSize();
			}
		}
	}

	private boolean inRanges(com.fenreren.linker.map.b block) {
		if (rangeNames == null) {
			return true;
		}
		char[] name = ((com.fenreren.linker.map.h.Range) block.getRange()).name();
		for (char[] rangeName : rangeNames) {
			if (Arrays.equals(rangeName, name)) {
				return true;
			}
		}
		return false;
	}
}

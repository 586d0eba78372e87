/*
 * Plain data for a memory range, its usage and per-graph sizes.
 */
package com.fenreren.mint.editor.models.range;

public class Range {
	
	public String name;
	public int totalMemory;
	public int usedMemory;
	public String[] graphs;
	public int[] graphsSizes;
	public int commonSize;
	
}

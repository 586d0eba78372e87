package com.fenreren.linker.map;

import com.fenreren.linker.map.graph.Graph;
import com.fenreren.tools.graph.IGraph;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The memory map: its ranges, its blocks and its symbols, which graphs are made of.
 */
public class MemoryMap implements IMemoryMap {
	private static final String SECTION_PREFIX = "section=";

	/** A memory range and the blocks placed in it. */
	public static class Range implements IRange {
		final char[] name;
		final int size;
		final ArrayList<Block> blocks = new ArrayList<Block>();

		Range(char[] name, int size) {
			this.name = name;
			this.size = size;
		}

		public String getName() {
			return new String(name);
		}

		public int getSize() {
			return size;
		}

		public char[] name() {
			return name;
		}

		public Block[] blocks() {
			return blocks.toArray(new Block[0]);
		}
	}

	final LinkedHashMap<String, Range> ranges = new LinkedHashMap<String, Range>();
	final ArrayList<Block> blocks = new ArrayList<Block>();
	final LinkedHashMap<String, Node> symbols = new LinkedHashMap<String, Node>();

	/**
	 * Adds to graph the symbols whose name matches pattern, or, for "section=regexp", the nodes of
	 * the blocks whose name matches; recursive adds all that they reference, step by step.
	 * @throws CommandError for a bad regular expression
	 */
	public void addMatching(String pattern, Graph graph, boolean recursive) {
		boolean sections = pattern.startsWith(SECTION_PREFIX);
		Pattern regexp;
		try {
			regexp = Pattern.compile(sections ? pattern.substring(SECTION_PREFIX.length()) : pattern);
		} catch (PatternSyntaxException e) {
			throw new CommandError("bad regular expression " + pattern);
		}
		ArrayDeque<Node> toVisit = new ArrayDeque<Node>();
		if (sections) {
			for (Block block : blocks) {
				if (regexp.matcher(block.name).matches() && graph.add(block.node) && recursive) {
					toVisit.push(block.node);
				}
			}
		} else {
			for (Node symbol : symbols.values()) {
				if (regexp.matcher(symbol.name).matches() && graph.add(symbol) && recursive) {
					toVisit.push(symbol);
				}
			}
		}
		while (!toVisit.isEmpty()) {
			for (Node next : toVisit.pop().nexts) {
				if (graph.add(next)) {
					toVisit.push(next);
				}
			}
		}
	}

	/** Ends the making of a graph: its nodes are put in the order of their names. */
	public void finish(Graph graph) {
		graph.sort();
	}

	public String[] getSymbolNames() {
		return symbols.keySet().toArray(new String[0]);
	}

	/**
	 * @return the symbol and the symbols it is reached through (isDestinationGraph false), or the
	 *         symbol and the symbols it reaches (true)
	 * @throws CommandError for an unknown symbol
	 */
	public IGraph findAccessPaths(String symbolName, boolean isDestinationGraph) {
		Node symbol = symbols.get(symbolName);
		if (symbol == null) {
			throw new CommandError("unknown symbol " + symbolName);
		}
		Graph graph = new Graph();
		graph.add(symbol);
		ArrayDeque<Node> toVisit = new ArrayDeque<Node>();
		toVisit.push(symbol);
		while (!toVisit.isEmpty()) {
			Node node = toVisit.pop();
			for (Node other : isDestinationGraph ? node.nexts : node.previous) {
				if (graph.add(other)) {
					toVisit.push(other);
				}
			}
		}
		finish(graph);
		return graph;
	}

	public String[] getSectionNames() {
		return ranges.keySet().toArray(new String[0]);
	}

	public IRange getSection(String name) {
		return ranges.get(name);
	}

	public Range[] ranges() {
		return ranges.values().toArray(new Range[0]);
	}
}

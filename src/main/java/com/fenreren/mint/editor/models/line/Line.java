/*
 * Builds a tree of memory-using symbols from a linker graph. Each node gets one cached Line
 * holding its symbol name and its block's image and dynamic sizes. A depth-first walk from the
 * graph's root Line fills in the children.
 */
package com.fenreren.mint.editor.models.line;

import com.fenreren.linker.map.IBlock;
import com.fenreren.linker.map.ISymbol;
import com.fenreren.tools.graph.IGraph;
import com.fenreren.tools.graph.INode;

import java.util.Hashtable;
import java.util.Vector;

public class Line {

	public String name;
	
	public int imageSize;
	public int dynamicSize;
	
	public INode[] nexts;
	private Line[] sortedChildren;
	
	private int sortColumnIndex = -1;
	private int sortDirection = -1;

	
	/**
	 * Static and only added to here, so a Line built for a node or graph is returned by every
	 * later lookup.
	 */
	private static Hashtable<Object, Line> linesPool =
		new Hashtable<Object, Line>();
	
	/**
	 * The shared visited list makes each Line a child of only the first parent that reaches it;
	 * nexts A(0,0), B, B give children [B].
	 */
	public void depthFirstVisitor(Vector<Line> visitedLines) {
		int nextsCount = nexts.length;		
		Line[] children = new Line[nextsCount];
		int childrenCpt = 0;
		int i = -1;
		while (++i < nextsCount) {
			INode subNode = nexts[i];
			Line subLine = getLine(subNode);
			if (!visitedLines.contains(subLine)
				&& !(subLine.imageSize == 0 && subLine.dynamicSize == 0)) {
				visitedLines.add(subLine);
				children[childrenCpt++] = subLine;
				subLine.depthFirstVisitor(visitedLines);
			}
		}
		sortedChildren = new Line[childrenCpt];
		System.arraycopy(children, 0, sortedChildren, 0, childrenCpt);
	}
	
	public int getChildrenCount() {
		return sortedChildren.length;
	}
	
	public Line[] getChildren() {
		return sortedChildren;
	}
	
	public static Line getLine(IGraph graph) {
		Line line = linesPool.get(graph);
		if (line != null) {
			return line;
		}
		line = new Line();
		line.nexts = graph.getNodes();
		line.depthFirstVisitor(new Vector<Line>());
		linesPool.put(graph, line);
		return line;
	}
	
	/**
	 * Does not walk successors, so children stay unset until some traversal reaches this line.
	 */
	public static Line getLine(INode node) {
		Line line = linesPool.get(node);
		if (line != null) {
			return line;
		}
		ISymbol symbol = (ISymbol) node.getGeneric();
		String name = symbol.getName();
		line = new Line();
		IBlock block = symbol.getBlock();
		// A nameless symbol in block X becomes SECTION_X.
		if ((name == null || name.length() == 0) && block != null) {
			name = "SECTION_" + block.getName();
		}
		line.name = name;
		if (block != null) {
			line.imageSize = block.getImageSize();
			line.dynamicSize = block.getDynamicSize();
		}
		
		line.nexts = node.getNexts();
		linesPool.put(node, line);
		return line;
	}
}

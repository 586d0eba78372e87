/*
 * Builds a tree of Lines from a graph. Each Line holds a name, an image size, a dynamic size and
 * its outgoing graph nodes. depthFirstVisitor turns those nodes into Lines through the shared
 * LinesPool and keeps, in visit order, only unvisited children with a non-zero size, recursing
 * into each.
 */
package com.fenreren.map.interpreter.editor.models.line;

import com.fenreren.tools.graph.INode;

import java.util.Vector;

public class Line {
    
    public String name;        
    
    public int imageSize;
    
    public int dynamicSize;    
    
    public INode[] nexts;   
    
    private Line[] sortedChildren;
        
    private final LinesPool pool;

    
    public Line(LinesPool pool) {
        this.pool = pool;
    }
    
    
    public int getChildrenCount() {
        // Valid only after depthFirstVisitor has run on this Line, since sortedChildren is null
        // until then.
        return this.sortedChildren.length;
    }
    
    
    public Line[] getChildren() {
        return this.sortedChildren;
    }
    
    
    protected void depthFirstVisitor(Vector<Line> visitedLines ) {
        final int nextsCount = nexts.length;
        final Line[] children = new Line[nextsCount];
        
        int childrenCpt = 0;
        int i = -1;
        while (++i < nextsCount) {
            Line line = this.pool.getLine( nexts[i] );
            // The visited vector is shared by the whole walk, so a Line reached from two parents
            // appears only under the first one. Zero-size Lines are never marked visited and are
            // dropped with their subtree.
            if (!visitedLines.contains( line ))
                if (line.imageSize!=0 || line.dynamicSize!=0) {
                    visitedLines.add( line );
                    children[childrenCpt++] = line;
                    line.depthFirstVisitor( visitedLines );
                }
        }
        
        // Create the final Array: resize the previous Array to the retained children
        Line[] sortedChildren   = new Line[childrenCpt];        
        // Trims the scratch array to the kept children: 5 nexts with 2 kept gives an array of
        // length 2.
        System.arraycopy( children, 0, sortedChildren, 0, childrenCpt );
        this.sortedChildren = sortedChildren;
    }
}

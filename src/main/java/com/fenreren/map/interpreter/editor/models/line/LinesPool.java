/*
 * Caches one Line per graph or graph node in a hashtable keyed by that object, so repeated lookups
 * return the same instance and the visited check in Line works by identity. getLine(IGraph) makes
 * a root whose nexts are the graph's nodes and walks it once. getLine(INode) fills a Line from the
 * node's symbol and block without walking; the walk calls it for each child.
 */
package com.fenreren.map.interpreter.editor.models.line;

import com.fenreren.linker.map.IBlock;
import com.fenreren.linker.map.ISymbol;
import com.fenreren.tools.graph.IGraph;
import com.fenreren.tools.graph.INode;

import java.util.Hashtable;
import java.util.Vector;

public class LinesPool {
    
    private final Hashtable<Object, Line> pool  = new Hashtable<Object, Line>();

    
    public Line getLine(IGraph graph) {
        Line line = this.pool.get( graph );
        if (line!=null) return line;        
        
        line = new Line( this );
        
        line.nexts   = graph.getNodes();
        // Each graph gets a fresh visited vector, so Lines shared between two graphs' trees are
        // walked again for the second graph.
        line.depthFirstVisitor( new Vector<Line>() );
        
        // The root is stored only after its walk completes.
        this.pool.put( graph, line );
        
        return line;
    }
    

    protected Line getLine(INode node) {
        Line line = this.pool.get( node );
        if (line!=null) return line;

        // The node's generic payload must be an ISymbol, or this cast throws ClassCastException.
        ISymbol symbol = (ISymbol) node.getGeneric();        
        String name = symbol.getName();
        
        line = new Line( this );
        IBlock block = symbol.getBlock();
        // A symbol without a name is labelled "SECTION_" followed by its block's name, if it has one.
        if ((name==null || name.length()==0) && block!=null) name = "SECTION_"+block.getName();
        line.name         = name;
        
        // Without a block both sizes stay 0, so the walk in Line drops this node.
        if (block!=null) { 
            line.imageSize   = block.getImageSize();            
            line.dynamicSize = block.getDynamicSize();
        }
        
        line.nexts = node.getNexts();
        
        this.pool.put( node, line );
        return line;
    }
}

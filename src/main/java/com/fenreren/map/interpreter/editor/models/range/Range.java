/*
 * Data holder for a named range: graph names, a sizes array, and total, used and common memory
 * figures, with no behavior.
 */
package com.fenreren.map.interpreter.editor.models.range;

public class Range {
    
    public String name;
    
    public String[] graphs;
    public int[] graphsSizes;
    
    public int totalMemory;
    public int usedMemory;
    
    public int commonSize;  
    
}

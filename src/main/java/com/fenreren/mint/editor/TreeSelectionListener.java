/*
 * Receives names of selected top-level graphs and child symbols.
 */
package com.fenreren.mint.editor;

public interface TreeSelectionListener {

	public void selected(String[] graphs, String[] symbols);

}

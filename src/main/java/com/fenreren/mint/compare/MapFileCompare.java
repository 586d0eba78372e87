package com.fenreren.mint.compare;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Appelée quand on déclenche une comparaison de deux fichiers mapfiles
 * @see MapFileMergeViewer
 */
public class MapFileCompare implements IViewerCreator {

	/**
	 * reférence vers une vue
	 * mehode remonte totue seule a eclipse
	 * @see MapFileMergeViewer
	 */
	public Viewer createViewer(Composite parent, CompareConfiguration config) {
		// Every call builds a new viewer on the given parent and configuration. Nothing is cached
		// between comparisons.
		return new MapFileMergeViewer(parent, config);
	}

}

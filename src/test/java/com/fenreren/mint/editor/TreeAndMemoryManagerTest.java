/*
 * Puts a tree viewer and a memory panel on one Shell, runs an interpreter on the example map and
 * its mapping script, and registers both managers as listeners afterwards. The test then checks
 * the tree rows, child rows, the memory panel's labels for two selected graphs and for one, and a
 * graph added later. Pending events are drained after each interpreter change so listener updates
 * are applied before asserting. The shell is disposed in finally so its widgets are released even
 * when an assertion fails.
 */
package com.fenreren.mint.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.mint.Format;
import com.fenreren.mint.Graphics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The editors' tree and memory panel, fed by a real interpreter running the stand-in platform's
 * mapping script, on a Shell (needs a display: xvfb-run).
 */
public class TreeAndMemoryManagerTest {

	/**
	 * Collects depth first each CLabel's text and a marker per SelectionCanvas, descending into
	 * other composites; any other control adds nothing.
	 */
	static List<String> texts(Control control, List<String> texts) {
		if (control instanceof CLabel) {
			texts.add(((CLabel) control).getText());
		} else if (control instanceof SelectionCanvas) {
			texts.add("(split bar)");
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts(child, texts);
			}
		}
		return texts;
	}

	/**
	 * Columns 0 to 2 hold the name, image size and runtime size, e.g. "CODE", "720 B", "0 B".
	 */
	static List<String> row(TreeItem item) {
		return Arrays.asList(item.getText(0), item.getText(1), item.getText(2));
	}

	@Test
	public void treeShowsTheGraphsAndASelectionFillsTheMemoryPanel() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			TreeViewer viewer = new TreeViewer(shell, SWT.MULTI);
			TreeManager treeManager = new TreeManager(viewer);
			Composite memory = new Composite(shell, SWT.NONE);
			MemoryManager memoryManager = new MemoryManager(memory);
			treeManager.addTreeSelectionListener(memoryManager);
			MapFileInterpretor interpretor = new MapFileInterpretor();
			interpretor.initialize(new File("examples/example.map"), new ByteArrayInputStream("exec stubs/platform/scripts/mappingScript.mms\n".getBytes()),
					new ByteArrayOutputStream());
			interpretor.launch();
			// as the editors do: the listeners come once the script has run, and are reset to its graphs
			interpretor.addIMapFileInterpretorListener(treeManager);
			interpretor.addIMapFileInterpretorListener(memoryManager);
			// readAndDispatch returns false once no event waits, so the loop ends after all queued
			// updates are applied.
			while (display.readAndDispatch()) {
			}

			Tree tree = viewer.getTree();
			assertEquals(4, tree.getItemCount());
			assertEquals(Arrays.asList("APPLICATION", "816 B", "336 B"), row(tree.getItem(0)));
			assertEquals(Arrays.asList("CODE", "720 B", "0 B"), row(tree.getItem(1)));
			assertEquals(Arrays.asList("CONSTANTS", "32 B", "0 B"), row(tree.getItem(2)));
			assertEquals(Arrays.asList("RUNTIME_DATA", "64 B", "336 B"), row(tree.getItem(3)));
			// Repeated calls for the same key must give the same image object.
			assertSame(Graphics.getImage(display, "CODE"), Graphics.getImage(display, "CODE"));
			// Copy Name with no row selected copies nothing
			tree.getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
			// Children appear once the CODE row is expanded: three sections, the first .text.main
			// at 120 B.
			viewer.setExpandedState(tree.getItem(1).getData(), true);
			TreeItem[] code = tree.getItem(1).getItems();
			assertEquals(Arrays.asList("SECTION_.text.main", "120 B", "0 B"), row(code[0]));
			assertEquals(3, code.length);

			// Selecting CODE and RUNTIME_DATA fills the panel with three labels, each followed by
			// a split bar.
			tree.setSelection(new TreeItem[] { tree.getItem(1), tree.getItem(3) });
			tree.notifyListeners(SWT.Selection, new Event());
			assertEquals(Arrays.asList("RAM: 64 B / 4.0 KB", "(split bar)", "FLASH: 720 B / 32.0 KB", "(split bar)", "RAM: 336 B / 4.0 KB", "(split bar)"),
					texts(memory, new ArrayList<String>()));
			// memory > scrolled composite > panels > "Image Sizes" panel > its title
			Font titleFont = ((Composite) ((Composite) ((Composite) memory.getChildren()[0]).getChildren()[0]).getChildren()[0]).getChildren()[0].getFont();
			// Selecting only CONSTANTS rebuilds the panel, so the earlier title's font must be
			// disposed.
			tree.setSelection(tree.getItem(2));
			tree.notifyListeners(SWT.Selection, new Event());
			assertEquals(Arrays.asList("FLASH: 32 B / 32.0 KB"), texts(memory, new ArrayList<String>()));
			assertTrue(titleFont.isDisposed());
			// the panel's graphs are private and removed again
			assertEquals(5, interpretor.listGraphs().length);
			// The tree keeps its rows sorted by name, so EXTRA lands at index 3, between CONSTANTS
			// and RUNTIME_DATA.
			interpretor.createGraph("EXTRA", new String[] { "printf" }, true);
			while (display.readAndDispatch()) {
			}
			assertEquals(Arrays.asList("EXTRA", "464 B", "64 B"), row(tree.getItem(3)));
		} finally {
			// Disposing the shell releases the tree, the panel and their resources.
			shell.dispose();
		}
	}

	@Test(timeout = 20000)
	public void percentagesOfNegativeValues() {
		// One fraction digit keeps the sign: -1.5f gives "-1.5".
		assertEquals("-1.5", Format.format(-1.5f, 1));
	}
}

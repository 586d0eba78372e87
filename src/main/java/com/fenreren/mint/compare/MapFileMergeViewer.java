package com.fenreren.mint.compare;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.linker.map.IMapFileInterpretorListener;
import com.fenreren.mint.Activator;
import com.fenreren.mint.IErrorHandler;
import com.fenreren.mint.MapfileLoader;
import com.fenreren.mint.console.CommandStream;
import com.fenreren.mint.console.MapfileConsole;
import com.fenreren.mint.editor.TreeManager;
import com.fenreren.mint.editor.models.line.Line;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ResourceBundle;
import java.util.Stack;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.ResourceNode;
import org.eclipse.compare.contentmergeviewer.ContentMergeViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PartInitException;

/**
 * Compare deux mapfiles.
 */
public class MapFileMergeViewer extends ContentMergeViewer implements
		TreeListener, IMapFileInterpretorListener, IErrorHandler {

	/**
	 * durée (ms) sans mise à jour des arbres avant de considérer le
	 * chargement terminé.
	 * 
	 * @see update(IMapFileInterpretor)
	 */
	private static final int TIMEOUT = 1000;

	/**
	 * zones gauche et droite de la comparaison
	 */
	private Composite[] areas;

	private TreeViewer leftTreeViewer;

	private TreeViewer rightTreeViewer;

	private Tree left, right;

	/**
	 * ContentMergeViewer reads its action and label texts from this bundle, so the name must
	 * resolve on the class path.
	 */
	private static final String BUNDLE_NAME = "org.eclipse.compare.contentmergeviewer.TextMergeViewerResources";

	/**
	 * These colours are created once, at class initialisation, from the current display. The class
	 * must therefore first be loaded on an SWT UI thread. All viewer instances share them.
	 */
	private static final Color added = new Color(Display.getCurrent(),192,192,255);
	private static final Color smaller = new Color(Display.getCurrent(),192,255,192);
	private static final Color bigger = new Color(Display.getCurrent(),255,192,192);

	/**
	 * Holds the time of the latest update from either interpreter, or of the start of the load in
	 * updateContent, which busy-waits on it.
	 */
	private volatile long timeout;

	/**
	 * @param parent
	 *            : parent de la vue de comparaison
	 * @param config
	 *            : configuration de la comparaison
	 */
	public MapFileMergeViewer(Composite parent, CompareConfiguration config) {
		// buildControl has ContentMergeViewer call createControls, so areas and both trees exist
		// only after this line.
		super(SWT.NONE, ResourceBundle.getBundle(BUNDLE_NAME), config);
		buildControl(parent);
	}

	/** inutile ici mais doit implémenter la fonction virtuelle */
	@Override
	protected void copy(boolean leftToRight) {
		/***
		 * non supporté 
		 */
	}

	/**
	 * Créé l'arbre de mapfile des 2 côtés
	 * 
	 * @param composite
	 *            : parent des arbres
	 * @see MapFileMergeViewer(Composite, CompareConfiguration)
	 */
	protected void createControls(Composite composite) {
		// Index 0 is the left side and index 1 the right, matching showError. Each tree is
		// created inside its area, which handleResizeLeftRight places.
		areas = new Composite[] { new Composite(composite, SWT.NONE),
				new Composite(composite, SWT.NONE) };

		final GridLayout layout = new GridLayout(1, true);
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;

		areas[0].setLayout(layout);
		areas[1].setLayout(layout);

		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        leftTreeViewer = new TreeViewer(areas[0], SWT.BORDER
                | SWT.V_SCROLL | SWT.MULTI);
        rightTreeViewer = new TreeViewer(areas[1], SWT.BORDER
                | SWT.V_SCROLL | SWT.MULTI);
        left = leftTreeViewer.getTree();
        right = rightTreeViewer.getTree();
        left.setLayoutData(data);
        right.setLayoutData(data);
        left.addTreeListener(this);
        right.addTreeListener(this);
        // sync des scroll bars
        left.getVerticalBar().addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                final TreeItem twin = locateItemMatching(right,
                        left.getTopItem());
                if (twin != null) {
                    right.setTopItem(twin);
                }
            }

        });
        right.getVerticalBar().addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                final TreeItem twin = locateItemMatching(left,
                        right.getTopItem());
                if (twin != null) {
                    left.setTopItem(twin);
                }
            }

        });
    }

	/** inutile ici mais doit implémenter la fonction virtuelle */
	@Override
	protected byte[] getContents(boolean left) {
		return null;
	}

	/** inutile ici mais doit implémenter la fonction virtuelle */
	@Override
	protected void handleResizeAncestor(int x, int y, int width, int height) {
	}

	/**
	 * appelé lors du redimentionnement d'une rubrique permet de redimmentioner
	 * les 2 zones (map-file)
	 */
	@Override
	protected void handleResizeLeftRight(int x, int y, int leftWidth,
			int centerWidth, int rightWidth, int height) {
		// centerWidth is not used. The right area starts right after leftWidth.
		areas[0].setBounds(x, y, leftWidth, height);
		x += leftWidth;
		areas[1].setBounds(x, y, rightWidth, height);
	}

	/**
	 * ResourceNode est un abstration d'un fichier (mapfile)
	 * 
	 * @param une
	 *            reference vers un mapfile et son contenu
	 * @return le fichier
	 */
	private File getFileFrom(ResourceNode resource) {
		return resource.getResource().getLocation().toFile();
	}

	@Override
	protected void updateContent(Object ancestor, Object leftText,
			Object rightText) {
		// Both sides are required. If either is null, nothing is loaded and the trees keep their
		// previous content.
		if (leftText == null || rightText == null) {
			return;
		}

		// Both inputs must be ResourceNode instances, or the cast throws.
		File[] files = new File[] { getFileFrom((ResourceNode) leftText),
				getFileFrom((ResourceNode) rightText) };

		IMapFileInterpretor interleft = null;
		IMapFileInterpretor interright = null;

		// One console serves both loads, each side with its own command stream read from it, so
		// that each interpreter runs its own mapping script. The console takes its name from the
		// left file.
		MapfileConsole console = Activator.getDefault().createConsole(
				files[0].getName());
		timeout = System.currentTimeMillis();
		CommandStream commandStream = null;
		CommandStream rightCommandStream = null;
		try {
			commandStream = new CommandStream(console.getInputStream());
			rightCommandStream = new CommandStream(console.getInputStream());
			TreeManager treeManager = new TreeManager(leftTreeViewer);
			TreeManager treeManager2 = new TreeManager(rightTreeViewer);
			// Each side loads on its own. A failure shows an error in that side's area, its
			// interpreter stays null, and the other side still loads.
			try {
				interleft = MapfileLoader.init(files[0], console,
						commandStream, this);
				interleft.addIMapFileInterpretorListener(treeManager);
				interleft.addIMapFileInterpretorListener(this);
			} catch (PartInitException e) {
				showError(true, e);
			}
			try {
				interright = MapfileLoader.init(files[1], console,
						rightCommandStream, this);
				interright.addIMapFileInterpretorListener(treeManager2);
				interright.addIMapFileInterpretorListener(this);
			} catch (PartInitException e) {
				showError(false, e);
			}
			
			/* Synchronized sort */
            Listener sortListener = new Listener() {                
                @Override
                public void handleEvent(Event event) {
                    TreeColumn selectedColumn = (TreeColumn) event.widget;
                    int direction = left.getSortDirection();
                    right.setSortDirection(direction);
                    int i = right.getColumnCount();
                    while (--i >= 0) {
                        if (right.getColumn(i).getText().equals(selectedColumn.getText())) {
                            break;
                        }
                    }
                    right.setSortColumn(right.getColumn(i));
                    treeManager2.setSortOrder(i, direction);
                }
            };          
            // Only columns that exist at this point get the listener. Columns added later do not
            // sort in step.
            TreeColumn[] cols = left.getColumns();
            int i = cols.length;
            while (--i>=0) {
                cols[i].addListener(SWT.Selection, sortListener);
            }
            
            /* Synchronized sort */
            sortListener = new Listener() {                
                @Override
                public void handleEvent(Event event) {
                    TreeColumn selectedColumn = (TreeColumn) event.widget;
                    int direction = right.getSortDirection();
                    left.setSortDirection(direction);
                    int i = left.getColumnCount();
                    while (--i >= 0) {
                        if (left.getColumn(i).getText().equals(selectedColumn.getText())) {
                            break;
                        }
                    }
                    left.setSortColumn(left.getColumn(i));
                    treeManager.setSortOrder(i, direction);
                }
            };          
            cols = right.getColumns();
            i = cols.length;
            while (--i>=0) {
                cols[i].addListener(SWT.Selection, sortListener);
            }
			// cette attente bloque la compare page
			// il n'y a pas d'alternative propre.
			// le thread de l'affichage ne peut etre utilisé pour l'arbre

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		    // This runs even after an IOException. It exits once TIMEOUT ms have passed since the
		    // latest update, or since the start if none arrives. For example, a last update at t
		    // exits at t+1000 ms, and each new update pushes that moment back.
		    while (System.currentTimeMillis() - timeout < TIMEOUT) {
		        Thread.yield();
		    }
			if (commandStream != null) {
				// The exit command is sent after the wait; it is read after the mapping script.
				commandStream.exec("exit");
				commandStream.close();
			}
			if (rightCommandStream != null) {
				rightCommandStream.exec("exit");
				rightCommandStream.close();
			}
		}

		Activator.getDefault().closeConsole(console);

	}

    @Override
    public void treeCollapsed(TreeEvent e) {
        treeCollapsedOrExpanded(e, false);
    }

    @Override
    public void treeExpanded(TreeEvent e) {
        treeCollapsedOrExpanded(e, true);
        final TreeItem item = (TreeItem) e.item;
        // Only expansion colours items. Collapsing leaves the existing backgrounds as they are.
        compareAndHighlight(item, true);
    }

    @Override
    public void update(IMapFileInterpretor interpretor) {
        // Both interpreters report here, so the wait lasts until neither has updated for TIMEOUT
        // ms.
        timeout = System.currentTimeMillis();
    }
    
    private void compareAndHighlight(TreeItem item, boolean recurse) {
        // Twins are paired by the first-column text of every ancestor, not by position.
        final TreeItem twin = locateItemMatching(
                (item.getParent() == left ? right : left), item);
        
        // New
        if (twin == null) {
            item.setBackground(added);
        }
        
        // compare
        else {
            // "Smaller" means strictly smaller on both sizes. For example, item 100/20 against
            // twin 120/30 gives item smaller and twin bigger. Item 150/20 against 100/30 gives
            // item bigger, because one larger size is enough. Index 0 is the expanded item, which
            // may sit in either tree.
            final Line[] lines = new Line[]{(Line) item.getData(), (Line) twin.getData()};
            // Modif
            if (lines[1] != null && lines[0] != null) {
                // Among 2 modifs : the left one is the smallest
                if (lines[0].imageSize <= lines[1].imageSize
                        && lines[0].dynamicSize <= lines[1].dynamicSize) {
                    // one of the sizes is unchanged: nothing to highlight here, the children
                    // are still compared
                    if (lines[0].imageSize < lines[1].imageSize
                            && lines[0].dynamicSize < lines[1].dynamicSize) {
                        item.setBackground(smaller);
                        twin.setBackground(bigger);
                    }
                }
                
                // Among 2 modifs : the left one is bigger on at least one size
                else {
                    item.setBackground(bigger);
                    twin.setBackground(smaller);
                }
            }
            // Removed
            else {
                if (lines[1] == null) {
                    // A null Line on one side colours only that side's item.
                    twin.setBackground(new Color(item.getDisplay(), 255, 255, 0));
                }
                if (lines[0] == null) {
                    item.setBackground(new Color(item.getDisplay(), 255, 0, 0));
                }
            }
        }
        
        if (recurse) {
            final TreeItem[] children = item.getItems();
            // Children recurse only if they are themselves expanded, so collapsed subtrees are
            // left uncoloured.
            for (int i = children.length; --i >= 0;) {
                compareAndHighlight(children[i], children[i].getExpanded());
            }                
        }
    }
	
	/**
	 * Expanding or collapsing in one tree does the same to the twin in the other. Programmatic
	 * setExpanded sends no TreeEvent, so the two trees do not bounce events back and forth.
	 */
	private void treeCollapsedOrExpanded(final TreeEvent e, final boolean expanded) {
        final Tree source = (Tree) e.getSource();
		final Tree dest = (source == left) ? right : left;
		final TreeItem item = (TreeItem) e.item;
		
		final TreeItem twin = locateItemMatching(dest, item);
		if (twin == null) {
			return;
		}
		
		/**
		 * Pas d'event on le fait a la main, par le viewer, qui crée les enfants du jumeau
		 */
		((dest == left) ? leftTreeViewer : rightTreeViewer).setExpandedState(twin.getData(), expanded);
		dest.setTopItem(twin);
	}

	/**
	 * recherche le noeud matching
	 * @param dest : arbre dans lequel chercher le noeud correspondant
	 * @param item : item sur lequel on a cliqué
	 * @return noeud matchant item apd l'arborescence racine si le noeuf est vide ou si il n'existe pas
	 * null
	 */
	private TreeItem locateItemMatching(Tree dest, TreeItem item) {
		// item must be non-null, because an empty path would make peek throw.
		final TreeItem[] items = dest.getItems();

		// Pushing from the leaf upward leaves the root's text on top of the stack, ready to be
		// matched first.
		final Stack<String> path = new Stack<String>();
		while (item != null) {
			path.push(item.getText());// empile les noms les uns au dessus des autres dans l'ordre de l'arborescence
			item = item.getParentItem();// remonte l'arborescence
		}

		return locateItemMatching(dest, items, path);
	}

	/**
	 * path est la chaine de vers l'item selectioné on commence par les noms les plus profond en dernier en haut de la pile
	 * recursif
	 * 
	 * @param dest
	 * @param items
	 * @param path
	 * @return
	 */
	private TreeItem locateItemMatching(Tree dest, TreeItem[] items,
			Stack<String> path) {
		String name = path.peek();// item en haut de la pile
		// Siblings are scanned from last to first, so with duplicate names the later sibling is
		// tried first.
		for (int i = items.length; --i >= 0;) {
			if (name.equals(items[i].getText())) {
				path.pop();// on trouve l'item au bon nom on depile le nom
				if (path.empty()) {// on est arrivé sur un feuille de l'arborescence donc on a selectionné une variable et non un état
					// en a pu rencontrer une noeud avec l'equivalent correspondant a gauche et a droite
					return items[i];
				}
				
				// Children that are not yet present end the search with null, even though part of
				// the path is still unmatched. The name goes back on the path for the caller.
				if (items[i].getItemCount() == 0) {// on est sur un noeud vide donc on s'arrete la enfin d'être comparé
					path.push(name);
					return null;
				}
				
				TreeItem item = locateItemMatching(dest, items[i].getItems(),
						path);// on recurse
				if (item != null) {
					return item;
				}
				path.push(name);// a sibling of the same name may hold the rest of the path
			}
		}
		return null;
	}

	private void showError(boolean side, final PartInitException e) {
		// true selects the left area.
		final Composite parent = areas[side ? 0 : 1];
		final Label warning = new Label(parent, SWT.CENTER | SWT.BORDER);
		final GridData warningData = new GridData(SWT.FILL,SWT.TOP, true,false);
		Font font = warning.getFont();
		FontData fontData = font.getFontData()[0];
		// Each call creates a new bold variant of the label's current font.
		final Font boldFont = new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD);
		warning.setFont(boldFont);
		warning.addDisposeListener(ev -> boldFont.dispose());
		warning.setLayoutData(warningData);
		warning.setBounds(parent.getBounds());
		warning.setText(e.toString());
		warning.addMouseListener(new MouseListener() {
			// The first click shows the full stack trace, left-aligned in the normal font. The
			// next click restores the one-line message in bold.
			boolean expand = true;
			
			@Override
			public void mouseUp(MouseEvent e) {
				
			}
			
			@Override
			public void mouseDown(MouseEvent ev) {
				if (expand) {
					final StringWriter trace = new StringWriter();
					PrintWriter output = new PrintWriter(trace);
					e.printStackTrace(output);
					warning.setText(trace.toString());
					warning.setAlignment(SWT.LEFT);
					warning.setFont(font);
					expand = false;
				} else {
					warning.setText(e.toString());
					warning.setFont(boldFont);
					expand = true;
				}
				parent.layout();
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				
			}
		});
	}

	/**
	 * Loader errors are dropped here. Load failures appear only through showError.
	 */
	@Override
	public void errorOccurs(String errorMessage) {
		// erreurs ignorées dans la vue de comparaison
	}
}

/*
 * Shows map-file graphs as top-level rows of a sortable three-column JFace tree, with each row's
 * children supplied by its Line. The map-file interpretor drives it through update and reset,
 * which rebuild the root array and queue a refresh. Header clicks set the sort column and
 * direction that the comparator reads. Selection changes split the selected rows into graph names
 * and symbol names for registered TreeSelectionListeners. Context-menu actions send SWT.SetData
 * events for the affected items before changing their expansion.
 */
package com.fenreren.mint.editor;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.linker.map.IMapFileInterpretorListener;
import com.fenreren.mint.Format;
import com.fenreren.mint.Graphics;
import com.fenreren.mint.editor.models.line.Line;
import com.fenreren.tools.graph.IGraph;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Serves both as the interpretor listener and as the viewer's content provider, so the lines array
 * is the single source of root rows.
 */
public class TreeManager implements IMapFileInterpretorListener, ITreeContentProvider {
    private final Tree                     tree;
    /**
     * Root rows; set to an empty array in the constructor and replaced as a whole by update, never
     * edited in place.
     */
    private Line[]                         lines;
    /**
     * Defaults to 0, the NAME column, which matches the initial header indicator set in the
     * constructor.
     */
    private int                            sortColumnIndex;
    /**
     * Defaults to 0, which is not SWT.UP, so the comparator starts in its unreversed order.
     */
    private int                            sortDirection;
    /**
     * Null until the first listener is added; grows by one slot per registration.
     */
    private TreeSelectionListener[]        selectionListeners;
    private TreeViewer                     treeViewer;

    class TreeLabelProvider extends CellLabelProvider implements ILabelProvider {
        /**
         * Column indices follow the order in which the constructor creates the TreeColumns; the
         * comparator, tooltip and copy action rely on this.
         */
        private static final int NAME         = 0;
        private static final int IMAGE_SIZE   = 1;
        private static final int DYNAMIC_SIZE = 2;

        private final Image      NodeImage;

        TreeLabelProvider() {
            this.NodeImage = Graphics.getImage(tree.getDisplay(), "SYMBOLS");
        }
        public void update(ViewerCell cell) {
            Line line = (Line) cell.getElement();
            int columnIndex = cell.getColumnIndex();
            switch (columnIndex) {
                case NAME:
                    // Top-level rows have no parent item and get an image looked up by their own
                    // name; every child row shares NodeImage.
                    TreeItem parentItem = ((TreeItem) cell.getItem()).getParentItem();
                    if (parentItem == null) {
                        cell.setImage(Graphics.getImage(tree.getDisplay(), line.name));
                    } else {
                        cell.setImage(this.NodeImage);
                    }
                    cell.setText(line.name);
                    break;
                case IMAGE_SIZE:
                    cell.setText(Format.formatSize(line.imageSize, 1));
                    break;
                case DYNAMIC_SIZE:
                    cell.setText(Format.formatSize(line.dynamicSize, 1));
                    break;
                default:
                    break;
            }
        }

        /**
         * Unlike update, this looks the image up by name for every element, including child rows.
         */
        public Image getImage(Object element) {
            Line line = (Line) element;
            return Graphics.getImage(tree.getDisplay(), line.name);
        }

        public String getText(Object element) {
            Line line = (Line) element;
            return line.name;
        }

    }

    public TreeManager(TreeViewer treeViewer) {
        this.treeViewer = treeViewer;
        this.tree = treeViewer.getTree();
        tree.setLinesVisible(true);
        tree.setHeaderVisible(true);
        treeViewer.setContentProvider(this);
        treeViewer.setLabelProvider(new TreeLabelProvider());
        // Names sort case-insensitively A to Z, sizes largest first with ties broken by name;
        // SWT.UP reverses whichever order applies.
        treeViewer.setComparator(new ViewerComparator() {
            @Override
            public int compare(Viewer viewer, Object e1, Object e2) {
                Line o1 = (Line) e1;
                Line o2 = (Line) e2;
                if (o1 == o2) {
                    return 0;
                }
                int result;
                if (sortColumnIndex == TreeLabelProvider.NAME) {
                    result = o1.name.compareToIgnoreCase(o2.name);
                } else if (sortColumnIndex == TreeLabelProvider.IMAGE_SIZE) {
                    result = compare(o1.imageSize, o2.imageSize, o1, o2);
                } else if (sortColumnIndex == TreeLabelProvider.DYNAMIC_SIZE) {
                    result = compare(o1.dynamicSize, o2.dynamicSize, o1, o2);
                } else {
                    // Any other index, reachable only through setSortOrder, gives +1 for every
                    // pair of distinct rows.
                    result = +1;
                }
                return sortDirection == SWT.UP ? -result : result;
            }

            // For example, v1=200 and v2=100 gives -1, so the larger size comes first; equal sizes
            // fall back to name order.
            private int compare(int v1, int v2, Line line1, Line line2) {
                if (v1 == v2) {
                    return line1.name.compareToIgnoreCase(line2.name);
                }
                return v1 > v2 ? -1 : +1;
            }
        });
        treeViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Toggles only the first selected element, even when several are selected.
                StructuredSelection selection = (StructuredSelection) event.getSelection();
                Object selectedElement = selection.getFirstElement();
                treeViewer.setExpandedState(selectedElement,!treeViewer.getExpandedState(selectedElement));
            }
        });
        final Menu menu = new Menu(tree);
        tree.setMenu(menu);
        final MenuItem menuItemCopy = new MenuItem(menu, SWT.PUSH);
        menuItemCopy.setText("Copy Name");
        new MenuItem(menu, SWT.SEPARATOR | SWT.HORIZONTAL);
        final MenuItem menuItemCollapseA = new MenuItem(menu, SWT.PUSH);
        menuItemCollapseA.setText("Collapse All");
        final MenuItem menuItemCollapse = new MenuItem(menu, SWT.PUSH);
        menuItemCollapse.setText("Collapse");
        final MenuItem menuItemExpand = new MenuItem(menu, SWT.PUSH);
        menuItemExpand.setText("Expand Children");
        final MenuItem menuItemExpandR = new MenuItem(menu, SWT.PUSH);
        menuItemExpandR.setText("Expand Recursively");
        TreeColumn nameColumn = new TreeColumn(tree, SWT.LEFT);
        nameColumn.setText("Name");
        TreeColumn imageSizeColumn = new TreeColumn(tree, SWT.RIGHT);
        imageSizeColumn.setText("Image Size");
        TreeColumn dynamicSizeColumn = new TreeColumn(tree, SWT.RIGHT);
        dynamicSizeColumn.setText("Runtime Size");
        // Unlabelled 1-pixel fourth column with no sort listener.
        TreeColumn fakeColumn = new TreeColumn(tree, SWT.NONE);
        // Sizes the column to its header text and then adds 10 pixels of margin.
        imageSizeColumn.pack();
        imageSizeColumn.setWidth(imageSizeColumn.getWidth() + 10);
        dynamicSizeColumn.pack();
        dynamicSizeColumn.setWidth(dynamicSizeColumn.getWidth() + 10);
        nameColumn.setWidth(300);
        fakeColumn.setWidth(1);
        tree.setSortColumn(nameColumn);
        tree.setSortDirection(SWT.DOWN);
        Listener sortListener = new Listener() {
            public void handleEvent(Event event) {
                TreeColumn sortColumn = tree.getSortColumn();
                TreeColumn selectedColumn = (TreeColumn) event.widget;
                int direction;
                // Clicking the current column while it is DOWN switches it to UP; clicking a new
                // column, or the current one while UP, gives DOWN.
                if (sortColumn == selectedColumn && tree.getSortDirection() == SWT.DOWN) {
                    direction = SWT.UP;
                } else {
                    direction = SWT.DOWN;
                }
                // Scans from the last column to the first for the clicked one; the exception is
                // reached only if the widget is not a column of this tree.
                int i = tree.getColumnCount();
                while (true) {
                    if (--i >= 0) {
                        if (tree.getColumn(i) == selectedColumn) {
                            sortColumnIndex = i;
                            break;
                        }
                    } else {
                        throw new RuntimeException();
                    }
                }
                tree.setSortColumn(selectedColumn);
                // Stores the direction in the field read by the comparator and sets the header
                // indicator in the same step.
                tree.setSortDirection(sortDirection = direction);
                updateTable();
            }
        };
        nameColumn.addListener(SWT.Selection, sortListener);
        imageSizeColumn.addListener(SWT.Selection, sortListener);
        dynamicSizeColumn.addListener(SWT.Selection, sortListener);
        // Tooltip shows the name-column text of the row under the pointer, or none when the
        // pointer is over empty space.
        tree.addListener(SWT.MouseHover, new Listener() {
            public void handleEvent(Event event) {
                TreeItem item = tree.getItem(new Point(event.x, event.y));
                if (item == null) {
                    tree.setToolTipText(null);
                } else {
                    tree.setToolTipText(item.getText(TreeLabelProvider.NAME));
                }
            }
        });
        tree.addListener(SWT.MouseExit, new Listener() {
            public void handleEvent(Event event) {
                tree.setToolTipText("");
            }
        });
        tree.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                Tree tree = (Tree) event.widget;
                TreeItem[] selection = tree.getSelection();
                int selectionLength = selection.length;
                // Copy is enabled only for exactly one selected row; listeners are told about
                // every selection change.
                menuItemCopy.setEnabled(selectionLength == 1);
                notifyListeners();
            }
        });
        menuItemCopy.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // The item starts enabled, and a refresh may drop the selection without an event.
                TreeItem[] selection = tree.getSelection();
                if (selection.length == 0) {
                    return;
                }
                TreeItem treeItem = selection[0];
                // A clipboard is opened for each copy and disposed right after setting the name
                // text as plain text.
                Clipboard clipboard = new Clipboard(treeItem.getDisplay());
                clipboard.setContents(	new String[] { treeItem.getText(TreeLabelProvider.NAME) },
                        													new Transfer[] { TextTransfer.getInstance() });
                clipboard.dispose();
            }
        });
        menuItemCollapseA.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                TreeItem[] treeItems = tree.getItems();
                // Top-level items sit at positions 0 to n-1, so the ordered indices give each one
                // its own position.
                int[] indices = createOrderedIndices(treeItems.length);
                expand(treeItems, indices, false, false);
            }
        });
        menuItemCollapse.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                TreeItem[] treeItems = tree.getSelection();
                // Indices come back parallel to getSelection, each being the item's position among
                // its siblings.
                int[] indices = computeSelectionIndices();
                expand(treeItems, indices, false, false);
            }
        });
        menuItemExpand.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                TreeItem[] treeItems = tree.getSelection();
                int[] indices = computeSelectionIndices();
                expand(treeItems, indices, true, false);
            }
        });
        menuItemExpandR.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                TreeItem[] treeItems = tree.getSelection();
                int[] indices = computeSelectionIndices();
                expand(treeItems, indices, true, true);
            }
        });
        // An empty array is in place before setInput so that getElements has a value on the first
        // refresh.
        lines = new Line[0];
        treeViewer.setInput(this);
    }

    /**
     * The input object is ignored; the roots are whatever update last stored.
     */
    public Object[] getElements(Object inputElement) {
        return lines;
    }
    
    public Object[] getChildren(Object parentElement) {
        Line line = (Line) parentElement;
        return line.getChildren();
    }

    /**
     * Parents are not tracked, so this returns null for every element.
     */
    public Object getParent(Object element) {
        return null;
    }

    public boolean hasChildren(Object element) {
        Line line = (Line) element;
        if (line.getChildrenCount() != 0) {
            return true;
        }
        return false;
    }


    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public void dispose() {
    }

    /**
     * SetData events go out for all items before any expansion changes.
     */
    private void expand(TreeItem[] items, int[] indices, boolean expand, boolean recursive) {
        populate(items, indices);
        int i = items.length;
        while (--i >= 0) {
            expand(items[i], expand, recursive);
        }
    }

    /**
     * Fills indices[i]=i only down to 1, since indices[0] is already 0 from array initialisation;
     * length 3 gives {0,1,2}, length 0 gives an empty array.
     */
    private int[] createOrderedIndices(int length) {
        int[] indices = new int[length];
        int i = length;
        while (--i >= 1) {
            indices[i] = i;
        }
        return indices;
    }

    /**
     * For each selected item, searches its siblings from the end; if it is not found, the index
     * stays 0 and the search moves to the next item.
     */
    private int[] computeSelectionIndices() {
        TreeItem[] selectedItems = tree.getSelection();
        int selectedLength = selectedItems.length;
        int[] indices = new int[selectedLength];
        int i = selectedLength;
        l1: while (--i >= 0) {
            TreeItem selectedItem = selectedItems[i];
            TreeItem parentItem = selectedItem.getParentItem();
            TreeItem[] siblings;
            if (parentItem == null) {
                siblings = tree.getItems();
            } else {
                siblings = parentItem.getItems();
            }
            int j = siblings.length;
            while (true) {
                if (--j < 0) {
                    continue l1;
                }
                if (siblings[j] == selectedItem) {
                    indices[i] = j;
                    break;
                }
            }
        }
        return indices;
    }

    /**
     * When expanding, the children get SetData events with positions 0 to n-1; with recursive set,
     * every descendant gets the same expand or collapse.
     */
    private void expand(TreeItem item, boolean expand, boolean recursive) {
        item.setExpanded(expand);
        if (expand) {
            populate(item.getItems());
        }
        if (recursive) {
            TreeItem[] children = item.getItems();
            int i = children.length;
            while (--i >= 0) {
                expand(children[i], expand, true);
            }
        }
    }

    private void populate(TreeItem[] items) {
        populate(items, createOrderedIndices(items.length));
    }

    /**
     * indices must be parallel to items and at least as long; items are processed from last to
     * first.
     */
    private void populate(TreeItem[] items, int[] indices) {
        int i = items.length;
        while (--i >= 0) {
            tree.notifyListeners(SWT.SetData, getEvent(items[i], indices[i]));
        }
    }

    /**
     * Event carries the item, the tree as its widget, and the item's position among its siblings.
     */
    private Event getEvent(TreeItem item, int index) {
        Event event = new Event();
        event.item = item;
        event.widget = tree;
        event.index = index;
        return event;
    }

    @Override
    public void update(IMapFileInterpretor interpretor) {
        // Builds one row per graph from the last name to the first, skipping names starting with
        // "$" and graphs whose image and dynamic sizes are both 0.
        String[] graphsList = interpretor.listGraphs();
        int length = graphsList.length;
        Line[] lines = new Line[length];
        // Index of the last filled slot; -1 while no row has been kept.
        int ptrLines = -1;
        int i = length;
        while (--i >= 0) {
            String name = graphsList[i];
            if (name.startsWith("$")) {
                continue;
            }
            int imageSize = interpretor.getGraphImageSize(name);
            int dynamicSize = interpretor.getGraphDynamicSize(name);
            if (imageSize == 0 && dynamicSize == 0) {
                continue;
            }
            IGraph graph = interpretor.getGraph(name);
            // The Line from Line.getLine then has its name and both sizes overwritten with the
            // interpretor's values.
            Line line = lines[++ptrLines] = Line.getLine(graph);
            line.name = name;
            line.imageSize = imageSize;
            line.dynamicSize = dynamicSize;
        }
        // The pre-increment turns the last index into a count before it is used as the new length
        // and copy length; keeping 3 graphs leaves ptrLines 2, so 3 entries are copied into a
        // 3-slot array.
        System.arraycopy(lines, 0, lines = new Line[++ptrLines], 0, ptrLines);
        this.lines = lines;
        updateTable();
    }

    @Override
    public void reset(IMapFileInterpretor interpretor) {
        // A reset is handled as a full rebuild, the same as an update.
        update(interpretor);
    }

    /**
     * Each call appends by copying into a one-longer array; a listener added twice is notified
     * twice.
     */
    public void addTreeSelectionListener(TreeSelectionListener selectionListener) {
        TreeSelectionListener[] selectionListeners = this.selectionListeners;
        if (selectionListeners == null) {
            this.selectionListeners = new TreeSelectionListener[] { selectionListener };
        } else {
            int length = selectionListeners.length;
            System.arraycopy(selectionListeners, 0, selectionListeners = new TreeSelectionListener[length + 1], 0,	length);
            selectionListeners[length] = selectionListener;
            this.selectionListeners = selectionListeners;
        }
    }

    /**
     * Selected top-level rows supply graph names and selected child rows supply symbol names; rows
     * whose data is null are skipped.
     */
    private void notifyListeners() {
        TreeItem[] selection = tree.getSelection();
        // Each buffer starts at 50 slots; the 51st name moves the pointer to 50, the store throws,
        // 50 entries are copied into a 100-slot array and the name is written at 50.
        String[] graphs = new String[50];
        String[] symbols = new String[50];
        int ptrGraphs = -1;
        int ptrSymbols = -1;
        int i = selection.length;
        while (--i >= 0) {
            TreeItem item = selection[i];
            Line line = (Line) item.getData();
            if (line != null) {
                if (item.getParentItem() == null) {
                    try {
                        graphs[++ptrGraphs] = line.name;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        System.arraycopy(graphs, 0, graphs = new String[ptrGraphs * 2], 0, ptrGraphs);
                        graphs[ptrGraphs] = line.name;
                    }
                } else {
                    try {
                        symbols[++ptrSymbols] = line.name;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        System.arraycopy(symbols, 0, symbols = new String[ptrSymbols * 2], 0, ptrSymbols);
                        symbols[ptrSymbols] = line.name;
                    }
                }
            }
        }
        // Same count conversion as in update, trimming each buffer to exactly the names collected,
        // possibly to length 0.
        System.arraycopy(graphs, 0, graphs = new String[++ptrGraphs], 0, ptrGraphs);
        System.arraycopy(symbols, 0, symbols = new String[++ptrSymbols], 0, ptrSymbols);
        if (selectionListeners != null) {
            int i1 = selectionListeners.length;
            // Listeners run from the last registered to the first, each receiving the same two
            // arrays.
            while (--i1 >= 0) {
                selectionListeners[i1].selected(graphs, symbols);
            }
        }
    }

    /**
     * Sets the state the comparator reads but leaves the tree's header sort indicator unchanged.
     */
    public void setSortOrder(int column, int direction) {
        sortColumnIndex = column;
        sortDirection = direction;
        updateTable();
    }

    public void updateTable() {
        // The refresh is queued with asyncExec so it runs on the UI thread after the current
        // event, whichever thread asks for it.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                treeViewer.refresh();
            }
        });
    }

}

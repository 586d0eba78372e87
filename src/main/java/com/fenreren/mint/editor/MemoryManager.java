/*
 * Shows how much memory the current selection of graphs and symbols takes, as bar panels in a
 * vertically scrolling area. update must run first: it keeps the first interpreter it gets, caches
 * that interpreter's memory ranges and measures whole-program image and runtime totals. Each
 * selected call then builds temporary graphs in that interpreter: the union of everything, one
 * exclusive part per graph and the leftover symbols. It reads their sizes into Range models,
 * removes the temporary graphs and rebuilds an Image panel and a Runtime panel out of RangeCanvas
 * and SelectionCanvas bars.
 */
package com.fenreren.mint.editor;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.linker.map.IMapFileInterpretorListener;
import com.fenreren.linker.map.IRange;
import com.fenreren.mint.Format;
import com.fenreren.mint.Graphics;
import com.fenreren.mint.editor.models.range.Range;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class MemoryManager implements IMapFileInterpretorListener, TreeSelectionListener {
  private final ScrolledComposite scrolledComposite;
  private final Composite memoryComposite;
  private IMapFileInterpretor interpretor;
  /**
   * Memory ranges cached by update; selected reads them without a null check, so update must have
   * been called before any selection arrives.
   */
  private IRange[] ranges;
  /**
   * Whole-program sizes measured once in update; they become the capacity of the single IMAGE and
   * RUNTIME bars when the map has no ranges.
   */
  private int totalImageSize;
  private int totalRuntimeSize;

  /** Constructor */
  public MemoryManager(Composite composite) {
    composite.setLayout(new FillLayout());

    // Only vertical scrolling; the content is stretched horizontally, and its height is set at the
    // end of selected through setMinSize.
    scrolledComposite = new ScrolledComposite(composite, SWT.V_SCROLL);
    memoryComposite = new Composite(scrolledComposite, SWT.NONE);
    memoryComposite.setLayout(new GridLayout());

    scrolledComposite.setContent(memoryComposite);
    composite.setLayout(new FillLayout());
    scrolledComposite.setExpandHorizontal(true);
    scrolledComposite.setExpandVertical(true);
  }

  /** @see IMapFileInterpretorListener#selected(String[], String[]) */
  public void selected(String[] graphs, String[] symbols) {
    // Disposes the panels of the previous selection before new ones are built in the same
    // composite.
    clean();


    int graphsLength = graphs.length;
    int symbolsLength = symbols.length;

    // Temporary graph of the selected symbols, named from the current time; it is removed again
    // once all sizes are read.
    String tmpSymbolsGraphName = "$symb" + System.currentTimeMillis();
    interpretor.createGraph(tmpSymbolsGraphName, symbols, false);

    // Union of every selected graph and the symbol graph; its size becomes the used memory of each
    // bar.
    String tmpGraphName = "$" + System.currentTimeMillis();
    String[] tmpGraphs = new String[graphsLength + 1];
    System.arraycopy(graphs, 0, tmpGraphs, 0, graphsLength);
    tmpGraphs[graphsLength] = tmpSymbolsGraphName;
    interpretor.union(tmpGraphName, tmpGraphs);

    // Names of graphs holding only what one selected graph has and no other selection has; index i
    // belongs to graphs[i].
    String[] exclusiveGraphs = new String[graphsLength];
    // otherGraphs holds every input except the graph being processed. It starts as graphs[0..n-2]
    // plus the symbol graph, and after each step the slot before the current index is overwritten
    // with the graph just processed. For n = 3 it is [g0,g1,S] for g2, then [g0,g2,S] for g1, then
    // [g1,g2,S] for g0. With no graphs it holds only the symbol graph and the loop does not run.
    String[] otherGraphs = new String[graphsLength == 0 ? 1 : graphsLength];
    System.arraycopy(graphs, 0, otherGraphs, 0, otherGraphs.length - 1);
    otherGraphs[otherGraphs.length - 1] = tmpSymbolsGraphName;
    for (int graph = graphsLength; --graph >= 0;) {
      String initialGraph = graphs[graph];
      String tmpExclusiveName = "$" + initialGraph;
      exclusiveGraphs[graph] = tmpExclusiveName;
      interpretor.substract(tmpExclusiveName, initialGraph, otherGraphs);

      if (graph != 0) {
        otherGraphs[graph - 1] = graphs[graph];
      }
    }

    // Symbol graph cut down to what no selected graph contains. This has to come after the loop
    // above: the exclusive parts were subtracted against the full symbol set, and reducing it
    // first would leave symbol-covered content inside a graph's exclusive part.
    interpretor.substract(tmpSymbolsGraphName, tmpSymbolsGraphName, graphs);

    boolean hasSymbols = symbolsLength > 0;
    // Segment labels; index i matches graphsSizes[i] in every Range built below, with SYMBOLS last
    // when symbols were selected.
    String[] allGraphs = new String[graphsLength + (hasSymbols ? 1 : 0)];
    System.arraycopy(graphs, 0, allGraphs, 0, graphsLength);
    if (hasSymbols) {
      allGraphs[graphsLength] = "SYMBOLS";
    }
    
    int rangesLength = ranges.length;
    Range[] rangesImage;
    Range[] rangesDynamic;
    // With no memory ranges in the map, a single IMAGE bar and a single RUNTIME bar are built from
    // whole-graph sizes.
    if (rangesLength == 0) {
      rangesImage = new Range[1];
      rangesDynamic = new Range[1];
      int totalImageSize = interpretor.getGraphImageSize(tmpGraphName);
      int totalDynamicSize = interpretor.getGraphDynamicSize(tmpGraphName);
      int sumImageSize = 0;
      int sumDynamicSize = 0;

      Range rangeImage = rangesImage[0] = new Range();
      rangeImage.name = "IMAGE";
      // This reads the field, not the local of the same name: the bar's capacity is the
      // whole-program image size from update, while usedMemory is the size of the selection's
      // union.
      rangeImage.totalMemory = this.totalImageSize;
      rangeImage.usedMemory = totalImageSize;
      rangeImage.graphs = allGraphs;
      rangeImage.graphsSizes = new int[allGraphs.length];
      Range rangeDynamic = rangesDynamic[0] = new Range();
      rangeDynamic.name = "RUNTIME";
      rangeDynamic.totalMemory = totalRuntimeSize;
      rangeDynamic.usedMemory = totalDynamicSize;
      rangeDynamic.graphs = allGraphs;
      rangeDynamic.graphsSizes = new int[allGraphs.length];

      for (int graph = graphsLength; --graph >= 0;) {
        int imageSize = interpretor.getGraphImageSize(exclusiveGraphs[graph]);
        int dynamicSize = interpretor.getGraphDynamicSize(exclusiveGraphs[graph]);
        rangeImage.graphsSizes[graph] = imageSize;
        sumImageSize += imageSize;
        rangeDynamic.graphsSizes[graph] = dynamicSize;
        sumDynamicSize += dynamicSize;
      }
      if (hasSymbols) {
        int imageSize = interpretor.getGraphImageSize(tmpSymbolsGraphName);
        int dynamicSize = interpretor.getGraphDynamicSize(tmpSymbolsGraphName);
        rangesImage[0].graphsSizes[graphsLength] = imageSize;
        sumImageSize += imageSize;
        rangesDynamic[0].graphsSizes[graphsLength] = dynamicSize;
        sumDynamicSize += dynamicSize;
      }
      // Common is what the union holds beyond the exclusive parts, that is, content shared by two
      // or more selections; a union of 1000 with exclusive parts of 300 and 500 gives 200.
      rangesImage[0].commonSize = totalImageSize - sumImageSize;
      rangesDynamic[0].commonSize = totalDynamicSize - sumDynamicSize;
    } else {
      // One Image Range and one Runtime Range per memory range, each measured only inside that
      // range; the range's size is the capacity of both.
      rangesImage = new Range[rangesLength];
      rangesDynamic = new Range[rangesLength];
      for (int range = rangesLength; --range >= 0;) {
        IRange irange = ranges[range];
        String rangeName = irange.getName();
        String[] sRanges = { rangeName };
        int totalImageSize = interpretor.getGraphImageSize(tmpGraphName, sRanges);
        int totalDynamicSize = interpretor.getGraphDynamicSize(tmpGraphName, sRanges);
        int sumImageSize = 0;
        int sumDynamicSize = 0;

        Range rangeImage = rangesImage[range] = new Range();
        rangeImage.name = rangeName;
        rangeImage.totalMemory = irange.getSize();
        rangeImage.usedMemory = totalImageSize;
        rangeImage.graphs = allGraphs;
        rangeImage.graphsSizes = new int[allGraphs.length];
        Range rangeDynamic = rangesDynamic[range] = new Range();
        rangeDynamic.name = rangeName;
        rangeDynamic.totalMemory = irange.getSize();
        rangeDynamic.usedMemory = totalDynamicSize;
        rangeDynamic.graphs = allGraphs;
        rangeDynamic.graphsSizes = new int[allGraphs.length];

        for (int graph = graphsLength; --graph >= 0;) {
          int imageSize = interpretor.getGraphImageSize(exclusiveGraphs[graph], sRanges);
          int dynamicSize = interpretor.getGraphDynamicSize(exclusiveGraphs[graph], sRanges);
          rangeImage.graphsSizes[graph] = imageSize;
          sumImageSize += imageSize;
          rangeDynamic.graphsSizes[graph] = dynamicSize;
          sumDynamicSize += dynamicSize;
        }
        if (hasSymbols) {
          int imageSize = interpretor.getGraphImageSize(tmpSymbolsGraphName, sRanges);
          int dynamicSize = interpretor.getGraphDynamicSize(tmpSymbolsGraphName, sRanges);
          rangesImage[range].graphsSizes[graphsLength] = imageSize;
          sumImageSize += imageSize;
          rangesDynamic[range].graphsSizes[graphsLength] = dynamicSize;
          sumDynamicSize += dynamicSize;
        }
        rangesImage[range].commonSize = totalImageSize - sumImageSize;
        rangesDynamic[range].commonSize = totalDynamicSize - sumDynamicSize;
      }
    }

    // Removes every temporary graph created above, including the per-graph exclusive ones.
    interpretor.removeGraph(tmpSymbolsGraphName);
    interpretor.removeGraph(tmpGraphName);
    for (int graph = graphsLength; --graph >= 0;) {
      interpretor.removeGraph(exclusiveGraphs[graph]);
    }

    // The breakdown bar is added only when more than one item is selected, counting each graph and
    // each symbol; a single graph or symbol gets only the usage bar.
    boolean printGlobal = graphsLength + symbolsLength > 1;
    printSizes(memoryComposite, "Image Sizes", rangesImage, printGlobal);
    printSizes(memoryComposite, "Runtime Sizes", rangesDynamic, printGlobal);

    // The panels are laid out at the visible width minus the scrollbar so the content wraps to
    // fit, and setMinSize lets the scroller show a vertical bar when the panels are taller than
    // the view.
    int width = scrolledComposite.getSize().x - scrolledComposite.getVerticalBar().getSize().x;
    Point size = memoryComposite.computeSize(width, SWT.DEFAULT, true);
    memoryComposite.setSize(size);
    scrolledComposite.setMinSize(size);
  }

  /** Print range sizes */
  private void printSizes(Composite memoryComposite, String name, Range[] ranges, boolean printGlobal) {
    // Bordered panel stretched to the full width, holding a bold title followed by one block per
    // range.
    Composite composite = new Composite(memoryComposite, SWT.BORDER);
    GridData compositeData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    composite.setLayoutData(compositeData);
    composite.setLayout(new GridLayout(1, false));

    Label title = new Label(composite, SWT.CENTER);
    FontData defaultFontData = title.getFont().getFontData()[0];
    Font font = new Font(Display.getCurrent(), defaultFontData.getName(), defaultFontData.getHeight(), SWT.BOLD);
    title.setFont(font);
    // clean disposes the panel, and the title's font with it
    title.addDisposeListener(e -> font.dispose());
    title.setText(name);
    GridData dynamicData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    title.setLayoutData(dynamicData);

    // Ranges are shown from the last index to the first. A range with no used memory gets no
    // block, so a selection that touches no range leaves only the title.
    for (int i = ranges.length; --i >= 0;) {
      Range range = ranges[i];
      if (range.usedMemory == 0) {
        continue;
      }

      Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
      GridData separatorData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      separator.setLayoutData(separatorData);

      int totalMemory = range.totalMemory;
      int usedMemory = range.usedMemory;
      String selectionSize = Format.formatSize(usedMemory, 1) + " / " + Format.formatSize(totalMemory, 1);

      CLabel label = new CLabel(composite, SWT.NONE);
      label.setText(range.name + ": " + selectionSize);
      GridData labelData = new GridData(SWT.CENTER, SWT.CENTER, true, false);
      label.setLayoutData(labelData);

      RangeCanvas rangeCanvas = new RangeCanvas(composite, SWT.NONE, range);
      GridData rangeData = new GridData(SWT.FILL, SWT.CENTER, true, false);
      rangeCanvas.setLayoutData(rangeData);

      if (printGlobal) {
        SelectionCanvas selectionCanvas = new SelectionCanvas(composite, SWT.NONE, range);
        GridData selectionData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        selectionCanvas.setLayoutData(selectionData);
      }
    }
  }

  /** @see IMapFileInterpretorListener#update(IMapFileInterpretor) */
  public void update(IMapFileInterpretor interpretor) {
    // Only the first interpreter is taken; later update or reset calls change nothing, whichever
    // interpreter they pass.
    if (this.interpretor == null) {
      this.interpretor = interpretor;

      String[] rangesName = interpretor.listRanges();
      int length = rangesName.length;
      IRange[] ranges = new IRange[length];
      for (int i = length; --i >= 0;) {
        String rangeName = rangesName[i];
        ranges[i] = interpretor.getRange(rangeName);
        Graphics.getColor(null, rangeName);
      }
      this.ranges = ranges;

      String name = "$mapfileInterpretorFeature.All";
      // Graph of every item matching SECTION_.*, measured once to get the whole-program image and
      // runtime totals.
      interpretor.createGraph(name, new String[] { "SECTION_.*" }, true);
      totalImageSize = interpretor.getGraphImageSize(name);
      totalRuntimeSize = interpretor.getGraphDynamicSize(name);
    }
  }

  /** @see IMapFileInterpretorListener#reset(IMapFileInterpretor) */
  public void reset(IMapFileInterpretor interpretor) {
    // Delegates to update, so a reset after the first interpreter has been taken has no effect.
    update(interpretor);
  }

  /**
   * Clean the SWT component of the last memory panels
   */
  private void clean() {
    // Disposing the panels also disposes their bold title fonts through the dispose listeners
    // added in printSizes.
    Control[] children = memoryComposite.getChildren();
    for (int i = children.length; --i >= 0;) {
      children[i].dispose();
    }
  }
}

/*
 * Draws a fixed-height bar that splits a Range's used memory into one coloured segment per graph
 * label, from the last label to the first, followed by a COMMON segment for the shared part.
 * Segment widths are graphsSizes and commonSize in proportion to usedMemory. mouseMove walks the
 * segments in the same order and with the same widths, so the tooltip names the segment under the
 * pointer.
 */
package com.fenreren.mint.editor;

import com.fenreren.mint.Format;
import com.fenreren.mint.Graphics;
import com.fenreren.mint.editor.models.range.Range;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class SelectionCanvas extends Canvas implements PaintListener, MouseMoveListener {
  public static final int FACTOR = 5;
  /**
   * Height returned by both computeSize overloads whatever the hints are.
   */
  public static final int BAR_HEIGHT = 20;
  private Range range;

  /** Constructor */
  public SelectionCanvas(Composite parent, int style, Range range) {
    super(parent, style);

    setRange(range);
    addPaintListener(this);
    addMouseMoveListener(this);
  }

  /** Set range to print */
  public void setRange(Range range) {
    this.range = range;
    redraw();
  }

  /** @see Control#computeSize(int, int) */
  public Point computeSize(int wHint, int hHint) {
    Point result = super.computeSize(wHint, hHint);
    result.y = BAR_HEIGHT;
    return result;
  }

  /** @see Control#computeSize(int, int, boolean) */
  public Point computeSize(int wHint, int hHint, boolean changed) {
    Point result = super.computeSize(wHint, hHint, changed);
    result.y = BAR_HEIGHT;
    return result;
  }

  /** Print the texture on the gc */
  public boolean print(GC gc) {
    int width = getSize().x;
    int height = getSize().y;

    int totalSize = range.usedMemory;
    // With no used memory only the border is drawn.
    if (totalSize != 0) {
      String[] graphs = range.graphs;
      int[] graphsSizes = range.graphsSizes;
      int commonSize = range.commonSize;
      int availableWidth = width - 2;
      // x stays a float so that truncating each segment does not add up along the bar, and each
      // rectangle is drawn one pixel wider than its truncated width to close the gaps; 300 of 1000
      // bytes on a 402 px canvas gives w = 120.
      float x = 1;
      int topHeight = (height * 2) / 3;
      int bottomHeight = height - topHeight - 2;

      for (int graph = graphsSizes.length; --graph >= 0;) {
        float w = ((float) graphsSizes[graph] * availableWidth) / totalSize;
        Color color = Graphics.getColor(getDisplay(), graphs[graph]);
        gc.setBackground(Graphics.enlightColor(color));
        gc.fillRectangle((int) x, 1, (int) w + 1, topHeight);
        gc.setBackground(color);
        gc.fillRectangle((int) x, topHeight + 1, (int) w + 1, bottomHeight);

        String name = graphs[graph];
        Point nameSize = gc.stringExtent(name);
        // A name that does not fit is shortened one character at a time, starting one character
        // shorter than the full name, with "..." appended, down to two characters; if even that is
        // too wide, no text is drawn.
        if (nameSize.x < w) {
          gc.drawString(name, (int) x + (((int) w - nameSize.x) / 2), (height - nameSize.y) / 2, true);
        } else {
          String ellipsis = "...";
          Point nameCutSize;
          String nameCut;
          int ptr = name.length();
          while (--ptr >= 2) {
            nameCut = name.substring(0, ptr) + ellipsis;
            nameCutSize = gc.stringExtent(nameCut);
            if (nameCutSize.x < w) {
              gc.drawString(nameCut, (int) x + (((int) w - nameCutSize.x) / 2), (height - nameCutSize.y) / 2, true);
              break;
            }
          }
        }
        x += w;
      }
      
      // The COMMON segment is drawn from where the last graph segment ended.
      float w = ((float) commonSize * availableWidth) / totalSize;
      Color color = Graphics.getColor(getDisplay(), "COMMON");
      gc.setBackground(Graphics.enlightColor(color));
      gc.fillRectangle((int) x, 1, (int) w + 1, topHeight);
      gc.setBackground(color);
      gc.fillRectangle((int) x, topHeight + 1, (int) w + 1, bottomHeight);
    }

    gc.setForeground(new Color(getDisplay(), 0, 0, 0));
    gc.drawRoundRectangle(0, 0, width - 1, height - 1, 5, 5);
    return true;
  }

  /** @see PaintListener#paintControl(PaintEvent) */
  public void paintControl(PaintEvent e) {
    print(e.gc);
  }

  /** @see MouseMoveListener#mouseMove(MouseEvent) */
  public void mouseMove(MouseEvent e) {
    int mouseX = e.x;
    int width = getSize().x;

    // A pointer outside the bar clears the tooltip; with no used memory, the tooltip is left as it
    // was.
    if (!(mouseX <= 0 || mouseX >= width)) {
      int totalSize = range.usedMemory;
      if (totalSize != 0) {
        String[] graphs = range.graphs;
        int[] graphsSizes = range.graphsSizes;
        int commonSize = range.commonSize;
        int availableWidth = width - 2;

        float x = 1;
        // Uses the same order and widths as print, so the segment found is the one drawn under the
        // pointer; a point past every graph segment is treated as COMMON.
        for (int i = graphsSizes.length; --i >= 0;) {
          float w = ((float) graphsSizes[i] * availableWidth) / totalSize;
          if (mouseX >= x && mouseX <= x + w) {
            setToolTip(graphs[i], graphsSizes[i], totalSize);
            return;
          }
          x += w;
        }
        setToolTip("COMMON", commonSize, totalSize);
        return;
      }
      return;
    }
    setToolTipText("");
  }

  /** Set the tooltip text for the given selected graph and the given value */
  private void setToolTip(String graphName, int graphSize, int totalSize) {
    // The percentage is computed in long so it cannot overflow, and it is truncated: 1500 of 4000
    // bytes gives 37%.
    setToolTipText(graphName + "\n" + Format.format(graphSize) + " bytes\n" + ((long) graphSize) * 100 / totalSize + "%");
  }
}

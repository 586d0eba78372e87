/*
 * Draws one memory range as a fixed-height horizontal bar filled in proportion to used over total
 * memory. The fill uses the colour Graphics gives for the range name, the percentage is centred on
 * the bar, and the exact byte counts go in the tooltip. The bar is repainted from its Range model
 * on every paint event.
 */
package com.fenreren.mint.editor;

import com.fenreren.mint.Format;
import com.fenreren.mint.Graphics;
import com.fenreren.mint.editor.models.range.Range;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class RangeCanvas extends Canvas implements PaintListener {
  /**
   * Height returned by both computeSize overloads whatever the hints are; the width comes from the
   * layout.
   */
  public static final int BAR_HEIGHT = 20;
  private Range range;

  /** Constructor */
  public RangeCanvas(Composite parent, int style, Range range) {
    super(parent, style);
    setRange(range);
    addPaintListener(this);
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

    int totalMemory = range.totalMemory;
    // A zero total draws nothing, not even the border, which also avoids dividing by zero below.
    if (totalMemory == 0) {
      return true;
    }

    int usedMemory = range.usedMemory;
    Color color = Graphics.getColor(getDisplay(), range.name);
    Color enlightColor = Graphics.enlightColor(color);
    // Computed in long so that used × width cannot overflow, since 3,000,000 bytes × 800 px is
    // above the int limit; 512 of 2048 bytes on a 400 px bar gives 100 px.
    int usedWidth = (int) (((long) usedMemory * width) / totalMemory);
    // Lighter top two-thirds and darker bottom third, both inset by one pixel; at height 20 the
    // top band is 13 px tall and the bottom band is 5 px starting at y 14.
    int topHeight = (height * 2) / 3;

    gc.setBackground(enlightColor);
    gc.fillRectangle(1, 1, usedWidth - 2, topHeight);
    gc.setBackground(color);
    gc.fillRectangle(1, topHeight + 1, usedWidth - 2, height - topHeight - 2);

    float percent = (float) (((double) usedMemory * 100) / totalMemory);
    gc.setForeground(new Color(getDisplay(), 0, 0, 0));
    String text = Format.format(percent, 2) + "%";
    Point textSize = gc.stringExtent(text);
    gc.drawString(text, (width - textSize.x) / 2, (height - textSize.y) / 2, true);

    gc.setForeground(new Color(getDisplay(), 0, 0, 0));
    gc.drawRoundRectangle(0, 0, width - 1, height - 1, 5, 5);

    // The tooltip is reset on every paint from the current range values.
    setToolTipText(Format.format(usedMemory) + " / " + Format.format(totalMemory) + " bytes");
    return true;
  }

  /** @see PaintListener#paintControl(PaintEvent) */
  public void paintControl(PaintEvent e) {
    print(e.gc);
  }
}

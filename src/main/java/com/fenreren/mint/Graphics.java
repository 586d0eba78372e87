/*
 * Hands out a color and a small legend icon per name, both cached in static tables so each name
 * keeps the same look across calls. getColor fixes a name's RGB on its first request, enlightColor
 * derives a lighter shade, and getImage paints a WIDTH by HEIGHT two-bit image whose palette
 * combines white, black and those two shades.
 */
package com.fenreren.mint;

import java.util.Hashtable;
import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

public class Graphics {	
	public static final int WIDTH = 16;
	public static final int HEIGHT = 10;
	public static final RGB[] DEFAULT_COLORS = {
		new RGB(0xFF,0x88,0x88),
		new RGB(0x88,0x88,0xFF),
		new RGB(0x88,0xFF,0x88),
		new RGB(0xFF,0xAA,0x55),
		new RGB(0x55,0xAA,0xFF),
		new RGB(0xAA,0xFF,0x55),
		new RGB(0xFF,0x55,0xAA),
		new RGB(0xAA,0x55,0xFF),
		new RGB(0x55,0xFF,0xAA),
		new RGB(0xFF,0x55,0x22),
		new RGB(0x22,0x55,0xFF),
		new RGB(0x55,0xFF,0x22),
		new RGB(0xFF,0x22,0x55),
		new RGB(0x55,0x22,0xFF),
		new RGB(0x22,0xFF,0x55),
		new RGB(0xCC,0x55,0x55),
		new RGB(0x55,0x55,0xCC),
		new RGB(0x55,0xCC,0x55),
	};
	public static final RGB COMMON = new RGB(0x55,0x55,0x55);
	public static final RGB SYMBOLS = new RGB(0xAA,0xAA,0xAA);
	/**
	 * Index of the last default color handed out; it starts at -1 so the first pre-increment picks
	 * entry 0.
	 */
	private static int DefaultColorsPtr = -1;
	private static Hashtable<String, RGB> colors = new Hashtable<String, RGB>();
	private static Hashtable<String, Image> images = new Hashtable<String, Image>();
	private final static int ENLIGHTMENT = 0x22;
	private static Random Random = new Random();
	/**
	 * Palette indices, one per pixel in row-major order, WIDTH*HEIGHT entries: 0 is transparent
	 * white, 1 black, 2 the lightened color and 3 the base color.
	 */
	private final static byte[] bytes = {
			0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 1, 2, 2, 2, 2, 1, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 1, 2, 2, 2, 2, 2, 2, 1, 0, 0, 0, 0,
			0, 0, 0, 1, 2, 2, 2, 3, 3, 3, 3, 2, 1, 0, 0, 0,
			0, 0, 0, 1, 2, 2, 3, 3, 3, 3, 3, 3, 1, 0, 0, 0,
			0, 0, 0, 1, 2, 2, 3, 3, 3, 3, 3, 3, 1, 0, 0, 0,
			0, 0, 0, 1, 2, 2, 3, 3, 3, 3, 3, 3, 1, 0, 0, 0,
			0, 0, 0, 0, 1, 2, 3, 3, 3, 3, 3, 1, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 1, 2, 3, 3, 3, 1, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0
	};
	static {
		// Preset names, so these two never consume a default color.
		colors.put(MINTConstants.COMMON_GRAPH_NAME, COMMON);
		colors.put(MINTConstants.SYMBOLS_GRAPH_NAME, SYMBOLS);
	}
	
	
	private static int getRandomComponent() {
		// Yields 0x22 to 0xCB: nextInt(0xAA) gives 0 to 0xA9, plus ENLIGHTMENT.
		return Random.nextInt(0x80 + 0x2A) + ENLIGHTMENT;
	}
			
	public static Color getColor(Device device, String name) {
		RGB rgb = colors.get(name);
		if (rgb == null) {
			// Defaults go out in order of first request; once all are taken, names get random
			// colors. The RGB is stored, but a new Color is built on every call.
			if (++DefaultColorsPtr < DEFAULT_COLORS.length) {
				rgb = DEFAULT_COLORS[DefaultColorsPtr];
			}
			else {
				rgb = new RGB(getRandomComponent(), getRandomComponent(), getRandomComponent());
			}
			colors.put(name, rgb);
		}
		return new Color(device, rgb);
	}
	
	private static int enlightComponent(int component) {
		// Adds 0x22 and clamps, so 0xFF,0x88,0x88 becomes 0xFF,0xAA,0xAA.
		return Math.min(0xFF, component + ENLIGHTMENT);	
	}
	
	public static Color enlightColor(Color color) {
		return new Color(color.getDevice(),
				enlightComponent(color.getRed()),
				enlightComponent(color.getGreen()),
				enlightComponent(color.getBlue()));	
	}

	public static Image getImage(Device device, String name) {
		Image image = images.get(name);
		if (image == null) {
			Color color = getColor(device, name);
			Color _color = enlightColor(color);
			Color black = device.getSystemColor(SWT.COLOR_BLACK);
			Color white = device.getSystemColor(SWT.COLOR_WHITE);
			PaletteData paletteData = new PaletteData(new RGB[] {white.getRGB(), black.getRGB(), _color.getRGB(), color.getRGB()});
			ImageData imageData = new ImageData(WIDTH, HEIGHT, 2, paletteData);
			int x = WIDTH -1;
			int y = HEIGHT -1;
			// Walks bytes from the end while x counts down from WIDTH-1, wrapping to the row
			// above, so byte i lands at (i % WIDTH, i / WIDTH).
			for (int i=bytes.length; --i>=0; ) {
				imageData.setPixel(x, y, bytes[i]);
				if (x-- == 0) {
					x = WIDTH -1;
					y--;
				}
			}
			imageData.transparentPixel = 0;
			image = new Image(device, imageData);
			images.put(name, image);
			return image;
		}
		else {
			return image;
		}
	}
}

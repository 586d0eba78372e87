package com.fenreren.map.interpreter;

import java.util.Hashtable;
import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Some constants related to graphic part
 */
public class Graphics {

	public static final int WIDTH  = 16;
	public static final int HEIGHT = 10;
	/**
	 * New names get these colors in order, one each, until all 18 are taken.
	 */
	public static final RGB[] DEFAULT_COLORS = {
		new RGB(255, 136, 136),
		new RGB(136, 136, 255),
		new RGB(136, 255, 136),
		new RGB(255, 170,  85),
		new RGB( 85, 170, 255),
		new RGB(170, 255,  85),
		new RGB(255,  85, 170),
		new RGB(170,  85, 255),
		new RGB( 85, 255, 170),
		new RGB(255,  85,  34),
		new RGB( 34,  85, 255),
		new RGB( 85, 255,  34),
		new RGB(255,  34,  85),
		new RGB( 85,  34, 255),
		new RGB( 34, 255,  85),
		new RGB(204,  85,  85),
		new RGB( 85,  85, 204),
		new RGB( 85, 204,  85)
	};
	public static final RGB COMMON         = new RGB( 85, 85, 85);
	public static final RGB SYMBOLS        = new RGB(170,170,170);

	/**
	 * Index of the last default color handed out; it starts at -1 so the first pre-increment
	 * yields 0.
	 */
	private static int DefaultColorsPtr = -1;
	private static Hashtable<String,RGB> colors = new Hashtable<String,RGB>();
	
	private static final int ENLIGHTMENT = 34;
	private static Random Random = new Random();
	private static int getRandomComponent() {
		// Gives 34 to 203, so enlightComponent adds 34 and stays at most 237, below the 255 cap.
		return Random.nextInt(170) + ENLIGHTMENT;
	}

	/**
	 * A name's RGB is fixed at its first request and shared by all instances; each call still
	 * creates a new Color.
	 */
	public static Color getColor(Device device, String name) {
		RGB rgb = colors.get(name);
		if (rgb == null) {
			// Once the defaults run out, names get random colors.
			if (++DefaultColorsPtr < DEFAULT_COLORS.length)
				rgb = DEFAULT_COLORS[DefaultColorsPtr];
			else
				rgb = new RGB(getRandomComponent(), getRandomComponent(), getRandomComponent());
			colors.put(name, rgb);
		}
		return new Color(device, rgb);
	}
	
	/**
	 * Adds ENLIGHTMENT to the given Red, Green or Blue component,
	 * capped at 255, to get a lighter variant of a color.
	 */
	private static int enlightComponent(int component) {
		// For example, 240 becomes 255 instead of 274.
		return Math.min(255, component+ENLIGHTMENT);
	}
	/**
	 * Use to enlight the given color.
	 */
	public static Color enlightColor(Color color) {
		return new Color(color.getDevice(),
			enlightComponent(color.getRed()),
			enlightComponent(color.getGreen()),
			enlightComponent(color.getBlue()));
	}

	static{

		// COMMON and SYMBOLS get fixed grays and never use up a default color.
		colors.put("COMMON", COMMON);
		colors.put("SYMBOLS", SYMBOLS);
	}

	// Palette indexes of the color image, row by row (WIDTH x HEIGHT):
	// 0 transparent, 1 black, 2 enlighted color, 3 color
	private static final byte[] bytes = {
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

	/**
	 * Cached per instance until dispose().
	 */
	private final Hashtable<String,Image> images = new Hashtable<String,Image>();

	/**
	 * Returns an image representing the given color in table-line.
	 * @param device
	 *            : the device where the image will be created
	 * @param name
	 *            : the name of the color
	 * @return the colored image
	 */
	public Image getImage(Device device, String name) {
		Image image = images.get(name);
		if (image == null) {
			Color color = getColor(device, name);
			Color enlightColor = enlightColor(color);
			Color black = device.getSystemColor(SWT.COLOR_BLACK);
			Color white = device.getSystemColor(SWT.COLOR_WHITE);
			PaletteData paletteData = new PaletteData(new RGB[] {
					white.getRGB(), black.getRGB(),
					enlightColor.getRGB(), color.getRGB() });
			// Depth 2 gives the four palette entries that the values 0 to 3 in bytes refer to.
			ImageData id = new ImageData(WIDTH, HEIGHT, 2, paletteData);

			// image copy
			int x = WIDTH-1, y = HEIGHT-1;
			// Walks bytes from the end, bottom-right pixel to top-left; bytes must hold exactly
			// WIDTH * HEIGHT values.
			for (int i = bytes.length; --i >= 0; ) {
				id.setPixel(x, y, bytes[i]);
				if (x-- == 0) {
					x = WIDTH-1;
					y--;
				}
			}
			// Palette entry 0, white, is drawn transparent.
			id.transparentPixel = 0;
			image = new Image(device, id);
			images.put(name, image);
		}
		return image;
	}
	
	/**
	 * Frees the cached images; a later getImage call builds them again.
	 */
	public void dispose(){
		for(Image i : images.values()){
			i.dispose();
		}
		images.clear();
	}
}

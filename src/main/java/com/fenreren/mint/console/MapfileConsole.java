package com.fenreren.mint.console;

import org.eclipse.ui.console.IOConsole;

public class MapfileConsole extends IOConsole {
	

	public static final int MAX_SIZE = 200000;
	
	StringBuffer buffer;

	/**
	 * If you intend to override this class, don't forget to call setWaterMarks(0,MAX_SIZE)
	 */
	public MapfileConsole(String name) {
		super("Memory Map Analyzer Console " + name, null);
		// Sets the console's water marks to 0 and MAX_SIZE characters.
		setWaterMarks(0, MAX_SIZE);
		clearConsole();
	}
	@Override
	public void clearConsole() {
		super.clearConsole();
		// buffer is replaced on every clear, together with the console text.
		buffer = new StringBuffer();
	}
}

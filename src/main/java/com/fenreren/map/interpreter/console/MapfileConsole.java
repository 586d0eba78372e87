/*
 * An IOConsole titled with the map file's name, whose stored text is capped at MAX_SIZE characters
 * and emptied on creation.
 */
package com.fenreren.map.interpreter.console;

import org.eclipse.ui.console.IOConsole;

public class MapfileConsole extends IOConsole {
	static public final int MAX_SIZE = 200000;
	public MapfileConsole(String mapfileName) {
		super("Memory Map Analyzer Console " + mapfileName, null);
		setWaterMarks(0, MAX_SIZE);
		clearConsole();
	}
	@Override
	public void clearConsole() {
		super.clearConsole();
	}
}

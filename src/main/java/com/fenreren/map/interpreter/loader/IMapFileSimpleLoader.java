package com.fenreren.map.interpreter.loader;

import java.io.File;

/**
 * This interface is in charge of loading architecture file (.map).
 */
public interface IMapFileSimpleLoader {
	
	/**
	 * Returns the information read from the given .map file; may throw IllegalArgumentException.
	 */
	IMapFileInformation load(File mapFile) throws IllegalArgumentException;

}

package com.fenreren.mint.loader;

import java.io.File;

/**
 * Interface for simple loading of the MapFile and getting information out.
 */
public interface IMapFileSimpleLoader {
	/**
	 * Failure is reported through IllegalArgumentException, which is unchecked.
	 */
	IMapFileInformation load(File file) throws IllegalArgumentException;
}

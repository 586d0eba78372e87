package com.fenreren.map.interpreter.loader;

import java.io.File;

/**
 * This interface aims at returning the right information
 * from the architecture file (.map).
 */
public interface IMapFileInformation {

	/**
	 * Return the property coming from the platform metadata file
	 * @param key the property name to find
	 * @return the property found or null
	 */
	String getProperty(String key);
	
	/**
	 * Return the path to the JPF image
	 * @return the path to the JPF image.
	 */
	File getJPFPath();

}

package com.fenreren.mint.loader.jpf;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * A JPF search policy is a way to search on the Map file the relevant
 * path where the JPF could be found. If a JPF Search Policy get an answer (ie,
 * the path of JPFs), the default MapFile provider takes that answer and continue.
 *
 */
public interface IJPFSearchPolicy {
	/**
	 * Gets the path of the relevant JPF according to a document and a bunch of properties.
	 * @param domDocument DOM document of the map file.
	 * @param properties Properties found inside the map file.
	 * @return The relevant path of the JPF. 
	 */
	File getPath(Document domDocument, Properties properties);
}

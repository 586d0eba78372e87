package com.fenreren.map.interpreter.loader.simple;

import com.fenreren.map.interpreter.loader.IMapFileInformation;
import com.fenreren.map.interpreter.loader.IMapFileSimpleLoader;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads the map file as an XML document.
 */
public class SimpleXMLMapFileLoader implements IMapFileSimpleLoader {

	/**
	 * @throws IllegalArgumentException when the file cannot be read as XML
	 */
	public IMapFileInformation load(File file) throws IllegalArgumentException {
		try {
			return new SimpleMapFileInformation(file, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file));
		} catch (Exception e) {
			throw new IllegalArgumentException(file + " is not a map file", e);
		}
	}
}

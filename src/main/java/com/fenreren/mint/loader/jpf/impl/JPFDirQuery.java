/*
 * Takes the JPF path directly from the map file's jpf.dir property.
 */
package com.fenreren.mint.loader.jpf.impl;

import com.fenreren.mint.loader.jpf.IJPFSearchPolicy;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * Path search of the relevant properties (if any).
 */
public class JPFDirQuery implements IJPFSearchPolicy {
	private static final String JPF_DIR_PROPERTY = "jpf.dir";
	/**
	 * Returns null when the property is absent, so the next policy is tried; an empty value still
	 * yields a File.
	 */
	public File getPath(Document domDocument, Properties properties) {
		String path = properties.getProperty(JPF_DIR_PROPERTY);
		if(path != null) {
			return new File(path);
		}
		return null;
	}
}

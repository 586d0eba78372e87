package com.fenreren.map.interpreter.loader.jpf.impl;

import com.fenreren.map.interpreter.loader.jpf.IJPFSearchPolicy;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This JPF search policy addresses the property jpf.dir. If jpf.dir is defined,
 * the policy uses it in order to reference the right JPF image path.
 */
public class JPFDirQuery implements IJPFSearchPolicy {
	
	private static final String JPF_DIR_PROPERTY = "jpf.dir";

	@Override
	public File getPath(Document mapFile, Properties properties) {
		String jpfDir = properties.getProperty(JPF_DIR_PROPERTY);
		// Any defined value is returned unchecked; getJPFPath discards it unless it names an
		// existing directory.
		if (jpfDir != null) {
			return new File(jpfDir);
		}
		return null;
	}

}

package com.fenreren.map.interpreter.loader.jpf.impl;

import com.fenreren.map.interpreter.loader.jpf.IJPFSearchPolicy;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This JPF search policy is meant to let the user browse for the JPF image.
 * <p>It currently finds nothing and always returns null.
 */
public class BrowseOption implements IJPFSearchPolicy {

	@Override
	public File getPath(Document mapFile, Properties properties) {
		// Always null, so as the last inserted policy it makes getJPFPath return null.
		return null;
	}
}

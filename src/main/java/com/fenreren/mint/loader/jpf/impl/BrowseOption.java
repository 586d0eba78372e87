/*
 * Returns null for any input, so a lookup that reaches this policy, last in the default list,
 * yields no path.
 */
package com.fenreren.mint.loader.jpf.impl;

import com.fenreren.mint.loader.jpf.IJPFSearchPolicy;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * Search policy that provides no JPF location.
 */
public class BrowseOption implements IJPFSearchPolicy {

	@Override
	public File getPath(Document domDocument, Properties properties) {
		return null;
	}
	
	
}

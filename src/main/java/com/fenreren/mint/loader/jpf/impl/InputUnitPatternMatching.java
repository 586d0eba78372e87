package com.fenreren.mint.loader.jpf.impl;

import com.fenreren.mint.loader.jpf.IJPFSearchPolicy;

import java.io.File;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InputUnitPatternMatching implements IJPFSearchPolicy {

	private static final String INPUTUNIT_ELEMENT = "inputUnit";
	private static final String INPUTUNIT_NAME_ATTR = "name";
	
	@Override
	public File getPath(Document domDocument, Properties properties) {
		// Searching the INPUTUNIT_ELEMENT
		NodeList inputUnits = domDocument.getElementsByTagName(INPUTUNIT_ELEMENT);
		
		// For each inputUnit, checking if its name matches the JPF layout
		for (int cpt = -1; ++cpt < inputUnits.getLength();) {
			Element inputUnitEl = (Element) inputUnits.item(cpt);
			String inputUnitName = inputUnitEl.getAttribute(INPUTUNIT_NAME_ATTR);
			
			// Regular expressions
			StringBuffer regexp = new StringBuffer()
				.append("(.*)")
				.append("\\").append(File.separator)
				.append("MICROJVM.*")
				.append("\\").append(File.separator)
				.append("(lib|link)")
				.append("\\").append(File.separator);
			Pattern pattern = Pattern.compile(regexp.toString());
			Matcher matcher = pattern.matcher(inputUnitName);
			// The first input unit that matches wins. A missing name attribute gives an empty
			// name, which never matches.
			if (matcher.find()) {
				// Groups given by the pattern:
				//	Group 1: contains the path of the JPF
				return new File(matcher.group(1));
			}
		}
		
		return null;
	}
}

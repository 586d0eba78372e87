package com.fenreren.map.interpreter.loader.jpf.impl;

import com.fenreren.map.interpreter.loader.jpf.IJPFSearchPolicy;

import java.io.File;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This JPF search policy relies on inputUnit name in order to find
 * out the tree location of the involved JPF image.
 * <p>Each inputUnit has been recorded thanks to a name attribute.
 * This name looks like:
 * <pre>[JPF image path]\MICROJVM...\lib\MyUnit.o</pre>
 * or:
 * <pre>[JPF image path]\MICROJVM...\link\MyUnit.o</pre>
 */
public class InputUnitPatternMatching implements IJPFSearchPolicy {
	
	private static final String INPUTUNIT_ELEMENT = "inputUnit";
	private static final String INPUTUNIT_NAME_ATTR = "name";

	@Override
	public File getPath(Document mapFile, Properties properties) {
		File found = null;
		
		NodeList inputUnits = mapFile.getElementsByTagName(INPUTUNIT_ELEMENT);
		
		// Stops at the first inputUnit whose name matches; later units are not examined.
		for (int i=-1, j=inputUnits.getLength() ; ++i<j ; ) {
			Element item = (Element)inputUnits.item(i);
			String inputUnitName = item.getAttribute(INPUTUNIT_NAME_ATTR);
			
			// Pattern matching
			StringBuffer patternBuffer = new StringBuffer();
			patternBuffer.append("(.*)");
			// The separator is escaped so that a backslash on Windows stays a literal character in
			// the regex.
			patternBuffer.append("\\").append(File.separator);
			patternBuffer.append("MICROJVM.*");
			patternBuffer.append("\\").append(File.separator);
			patternBuffer.append("(lib|link)");
			patternBuffer.append("\\").append(File.separator);
			
			Pattern pattern = Pattern.compile(patternBuffer.toString());
			Matcher matcher = pattern.matcher(inputUnitName);
			// find() is used, so the unit file name after lib or link need not match. For
			// "C:\w\MICROJVM1\lib\MyUnit.o", group one is "C:\w".
			if(matcher.find()){
				// A pattern has matched.
				// The JPF path is in group one
				File foundDir = new File(matcher.group(1));
				found = foundDir;
				break;
			}
		}
		
		return found;
	}
}

/*
 * Answers property and JPF path queries from an already parsed map file DOM. Properties are read
 * once from the name and value attributes of every property element, then cached. The JPF path
 * comes from an ordered list of search policies, filled at construction, and the first non-null
 * answer wins.
 */
package com.fenreren.mint.loader.simple;

import com.fenreren.mint.loader.IMapFileInformation;
import com.fenreren.mint.loader.jpf.IJPFSearchPolicy;
import com.fenreren.mint.loader.jpf.impl.BrowseOption;
import com.fenreren.mint.loader.jpf.impl.InputUnitPatternMatching;
import com.fenreren.mint.loader.jpf.impl.JPFDirQuery;
import com.fenreren.mint.loader.jpf.impl.MicroEJArchitectureQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Simple Map File Information.
 * 
 * This is generic access to the file.
 * It contains DOM managing.
 * Useful information is kept within. 
 *
 */
public class SimpleMapFileInformation implements IMapFileInformation {

	private static final String PROPERTY_ELEMENT = "property";
	private static final String PROPERTY_NAME_ATTR = "name";
	private static final String PROPERTY_VALUE_ATTR = "value";

	private final File mapFile;
	private final Document domDocument;
	/**
	 * Null until the first getProperties call, then reused, so later DOM changes are not seen.
	 */
	private Properties propertiesCache;
	private ArrayList<IJPFSearchPolicy> jpfQueryPolicies;
	
	public SimpleMapFileInformation(File file, Document dom) {
		mapFile = file;
		domDocument = dom;
		jpfQueryPolicies = new ArrayList<IJPFSearchPolicy>();
		
		// Runs from the constructor before any subclass constructor body, so overrides must not
		// rely on subclass fields.
		insertJPFQueryPolicies();
	}
	
	/**
	 * Overwrite this function if you want to modify the default
	 * policies for JPF search.
	 */
	protected void insertJPFQueryPolicies() {
		// Order matters because the first non-null answer wins, so jpf.dir takes precedence over
		// input unit matching.
		jpfQueryPolicies.add(new MicroEJArchitectureQuery());
		jpfQueryPolicies.add(new JPFDirQuery());
		jpfQueryPolicies.add(new InputUnitPatternMatching());
		jpfQueryPolicies.add(new BrowseOption());
	}
		
	public String getProperty(String key) {
		Properties propertiesCache = getProperties();
		return propertiesCache.getProperty(key);
	}

	public Properties getProperties() {
		if (propertiesCache == null) {
			Properties properties = new Properties();
			NodeList propertiesNodeList =
				domDocument.getElementsByTagName(PROPERTY_ELEMENT);
			// Walks the elements backwards, so when two share a name the earliest in the document
			// wins because its put comes last. A missing attribute reads as an empty string.
			for (int cpt = propertiesNodeList.getLength(); --cpt >= 0;) {
				Element propertyEl =
					(Element) propertiesNodeList.item(cpt);
				String name = propertyEl.getAttribute(PROPERTY_NAME_ATTR);
				String value = propertyEl.getAttribute(PROPERTY_VALUE_ATTR);
				properties.put(name, value);
			}
			propertiesCache = properties;
		}
		return propertiesCache;
	}
	
	/**
	 * Returns null only when every policy does; with the default list, that happens when jpf.dir
	 * is unset and no input unit name matches.
	 */
	public File getJPFPath() {
		Properties properties = getProperties();
		
		/**
		 * While looking for search policies
		 */
		for(IJPFSearchPolicy policy : jpfQueryPolicies) {
			File jpfPath = policy.getPath(domDocument, properties);
			if(jpfPath != null) {
				return jpfPath;
			}
		}
		
		return null;
	}
}

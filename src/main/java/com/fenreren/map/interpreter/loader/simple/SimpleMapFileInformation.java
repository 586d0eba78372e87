package com.fenreren.map.interpreter.loader.simple;

import com.fenreren.map.interpreter.loader.IMapFileInformation;
import com.fenreren.map.interpreter.loader.jpf.IJPFSearchPolicy;
import com.fenreren.map.interpreter.loader.jpf.impl.BrowseOption;
import com.fenreren.map.interpreter.loader.jpf.impl.InputUnitPatternMatching;
import com.fenreren.map.interpreter.loader.jpf.impl.JPFDirQuery;
import com.fenreren.map.interpreter.loader.jpf.impl.MicroEJArchitectureQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class provides the information extracted from a map file DOM document:
 * its properties and the JPF image path found thanks to jpfQueryPolicies.
 * 
 * @see com.fenreren.map.interpreter.loader.IMapFileInformation
 */
public class SimpleMapFileInformation implements IMapFileInformation {
	
	private static final String PROPERTY_ELEMENT = "property";
	private static final String PROPERTY_NAME_ATTR = "name";
	private static final String PROPERTY_VALUE_ATTR = "value";
	private final File mapFile;
	private final Document domDocument;
	private Properties propertiesCache;
	private final ArrayList<IJPFSearchPolicy> jpfQueryPolicies;
	
	public SimpleMapFileInformation(File mapFile, Document domDocument) {
		this.mapFile = mapFile;
		this.domDocument = domDocument;
		// Instantiate JPF Search Policies
		this.jpfQueryPolicies = new ArrayList<IJPFSearchPolicy>();
		// Called from the constructor, so an override runs before any subclass fields are
		// initialised.
		insertJPFQueryPolicies();
	}

	protected void insertJPFQueryPolicies() {
		// Order of Search is following the order of insertion
		// jpf.dir
		jpfQueryPolicies.add(new JPFDirQuery());
		// MicroEJArchitectureQuery
		jpfQueryPolicies.add(new MicroEJArchitectureQuery());
		// Input Unit Pattern Searching
		jpfQueryPolicies.add(new InputUnitPatternMatching());
		// Browse File option
		jpfQueryPolicies.add(new BrowseOption());
	}

	/**
	* {@inheritDoc}
	* <p>Notice that this method is case sensitive.
	*/
	@Override
	public String getProperty(String key) {
		Properties propertiesCache = getProperties();
		return propertiesCache.getProperty(key);
	}
	
	/**
	 * Return a Properties object containing the properties declared in the map file.
	 * <p>When a property is declared several times, the first declaration wins.
	 * @return a Properties object.
	 */
	public Properties getProperties() {
		// Built once on first use; later changes to the DOM document are not reflected.
		if (this.propertiesCache == null) {
			this.propertiesCache = new Properties();
			NodeList propertyNodes = this.domDocument.getElementsByTagName(PROPERTY_ELEMENT);
			// Iterates backwards so earlier declarations overwrite later ones. With two "a"
			// properties, the first one in document order is kept.
			for (int i=propertyNodes.getLength() ; --i>=0 ; ) {
				Element item = (Element)propertyNodes.item(i);
				String name = item.getAttribute(PROPERTY_NAME_ATTR);
				String value = item.getAttribute(PROPERTY_VALUE_ATTR);
				this.propertiesCache.put(name, value);
			}
		}
		return propertiesCache;
	}
	
	/**
	* {@inheritDoc}
	* <p>Warning, we don't check the validity of the JPF image.
	* There is only a directory check.
	* <p>The policies for finding a JPF image are stored
	* in jpfQueryPolicies list.
	* @return the JPF image directory, or null if no policy found one.
	*/
	@Override
	public File getJPFPath() {
		
		// The same cached Properties instance goes to every policy, so a change made by one is
		// seen by later policies and later lookups.
		Properties properties = getProperties();
		
		// Policies run in insertion order; the first one returning an existing directory wins.
		Iterator<IJPFSearchPolicy> i = this.jpfQueryPolicies.iterator();
		while (i.hasNext()) {
			IJPFSearchPolicy jpfQuery = i.next();
			File file = jpfQuery.getPath(this.domDocument, properties);
			if (file != null) {
				// A result that is not a directory is ignored and the next policy is tried.
				if (file.isDirectory()) {
					// We don't check the internal JPF structure
					return file;
				}
			}
		}
		
		return null;
	}

}

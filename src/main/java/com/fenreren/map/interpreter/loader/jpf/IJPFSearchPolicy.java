package com.fenreren.map.interpreter.loader.jpf;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This interface enables the search policy for finding the JPF image.
 * <p>A policy implementing this interface aims at looking for the JPF image in a unique way.
 * <p>Different policies have been associated with the constructor 
 * of the {@link com.fenreren.map.interpreter.loader.simple.SimpleMapFileInformation SimpleMapFileInformation}
 * class. The order of the calls is defined by the order of the insertion.
 * <p>When a policy has found an existing JPF image directory, no more policies are called.
 * <p>This could look like a visitor pattern but it differs slightly since the execution
 * stops if something is returned. The constructor call looks like:
 * <pre>
 * (1) jpf.dir property is defined ?<br>
 * else<br>
 * (2) JPF found from MicroEJPlatformArchitecture ?<br>
 * else<br>
 * (3) JPF found from input unit patterns matching ?<br>
 * (4) implement a Browse File option ?<br>
 * </pre>
 * @see com.fenreren.map.interpreter.loader.simple.SimpleMapFileInformation
 */
public interface IJPFSearchPolicy {
	
	/**
	 * Return a File to the JPF image.
	 * <p>The search algorithm is not specified.
	 * @return a File pointing to the JPF image, or null if the policy could not find it.
	 *         There is no check on JPF image integrity,
	 *         the only thing is that the result should be a path pointing to a folder.
	 */
	public File getPath(Document mapFile, Properties properties);

}

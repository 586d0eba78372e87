/*
 * Starts a linker-supplied map file interpreter for a given map file. init reads the map file with
 * the simple XML loader to find the JPF path, builds a class loader from jars in its linker
 * folder, gets the interpreter from a static factory method by reflection, and wires it to the
 * command stream and a new console output. It runs the interpreter on its own thread, then feeds
 * the JPF's default mapping script into the command stream. Each failure surfaces as a
 * PartInitException carrying one of the MINTConstants messages.
 */
package com.fenreren.mint;

import com.fenreren.linker.map.IMapFileInterpretor;
import com.fenreren.mint.console.CommandStream;
import com.fenreren.mint.console.MapfileConsole;
import com.fenreren.mint.editor.MapfileEditor;
import com.fenreren.mint.loader.IMapFileInformation;
import com.fenreren.mint.loader.IMapFileSimpleLoader;
import com.fenreren.mint.loader.simple.SimpleXMLMapFileLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PartInitException;

public class MapfileLoader {
	public static final boolean DEBUG = true;
	private static final String LINKER_FOLDER = "linker";
	private static final String LINKER_PREFIX = "LINKER";
	private static final String MAPFILE_INTERPRETER_PREFX = "MapFileInterpreter";
	private static final String SCRIPTS_FOLDER = "scripts";
	private static final String DEFAULT_JPF_MAPPING_SCRIPT_FILENAME = "mappingScript";
	
	
	/**
	 * An IllegalArgumentException from the simple loader propagates; init treats it, like a null
	 * path, as a wrong file format.
	 */
	private static File searchJPFPath(String location) throws IllegalArgumentException {
    	IMapFileSimpleLoader simpleLoader = new SimpleXMLMapFileLoader();
    	IMapFileInformation informations = simpleLoader.load(new File(location));
    	return informations.getJPFPath();
	}
    
	public static IMapFileInterpretor init(final File file, MapfileConsole console, final CommandStream commandStream, final IErrorHandler errorHandler) throws PartInitException {
		try {
			IMapFileInterpretor lastInterpretor = null;
			final String location = file.getAbsolutePath();

			/* Search JPF_PATH using simple mapfile loader */
			File jpfLocation;
			try {
				jpfLocation = searchJPFPath(location);
			}
			catch (IllegalArgumentException iae) {
				throw new PartInitException(MINTConstants.WRONG_FILE_FORMAT);
			}
			if (jpfLocation == null){
				throw new PartInitException(MINTConstants.WRONG_FILE_FORMAT);
			}

			final File linkerFolder = new File(jpfLocation, LINKER_FOLDER);
			if (!linkerFolder.exists()) {
				throw new PartInitException(MINTConstants.LINKER_NOTFOUND);
			}
			
			ClassLoader linkerLoader = null;
			Class<?> clazz = null;
			if ((linkerLoader = getLinkerLoader(linkerFolder)) == null) {
				throw new PartInitException(MINTConstants.LINKER_NOTFOUND);
			}
			try {
				// Tries the com.fenreren package name first, then the ist one; if neither loads,
				// clazz stays null and init reports the linker as not found.
				clazz = linkerLoader.loadClass("com.fenreren.linker.map.MapFileInterpretorBatch");
			}
			catch (ClassNotFoundException cnfe) {
				try {
					clazz = linkerLoader.loadClass("ist.linker.map.MapFileInterpretorBatch");
				}
				catch (ClassNotFoundException cnfe2) {/* Nothing to do, clazz stays null */}
			}
			if (clazz == null) {
				throw new PartInitException(MINTConstants.LINKER_NOTFOUND);
			}
			try {
				// The factory is invoked with a null target, so it must be a public static
				// no-argument method returning an IMapFileInterpretor.
				final Method method = clazz.getMethod("getIMapFileInterpretor");
				final IMapFileInterpretor interpretor = (IMapFileInterpretor)method.invoke(null);
				lastInterpretor = interpretor;
				// Initialization happens before the thread starts, so run already has the file
				// location and both streams.
				interpretor.initialize(location, commandStream.getInputStream(), console.newOutputStream());
				new Thread() {
					public void run() {
						try {
							interpretor.run();
						}
						finally {
							errorHandler.errorOccurs(MINTConstants.COULD_NOT_READ);
						}
					}
				}.start();
				/* Memory Map Script */
				StringBuffer mappingScriptPath = new StringBuffer();
				// For a JPF path P this builds P/scripts/mappingScript; .mms is tried first, then
				// .txt, and if neither exists no script runs.
				mappingScriptPath.append(jpfLocation).append(File.separator);
				mappingScriptPath.append(SCRIPTS_FOLDER).append(File.separator);
				mappingScriptPath.append(DEFAULT_JPF_MAPPING_SCRIPT_FILENAME);
				String path = mappingScriptPath.toString();

				/*
				 * At first, try to load the default Memory Map Script file i.e. "mappingScript.mms"
				 */
				File mappingScript = new File(path + MINTConstants.MEMORY_MAP_SCRIPT_EXTENSION);
				try {
					MapfileEditor.executeMemoryMapScript(mappingScript, commandStream);
				}
				/*
				 * If the "mappingScript.mms" file doesn't exist then try to load the "mappingScript.txt" file
				 */
				catch(FileNotFoundException fnfe) {
					mappingScript = new File(path+".txt");
					try {
						MapfileEditor.executeMemoryMapScript(mappingScript, commandStream);
					}
					catch(FileNotFoundException fnfe2){
					}
				}
				return lastInterpretor;
			}
			catch (NoSuchMethodException e) {
				e.printStackTrace();
				throw new PartInitException(MINTConstants.LINKER_NOTFOUND);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new PartInitException(MINTConstants.LINKER_NOTFOUND);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new PartInitException(MINTConstants.LINKER_NOTFOUND);
			}
		}
		catch (PartInitException pie) {
			// Rethrown as is so the catch-all below does not replace its message with
			// COULD_NOT_READ.
			throw pie;
		}
		catch (ClassCastException cce) {
			cce.printStackTrace();
			throw new PartInitException(MINTConstants.COULD_NOT_READ);
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			throw new PartInitException(MINTConstants.COULD_NOT_READ);
		}
		catch (Throwable t) {
			t.printStackTrace();
			throw new PartInitException(MINTConstants.COULD_NOT_READ);
		}
	}

	/**
	 * Prefers all MapFileInterpreter*.jar files together in one loader; only when there are none
	 * does it use the first LINKER*.jar in the listing. Returns null when neither pattern matches.
	 */
	private static ClassLoader getLinkerLoader(final File linkerFolder) throws MalformedURLException {
		final List<URL> mapFileInterpreterAggregator = new ArrayList<URL>();
		
		for (File linkerFile : linkerFolder.listFiles()) {
			String linkerFileName = linkerFile.getName();
			if (linkerFileName.startsWith(MAPFILE_INTERPRETER_PREFX) && linkerFileName.endsWith(".jar")) {
				URL url = linkerFile.toURI().toURL();
				mapFileInterpreterAggregator.add(url);
			}
		}
		if (mapFileInterpreterAggregator.size() > 0) {
			// Parented on the loader of Activator's class, so class lookups delegate there before
			// searching the jars.
			return URLClassLoader.newInstance(mapFileInterpreterAggregator.toArray(new URL[0]), Activator.class.getClassLoader());
		}
		
		for (File linkerFile : linkerFolder.listFiles()) {
			String linkerFileName = linkerFile.getName();
			if (linkerFileName.startsWith(LINKER_PREFIX) && linkerFileName.endsWith(".jar")) {
				return URLClassLoader.newInstance(new URL[] {linkerFile.toURI().toURL()}, Activator.class.getClassLoader());
			}
		}
		
		return null;
	}

}

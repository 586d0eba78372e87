/*
 * Opens a map file for interpretation: init builds a MapFileInterpretor that reads from the
 * command stream and writes to a new console output stream, and starts it on a background thread.
 * It then looks for a default mapping script and hands it to MapfileEditor with that same command
 * stream. The script location comes from the platform path stored in the map file, read through
 * SimpleXMLMapFileLoader. Failures while interpreting reach the IErrorHandler; failures during
 * init become a PartInitException.
 */
package com.fenreren.map.interpreter;

import com.fenreren.linker.map.InvalidMapFile;
import com.fenreren.linker.map.MapFileInterpretor;
import com.fenreren.map.interpreter.console.CommandStream;
import com.fenreren.map.interpreter.console.MapfileConsole;
import com.fenreren.map.interpreter.editor.MapfileEditor;
import com.fenreren.map.interpreter.loader.IMapFileInformation;
import com.fenreren.map.interpreter.loader.IMapFileSimpleLoader;
import com.fenreren.map.interpreter.loader.simple.SimpleXMLMapFileLoader;

import ist.generic.error.MilitsaError;
import ist.generic.error.MilitsaErrorHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PartInitException;

public class MapfileLoader 
{

	/**
	 * Returns the platform path recorded in the file, possibly null; getPlatformInfo turns a null
	 * into NO_PLATFORM_FOUND and an IllegalArgumentException into WRONG_FILE_FORMAT.
	 */
	private static File searchJPFPath(final String location) throws IllegalArgumentException 
	{
		IMapFileSimpleLoader simpleLoader = new SimpleXMLMapFileLoader();
		// load information in file
		IMapFileInformation informations = simpleLoader.load(new File(location));
		
		return informations.getJPFPath();
	}
	
	/**
	 * Returns once the interpreter thread is started and any default script has been submitted,
	 * without waiting for interpretation to finish.
	 */
	public static MapFileInterpretor init(File mapFile, MapfileConsole console, CommandStream commandStream, IErrorHandler errorHandler) throws PartInitException {
		try {
			// loading
			final MapFileInterpretor interpreter = new MapFileInterpretor();
			// Input and output must be set before launch, because the thread started next calls
			// launch first thing.
			interpreter.initialize(mapFile, commandStream.getInputStream(), console.newOutputStream());
			startCommands(interpreter, errorHandler, mapFile);
			
			// Loads default JPF Mapping Script (if available) when a map file is opened
			try {
				// Any failure to locate the platform or the script arrives as
				// FileNotFoundException and is ignored, so a map file without a script still
				// opens.
				File mappingScript = getJpfMappingScript(mapFile);
				MapfileEditor.executeMemoryMapScript(mappingScript, commandStream);
			} catch (FileNotFoundException e) {
				// mapping script is not mandatory, don't fail or prompt user
				// with a specific error message in case of error
			}

			return interpreter;
		} catch (ClassCastException e) {
			e.printStackTrace();
			throw new PartInitException(MINTConstants.COULD_NOT_READ);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new PartInitException(MINTConstants.COULD_NOT_READ);
		}
	}

	/**
	 * Each failure of launch becomes one message for errorHandler, which is therefore called on
	 * this new thread, not the caller's.
	 */
	private static void startCommands(final MapFileInterpretor interpreter, final IErrorHandler errorHandler, final File mapFile) {
		new Thread() {
			@Override
			public void run() {
				try {
					interpreter.launch();
				} catch (InvalidMapFile e) {
					String militsaErrorMessage = getMilitsaErrorMessage(interpreter, mapFile);
					errorHandler.errorOccurs(militsaErrorMessage);
				} catch (OutOfMemoryError e) {
					errorHandler.errorOccurs("OutOfMemory error. Try to increase heap size using JVM option '-Xmx' (e.g. '-Xmx4096m')."); //$NON-NLS-1$
				} catch (StackOverflowError e) {
					errorHandler.errorOccurs("StackOverflow error. Try to increase stack size using JVM option '-Xss' (e.g. '-Xss2048k')."); //$NON-NLS-1$
				} catch (Throwable e) {
					errorHandler.errorOccurs(e.toString());
				}
			}

			// Takes the error and its source characters at the handler's currentNotification
			// index, dumps them with the map file's absolute path into an in-memory stream, then
			// logs the text as an ERROR status with the error attached.
			private String getMilitsaErrorMessage(final MapFileInterpretor interpreter, final File mapFile) {
				MilitsaErrorHandler interpreterErrorHandler = interpreter.errorHandler;
				MilitsaError error = interpreterErrorHandler.allKindOfNotifications[interpreterErrorHandler.currentNotification];
				char[] source = interpreterErrorHandler.sources[interpreterErrorHandler.currentNotification];
				ByteArrayOutputStream stream = new ByteArrayOutputStream(1000);
				interpreterErrorHandler.dump(stream, error, interpreterErrorHandler.currentNotification, source, mapFile.getAbsolutePath());
				String errorMessage = stream.toString();
				String messageToDisplay = new StringBuilder(MINTConstants.COULD_NOT_READ).append("\n\n").append(errorMessage.replace("\r\n", "\n")).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ILog logger = Activator.getDefault().getLog();
				logger.log(new Status(Status.ERROR, "com.fenreren.map.interpreter", messageToDisplay, error));//$NON-NLS-1$
				return messageToDisplay;
			}
		}.start();
	}

	/**
	 * This method attempts to get the default mapping script file
	 * by searching in the platform scripts folder for a file
	 * named "mappingScript.mms" or, for legacy scripts, "mappingScript.txt".
	 *
	 * @return the default mapping script file
	 * @throws FileNotFoundException
	 */
	public static File getJpfMappingScript(File mapFile) throws FileNotFoundException {
		// For a platform at /p, tries /p/scripts/mappingScript.mms, then
		// /p/scripts/mappingScript.txt; if neither exists, or no platform is found, a
		// FileNotFoundException is thrown.
		try {
			String mappingStringPath = getJpfMappingScriptPath(mapFile);
			File mappingScript = new File(
					new StringBuilder(mappingStringPath).append(".mms").toString()); //$NON-NLS-1$
			if (mappingScript.exists())
				return mappingScript;
			// Compatibility with legacy Mapping Files
			File legacyScriptFile = new File(
					new StringBuilder(mappingStringPath).append(".txt").toString()); //$NON-NLS-1$
			if (legacyScriptFile.exists())
				return legacyScriptFile;
			throw new FileNotFoundException("Cannot find default mapping script file corresponding to " + mappingStringPath); //$NON-NLS-1$
		} catch (PartInitException e) {
			throw new FileNotFoundException("Cannot find default mapping script file for map file "+mapFile.getName()); //$NON-NLS-1$
		}
	}

	private static final String SCRIPTS_FOLDER = "scripts"; //$NON-NLS-1$
	private static final String DEFAULT_JPF_MAPPING_SCRIPT_FILENAME= "mappingScript"; //$NON-NLS-1$

	private static String getJpfMappingScriptPath(File mapFile) throws PartInitException {
		File jpfLocation = getPlatformInfo(mapFile);
		StringBuffer mappingScriptPath = new StringBuffer();
		mappingScriptPath.append(jpfLocation).append(File.separator);
		mappingScriptPath.append(SCRIPTS_FOLDER).append(File.separator).append(DEFAULT_JPF_MAPPING_SCRIPT_FILENAME);
		return mappingScriptPath.toString();
	}

	private static File getPlatformInfo(File mapFile) throws PartInitException  {
		try {
			// try to find the Platform
			File jpfLocation = MapfileLoader.searchJPFPath(mapFile.getAbsolutePath());
			if (jpfLocation == null)
				throw new PartInitException(MINTConstants.NO_PLATFORM_FOUND);
			return jpfLocation;
		} catch (IllegalArgumentException e) {
			throw new PartInitException(MINTConstants.WRONG_FILE_FORMAT);
		}
	}

	public static final boolean DEBUG = true;
}

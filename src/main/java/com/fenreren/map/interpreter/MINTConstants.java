/*
 * Shared text constants: console and view names, table column titles, the user error messages
 * MapfileLoader raises, and the memory map script file extension.
 */
package com.fenreren.map.interpreter;

public class MINTConstants 
{
	public static final String CONSOLE_NAME		= "Memory Map Analyzer Console"; //$NON-NLS-1$
	/**
	 * These two names equal the keys that Graphics pre-seeds with its fixed gray colors, instead
	 * of taking colors from the default list.
	 */
	public static final String SYMBOLS_GRAPH_NAME	= "SYMBOLS";
	public static final String COMMON_GRAPH_NAME	= "COMMON";
	public static final String MEMORY_IMAGES_NAME	= "Image Sizes";
	public static final String MEMORY_RUNTIME_NAME	= "Runtime Sizes";
	public static final String GRAPH_COLUMN_NAME	= "Graphs";
	public static final String GRAPH_COLUMN_SIZE	= "Size";
	public static final String COLUMN_NAME			= "Name";
	public static final String COLUMN_IMAGE_SIZE	= "Image Size";
	public static final String COLUMN_DYNAMIC_SIZE	= "Runtime Size";
	public static final String LINKER_NOTFOUND = "Could not find the linker that generated the mapfile"; //$NON-NLS-1$ 
	/**
	 * MapfileLoader uses this both as the PartInitException message and as the first line of error
	 * reports from the interpreter thread.
	 */
	public static final String COULD_NOT_READ = "Could not read this file"; //$NON-NLS-1$
	public static final String WRONG_FILE_FORMAT =  "Wrong file format"; //$NON-NLS-1$
	public static final String NO_PLATFORM_FOUND = "Could not find a Platform to load"; //$NON-NLS-1$
	public static final String FILE_CHANGED = "The file has changed on the filesystem"; //$NON-NLS-1$
	public static final String MEMORY_MAP_SCRIPT_EXTENSION = ".mms"; //$NON-NLS-1$
	public static final String MEMORY_MAP_SCRIPT = "Memory Map Script"; //$NON-NLS-1$
}

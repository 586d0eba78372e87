/*
 * Shared user-visible labels, error messages and names for the memory map views, console and
 * scripts.
 */
package com.fenreren.mint;

public class MINTConstants {
	public final static String CONSOLE_NAME = "Memory Map Analyzer Console";
	/**
	 * Used by Graphics as preset color keys, mapped to its fixed SYMBOLS and COMMON grays.
	 */
	public final static String SYMBOLS_GRAPH_NAME = "SYMBOLS";
	public final static String COMMON_GRAPH_NAME = "COMMON";
	public final static String MEMORY_IMAGES_NAME = "Image Sizes";
	public final static String MEMORY_RUNTIME_NAME = "Runtime Sizes";
	public final static String GRAPH_COLUMN_NAME = "Graphs";
	public final static String GRAPH_COLUMN_SIZE = "Size";
	public final static String COLUMN_NAME = "Name";
	public final static String COLUMN_IMAGE_SIZE = "Image Size";
	public final static String COLUMN_DYNAMIC_SIZE = "Runtime Size";
	public final static String LINKER_NOTFOUND = "Could not find the linker that generated the mapfile";
	public final static String COULD_NOT_READ = "Could not read this file";
	public final static String WRONG_FILE_FORMAT = "Wrong file format";
	public final static String FILE_CHANGED = "The file has changed on the filesystem";
	/**
	 * Appended by MapfileLoader to the default script path before it falls back to a .txt file.
	 */
	public final static String MEMORY_MAP_SCRIPT_EXTENSION = ".mms";
	public final static String MEMORY_MAP_SCRIPT = "Memory Map Script";
}

package com.fenreren.linker.util;

import java.io.File;

/**
 * Finds the scripts named by exec.
 */
public class ScriptFinder {

	/**
	 * @param name a path, absolute or relative to the folder of the calling script
	 * @param currentScriptPath the calling script, or null for the working directory
	 * @return the absolute path of the script, or null when there is no such file
	 */
	public static String find(String name, String currentScriptPath) {
		File file = new File(name);
		if (!file.isAbsolute() && currentScriptPath != null) {
			file = new File(new File(currentScriptPath).getParentFile(), name);
		}
		return file.isFile() ? file.getAbsolutePath() : null;
	}
}

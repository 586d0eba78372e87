/*
 * Read access to a loaded map file's properties and JPF location.
 */
package com.fenreren.mint.loader;

import java.io.File;

public interface IMapFileInformation {
	String getProperty(String key);
	File getJPFPath();
}

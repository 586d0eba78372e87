package com.fenreren.linker.map;

import java.io.File;

/**
 * The interpreter driven without a console: map file, command file, then an export.
 */
public interface IMapFileInterpretor2 {
	void initialize();
	void setMapFile(File file);
	void setCommandFile(File file);
	void launch();
	void export(String idMacro, File file);
	void exportFull(String idMacro, File file);
}

/*
 * STAND-IN for the development kit's installed platform (outside code that cannot be had here):
 * a platform folder with the name and version that its platform.properties file gives.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;

public class Platform {
	public final File file;
	public final String name;
	public final String version;

	public Platform(File file, String name, String version) {
		this.file = file;
		this.name = name;
		this.version = version;
	}
}

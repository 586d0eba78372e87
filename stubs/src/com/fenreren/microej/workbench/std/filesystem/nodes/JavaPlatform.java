/*
 * STAND-IN for the development kit's installed Java platform (outside code that cannot be had
 * here): every installed platform is one.
 */
package com.fenreren.microej.workbench.std.filesystem.nodes;

import java.io.File;

public class JavaPlatform extends Platform {
	public JavaPlatform(File file, String name, String version) {
		super(file, name, version);
	}
}

package com.fenreren.map.interpreter.loader.jpf.impl;

import com.fenreren.map.interpreter.loader.jpf.IJPFSearchPolicy;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This JPF search policy relies on the MicroEJ Architecture object instantiation
 * thanks to platform properties. The JPF search policy requests the MicroEJArchitecture
 * object to return the matching or newest compatible platform path.
 * <p>If this fails, the second step consists of 
 * asking the first Java Platform available in the MicroEJ Architecture object.
 * <p>If it can't be found, it returns null. 
 */
public class MicroEJArchitectureQuery implements IJPFSearchPolicy {

	@Override
	public File getPath(Document mapFile, Properties properties) {
		try {
			PlatformInfos platformInfos = new PlatformInfos(properties);
			Platform platform = MicroEJArchitecture.getArchitecture().getPlatformOrNewestCompatible(platformInfos);
			return platform.file;
		}
		catch (Throwable t) {
			return getFirstJavaPlatformFile();
		}
	}

	private File getFirstJavaPlatformFile() {
		JavaPlatform[] platforms = MicroEJArchitecture.getArchitecture().getJavaPlatforms();
		// With no Java platform registered, null lets the next policy run.
		if (platforms.length == 0) {
			return null;
		}
		// Return the first platform available
		return platforms[0].file;
	}

}

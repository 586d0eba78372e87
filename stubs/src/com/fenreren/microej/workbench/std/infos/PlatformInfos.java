/*
 * STAND-IN for the development kit's platform information (outside code that cannot be had here).
 * It takes the platform a map file asks for from the map file's properties "platform.name" and
 * "platform.version".
 */
package com.fenreren.microej.workbench.std.infos;

import java.util.Properties;

public class PlatformInfos {
	public final String name;
	public final String version;

	public PlatformInfos(Properties properties) {
		this.name = properties.getProperty("platform.name");
		this.version = properties.getProperty("platform.version", "");
	}
}

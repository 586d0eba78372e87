/*
 * STAND-IN for the development kit's platform registry (outside code that cannot be had here).
 * The installed platforms are the folders, under the folder that the system property
 * "fenreren.platforms.dir" names, that hold a platform.properties file with "name" and "version".
 */
package com.fenreren.microej.workbench.std.arch;

import com.fenreren.microej.workbench.std.filesystem.nodes.JavaPlatform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

public class MicroEJArchitecture {
	public static final String PLATFORMS_DIR_PROPERTY = "fenreren.platforms.dir";
	private final JavaPlatform[] platforms;

	private MicroEJArchitecture(JavaPlatform[] platforms) {
		this.platforms = platforms;
	}

	/** @return the registry of the platforms installed now. */
	public static MicroEJArchitecture getArchitecture() {
		ArrayList<JavaPlatform> found = new ArrayList<JavaPlatform>();
		String dir = System.getProperty(PLATFORMS_DIR_PROPERTY);
		File[] folders = (dir == null) ? null : new File(dir).listFiles();
		if (folders != null) {
			Arrays.sort(folders);
			for (File folder : folders) {
				Properties description = new Properties();
				try (InputStream in = new FileInputStream(new File(folder, "platform.properties"))) {
					description.load(in);
				} catch (IOException e) {
					continue;
				}
				found.add(new JavaPlatform(folder, description.getProperty("name"), description.getProperty("version", "")));
			}
		}
		return new MicroEJArchitecture(found.toArray(new JavaPlatform[0]));
	}

	public JavaPlatform[] getJavaPlatforms() {
		return platforms.clone();
	}

	/**
	 * @return the platform of that name and version, else the newest of that name with the same
	 *         major version
	 * @throws IllegalArgumentException when no installed platform fits
	 */
	public JavaPlatform getPlatformOrNewestCompatible(PlatformInfos infos) {
		JavaPlatform newest = null;
		for (JavaPlatform platform : platforms) {
			if (platform.name == null || !platform.name.equals(infos.name)) {
				continue;
			}
			if (platform.version.equals(infos.version)) {
				return platform;
			}
			if (major(platform.version).equals(major(infos.version)) && (newest == null || compare(platform.version, newest.version) > 0)) {
				newest = platform;
			}
		}
		if (newest == null) {
			throw new IllegalArgumentException("No installed platform " + infos.name + " " + infos.version);
		}
		return newest;
	}

	private static String major(String version) {
		return version.split("\\.")[0];
	}

	private static int compare(String version1, String version2) {
		String[] parts1 = version1.split("\\."), parts2 = version2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int diff = part(parts1, i) - part(parts2, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

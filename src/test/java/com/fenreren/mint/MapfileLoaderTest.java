/*
 * Loads mint's MapfileLoader through a fresh class loader built from the packaged mint jar and the
 * test class path. It calls its private getLinkerLoader twice on stubs/platform/linker. Each
 * interpreter is checked against the API interface, given a createGraph command and run. The two
 * must be distinct objects, each holding only its own graph.
 */
package com.fenreren.mint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * How mint's MapfileLoader takes the interpreter from the stand-in platform's linker folder, with
 * the mint bundle's jar as the parent loader, as the platform runs it. (Its console needs a running
 * workbench: the whole of init is run in Eclipse, see README.)
 */
public class MapfileLoaderTest {

	@Test
	public void eachLoadGetsItsOwnInterpreterFromThePlatformJar() throws Exception {
		List<URL> urls = new ArrayList<URL>();
		urls.add(new File("target/com.fenreren.mint.jar").toURI().toURL());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Entries containing "target" are left out so mint's classes come from the jar, not
			// from build output; any other path with that word is dropped too.
			if (!entry.contains("target")) {
				urls.add(new File(entry).toURI().toURL());
			}
		}
		// With the platform class loader as parent, the application class path is not consulted,
		// so only these URLs supply classes.
		ClassLoader bundle = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		Method getLinkerLoader = bundle.loadClass("com.fenreren.mint.MapfileLoader").getDeclaredMethod("getLinkerLoader", File.class);
		// The method is private and static, hence setAccessible and null as the receiver.
		getLinkerLoader.setAccessible(true);
		// api comes from the bundle loader, so isInstance passes only if the linker loader's class
		// implements that same interface.
		Class<?> api = bundle.loadClass("com.fenreren.linker.map.IMapFileInterpretor");

		Object[] interpretors = new Object[2];
		for (int i = 0; i < 2; i++) {
			ClassLoader linker = (ClassLoader) getLinkerLoader.invoke(null, new File("stubs/platform/linker"));
			interpretors[i] = linker.loadClass("com.fenreren.linker.map.MapFileInterpretorBatch").getMethod("getIMapFileInterpretor").invoke(null);
			assertTrue(api.isInstance(interpretors[i]));
			api.getMethod("initialize", String.class, InputStream.class, OutputStream.class).invoke(interpretors[i], "examples/example.map",
					new ByteArrayInputStream(("createGraph SIDE" + i + " main\n").getBytes()), new ByteArrayOutputStream());
			api.getMethod("run").invoke(interpretors[i]);
		}
		// Had both loads shared one interpreter, each list would hold SIDE0 and SIDE1.
		assertNotSame(interpretors[0], interpretors[1]);
		assertArrayEquals(new String[] { "SIDE0" }, (String[]) api.getMethod("listGraphs").invoke(interpretors[0]));
		assertArrayEquals(new String[] { "SIDE1" }, (String[]) api.getMethod("listGraphs").invoke(interpretors[1]));
	}
}

/*
 * Checks how a map file's JPF path is resolved, both without and with the platform registry that
 * the system property fenreren.platforms.dir points at. It also checks that a non-XML file is
 * rejected by both loaders and by the mapping-script lookup. The helpers build a temporary
 * registry of platform folders and a map file from property pairs, then read back the resolved
 * path.
 */
package com.fenreren.map.interpreter.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fenreren.map.interpreter.MapfileLoader;
import com.fenreren.map.interpreter.loader.simple.SimpleXMLMapFileLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JPFSearchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clearing the property after each test keeps one test's registry from reaching the next.
	 */
	@After
	public void noRegistry() {
		System.clearProperty("fenreren.platforms.dir");
	}

	/**
	 * Creates platforms/<name>-<version> holding the platform.properties that getArchitecture
	 * reads; the registry sorts folders by name, so P-1.2.0 comes first.
	 */
	File platform(String name, String version) throws IOException {
		File dir = folder.newFolder("platforms", name + "-" + version);
		Files.writeString(new File(dir, "platform.properties").toPath(), "name=" + name + "\nversion=" + version + "\n");
		return dir;
	}

	/**
	 * Expects an even count of arguments as name, value pairs: ("jpf.dir", "/x") gives one
	 * property element.
	 */
	File jpfPath(String... properties) throws IOException {
		StringBuilder map = new StringBuilder("<map>");
		for (int i = 0; i < properties.length; i += 2) {
			map.append("<property name='").append(properties[i]).append("' value='").append(properties[i + 1]).append("'/>");
		}
		File unit = new File(folder.getRoot(), "unit");
		// The input unit follows the pattern unit/MICROJVM-2/lib/runtime.a, and the test expects
		// the unit folder as a fallback answer.
		map.append("<inputUnit name='" + unit + "/MICROJVM-2/lib/runtime.a'/></map>");
		File file = folder.newFile();
		Files.writeString(file.toPath(), map);
		return new SimpleXMLMapFileLoader().load(file).getJPFPath();
	}

	@Test
	public void policiesAnswerInOrder() throws IOException {
		File jpf = folder.newFolder("jpf");
		File unit = folder.newFolder("unit");
		File p12 = platform("P", "1.2.0");
		File p13 = platform("P", "1.3.0");
		platform("Q", "2.0.0");
		// without a registry: jpf.dir, else the input unit's pattern, else nothing
		assertEquals(jpf, jpfPath("jpf.dir", jpf.getPath()));
		// A jpf.dir that does not exist is passed over, so the input unit folder answers instead.
		assertEquals(unit, jpfPath("jpf.dir", new File(folder.getRoot(), "missing").getPath()));
		assertEquals(unit, jpfPath());
		unit.delete();
		// With the unit folder deleted, no policy is left and the path is null.
		assertNull(jpfPath());
		// the registry: the platform asked for, else the newest compatible, else the first installed
		System.setProperty("fenreren.platforms.dir", p12.getParent());
		// An existing jpf.dir still wins over the registry.
		assertEquals(jpf, jpfPath("jpf.dir", jpf.getPath(), "platform.name", "P", "platform.version", "1.2.0"));
		assertEquals(p12, jpfPath("platform.name", "P", "platform.version", "1.2.0"));
		// 1.9.0 is not installed; P-1.3.0 is the newest with major 1, since compare gives 3 - 2 >
		// 0 on the second part.
		assertEquals(p13, jpfPath("platform.name", "P", "platform.version", "1.9.0"));
		// The only Q has major 2 against the asked 3, so the registry finds no fit, and the test
		// expects the first installed folder, P-1.2.0.
		assertEquals(p12, jpfPath("platform.name", "Q", "platform.version", "3.0.0"));
	}

	@Test
	public void aFileThatIsNoXmlIsAWrongFileFormat() throws IOException {
		File file = folder.newFile("x.map");
		Files.writeString(file.toPath(), "not XML");
		try {
			new SimpleXMLMapFileLoader().load(file);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			new com.fenreren.mint.loader.simple.SimpleXMLMapFileLoader().load(file);
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// The mapping-script lookup reports the same file as FileNotFoundException, not
			// IllegalArgumentException.
			MapfileLoader.getJpfMappingScript(file);
			fail();
		} catch (FileNotFoundException e) {
		}
	}
}

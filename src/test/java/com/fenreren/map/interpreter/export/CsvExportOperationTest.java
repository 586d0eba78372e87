/*
 * Checks the CSV export against the example map file, including a map whose scripts cannot be
 * loaded. It also checks that the export wizard's page cannot finish with an empty selection.
 */
package com.fenreren.map.interpreter.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvExportOperationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheGraphsOfThePlatformsMappingScript() throws Exception {
		File csv = new File(folder.getRoot(), "example.csv");
		// run(null) passes no progress monitor; the expected rows are a header, then one line per
		// graph with its image and runtime sizes in bytes.
		new CsvExportOperation(new File("examples/example.map"), csv).run(null);
		assertEquals(List.of("graph,image size,runtime size", "APPLICATION,816,336", "CODE,720,0", "CONSTANTS,32,0", "RUNTIME_DATA,64,336"),
				Files.readAllLines(csv.toPath()));

		File noPlatform = folder.newFile("no-platform.map");
		// A bare map element gives the export nothing to load scripts from; the test expects that
		// failure as an InvocationTargetException carrying this message.
		Files.writeString(noPlatform.toPath(), "<map/>");
		try {
			new CsvExportOperation(noPlatform, csv).run(null);
			fail();
		} catch (InvocationTargetException e) {
			assertEquals("Could not load mapping scripts", e.getMessage());
		}
	}

	@Test
	public void theWizardCannotFinishWithoutAMapFile() {
		// StructuredSelection.EMPTY gives the page no map file to start from.
		assertFalse(new MapExportWizardPage(StructuredSelection.EMPTY).isPageComplete());
	}
}

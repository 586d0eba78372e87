/*
 * Drives MapFileInterpretor through command scripts and direct calls. It covers the answer of
 * every command, error answers that leave the session running, nested exec, rejected map files,
 * graph sizes per range, CSV export and line reading from a shared stream. Helpers start the
 * interpreter either with a command file or with an empty input, so each session ends by itself.
 */
package com.fenreren.linker.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenreren.linker.util.LineReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapFileInterpretorTest {
	static final File EXAMPLE = new File("examples/example.map");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs a command file on a map file as the plug-ins start the interpreter; returns its output. */
	static String run(File map, File script) {
		MapFileInterpretor interpretor = new MapFileInterpretor();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The input stream is null and the commands come from the script; the expected outputs
		// below end with the abrupt-exit line after its last command.
		interpretor.initialize(map, null, output);
		interpretor.setCommandFile(script);
		interpretor.launch();
		return output.toString();
	}

	File write(String name, String text) throws IOException {
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	static MapFileInterpretor launched(File map) {
		MapFileInterpretor interpretor = new MapFileInterpretor();
		// An empty input stream ends the command session at once, leaving an interpreter whose
		// methods the tests call directly.
		interpretor.initialize(map, new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream());
		interpretor.launch();
		return interpretor;
	}

	@Test
	public void everyCommandAnswersAsTyped() throws IOException {
		String expected = Files.readString(new File("src/test/resources/all-commands.out").toPath());
		assertEquals(expected, run(EXAMPLE, new File("src/test/resources/all-commands.mms")));
		// The command script writes this CSV itself, at a path relative to the working directory.
		List<String> csv = Files.readAllLines(new File("target/all-commands.csv").toPath());
		assertEquals("graph,image size,runtime size", csv.get(0));
		assertTrue(csv.contains("APP,816,336"));
		assertTrue(csv.contains("UART,200,16"));
	}

	@Test
	public void wrongArgumentsAnswerErrorAndTheSessionGoesOn() throws IOException {
		// Of the sixteen commands only createGraph A main prints nothing, so fifteen answers
		// follow in order, then the abrupt-exit line; a bad command does not stop the session.
		File script = write("errors.mms", String.join("\n", "listSymbols NOPE", "listSections NOPE .*", "createGraph A main",
				"listSections A [", "createGraph", "createGraph B (", "totalImageSize A NORANGE", "inter C", "substract D A",
				"accessPaths E nosuchsymbol", "export XML out.csv", "export CSV " + folder.getRoot() + "/no/dir/out.csv",
				"exec missing.mms", "exec \"unterminated", "frobnicate", "echo still here"));
		// Argument numbers count from 1 after the command name: bare createGraph lacks argument 1,
		// inter C argument 2, substract D A argument 3, and an unterminated quote spoils argument
		// 1 of exec.
		assertEquals(String.join(System.lineSeparator(), "Error: unknown graph NOPE", "Error: unknown graph NOPE",
				"Error: bad regular expression [", "Error: missing or wrong argument 1", "Error: bad regular expression (",
				"Error: unknown range NORANGE", "Error: missing or wrong argument 2", "Error: missing or wrong argument 3",
				"Error: unknown symbol nosuchsymbol", "Error: unknown export format XML",
				"Error: cannot write file " + folder.getRoot() + "/no/dir/out.csv", "Error: cannot open file missing.mms",
				"Error: missing or wrong argument 1", "Bad command frobnicate", "still here", "Abrupt exit : stream closed", ""),
				run(EXAMPLE, script));
	}

	@Test
	public void execFindsQuotedScriptsBesideTheCallingScript() throws IOException {
		// The child lives in a folder whose name has a space, so exec needs the quotes; the
		// grandchild is then found beside the child, not beside the parent.
		write("my scripts/child.mms", "echo child\nexec grandchild.mms\n");
		write("my scripts/grandchild.mms", "echo grandchild\n");
		File parent = write("parent.mms", "exec \"my scripts/child.mms\"\necho back\n");
		assertEquals(String.join(System.lineSeparator(), "child", "grandchild", "back", "Abrupt exit : stream closed", ""), run(EXAMPLE, parent));
	}

	@Test
	public void badMapFilesEndInTheErrorReportAndInvalidMapFile() throws IOException {
		// Each case gives a file name, its contents or null to leave the file missing, and a piece
		// the report must contain. The cases cover an unopenable file, non-XML, a wrong root
		// element and three errors with their lines.
		String[][] cases = {
				{ "missing.map", null, "cannot open file" },
				{ "notxml.map", "this is no XML", "at line 1" },
				{ "other.map", "<linker/>", "not a map file" },
				{ "ref.map", "<map>\n<range name='R' size='8'/>\n<inputUnit name='u'><block name='b' range='R' address='0' imageSize='1' runtimeSize='0'>\n<symbol name='s'><ref symbol='t'/></symbol></block></inputUnit></map>", "at line 4: symbol s references unknown symbol 't'" },
				{ "range.map", "<map>\n<inputUnit name='u'>\n<block name='b' range='R' address='0' imageSize='1' runtimeSize='0'/></inputUnit></map>", "at line 3: block b is in unknown range 'R'" },
				{ "number.map", "<map>\n<range name='R' size='big'/></map>", "at line 2: attribute size of <range> is not a number" } };
		for (String[] c : cases) {
			File map = (c[1] == null) ? new File(folder.getRoot(), c[0]) : write(c[0], c[1]);
			MapFileInterpretor interpretor = new MapFileInterpretor();
			// Set up with initialize() and a map file only, launch must throw InvalidMapFile and
			// leave the error recorded in the handler.
			interpretor.initialize();
			interpretor.setMapFile(map);
			try {
				interpretor.launch();
				fail(c[0]);
			} catch (InvalidMapFile e) {
				assertTrue(interpretor.errorHandler.hasErrors());
				ByteArrayOutputStream report = new ByteArrayOutputStream();
				// The report is built for the latest error, and its text must start with Error 1;
				// that holds only if the error has index 0, so exactly one error was recorded.
				int last = interpretor.errorHandler.currentNotification;
				interpretor.errorHandler.dump(report, interpretor.errorHandler.allKindOfNotifications[last], last, interpretor.errorHandler.sources[last], map.getAbsolutePath());
				assertTrue(report.toString(), report.toString().startsWith("Error 1 in " + map.getAbsolutePath()));
				assertTrue(c[0] + ": " + report, report.toString().contains(c[2]));
			}
		}
	}

	@Test
	public void graphsAndSizes() {
		MapFileInterpretor interpretor = launched(EXAMPLE);
		interpretor.createGraph("REC", new String[] { "main" }, true);
		interpretor.createGraph("NOREC", new String[] { "main" }, false);
		// Following references from main reaches 8 symbols; without recursion the graph holds main
		// alone.
		assertEquals(8, interpretor.listSymbols("REC").length);
		assertEquals(1, interpretor.listSymbols("NOREC").length);
		assertEquals(816, interpretor.getGraphImageSize("REC"));
		assertEquals(336, interpretor.getGraphDynamicSize("REC"));
		assertEquals(120, interpretor.getGraphImageSize("NOREC"));
		// two symbols of one block: the block counts once
		interpretor.createGraph("UART", new String[] { "uart_init", "uart_send" }, false);
		// Both UART symbols share one block, so its 200 bytes are summed once, not twice.
		assertEquals(200, interpretor.getGraphImageSize("UART"));
		// per range
		assertEquals(752, interpretor.getGraphImageSize("REC", new String[] { "FLASH" }));
		assertEquals(64, interpretor.getGraphImageSize("REC", new String[] { "RAM" }));
		assertEquals(336, interpretor.getGraphDynamicSize("REC", new String[] { "RAM" }));
		assertEquals(0, interpretor.getGraphDynamicSize("REC", new String[] { "FLASH" }));
		// blocks by name, as the plug-ins ask for them
		interpretor.createGraph("ALL", new String[] { "SECTION_.*" }, true);
		assertEquals(816 + 0, interpretor.getGraphImageSize("ALL"));
		try {
			interpretor.getGraphImageSize("NOPE");
			fail();
		} catch (CommandError e) {
			assertEquals("unknown graph NOPE", e.text());
		}
	}

	@Test
	public void exportLeavesOutPrivateGraphsUnlessFull() throws IOException {
		MapFileInterpretor interpretor = launched(EXAMPLE);
		interpretor.createGraph("PUBLIC", new String[] { "printf" }, true);
		interpretor.createGraph("$private", new String[] { "main" }, false);
		File csv = new File(folder.getRoot(), "a.csv"), full = new File(folder.getRoot(), "b.csv");
		interpretor.export("CSV", csv);
		interpretor.exportFull("CSV", full);
		// Rows are sorted by name, so $private precedes PUBLIC because '$' sorts before letters;
		// only the full export includes the name starting with $.
		assertEquals(List.of("graph,image size,runtime size", "PUBLIC,464,64"), Files.readAllLines(csv.toPath()));
		assertEquals(List.of("graph,image size,runtime size", "$private,120,0", "PUBLIC,464,64"), Files.readAllLines(full.toPath()));
	}

	@Test
	public void readersSharingAStreamEachGetWholeLines() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 2000; i++) {
			text.append("line-").append(i).append("-abcdefghijklmnopqrstuvwxyz\n");
		}
		// The text is ASCII, so the platform charset used by getBytes does not matter.
		ByteArrayInputStream stream = new ByteArrayInputStream(text.toString().getBytes());
		List<String> lines = Collections.synchronizedList(new ArrayList<String>());
		// Two threads read the same stream; readLine holds the stream's lock for a whole line, so
		// each line goes to one reader unbroken.
		Runnable reader = () -> {
			for (String line; (line = LineReader.readLine(stream)) != null;) {
				lines.add(line);
			}
		};
		Thread other = new Thread(reader);
		other.start();
		reader.run();
		other.join();
		// Exactly 2000 lines, each matching the full pattern, shows that no line was lost, split
		// or merged.
		assertEquals(2000, lines.size());
		for (String line : lines) {
			assertTrue(line, line.matches("line-\\d+-abcdefghijklmnopqrstuvwxyz"));
		}
	}
}

/*
 * Runs the batch tool two ways, as a separate Java process and as an Ant task from a test build
 * file. It checks the printed result, the exit statuses and the error reports.
 */
package com.fenreren.linker.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.DemuxOutputStream;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

public class CommandLineAndAntTaskTest {
	/**
	 * Joined with the platform line separator and ending in an empty part, so the output must also
	 * end with a separator after its last line.
	 */
	static final String RESULT = String.join(System.lineSeparator(), "816", "FLASH 32768", "RAM 4096", "");

	/** Runs java -cp ... MapFileInterpretorBatch args; returns exit status, standard output and error. */
	static String[] commandLine(String... args) throws Exception {
		// Four fixed entries come first: the running JVM's java binary, -cp, this test's class
		// path and the main class; the tool arguments follow.
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = MapFileInterpretorBatch.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		Process process = new ProcessBuilder(command).start();
		// Closing the child's standard input gives it end of stream at once if it reads commands
		// there.
		process.getOutputStream().close();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String err = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { String.valueOf(process.waitFor()), out, err };
	}

	@Test
	public void commandLineRunsTheCommandFile() throws Exception {
		String[] run = commandLine("-mapFile", "examples/example.map", "-commandFile", "src/test/resources/cli.mms");
		assertEquals(run[2], "0", run[0]);
		assertEquals(RESULT, run[1]);
	}

	@Test
	public void commandLineReportsErrorsAndFails() throws Exception {
		// Status 1 is expected when a run records an error, here an unopenable map file reported
		// by its absolute path; status 2 below when the options themselves are wrong.
		String[] run = commandLine("-mapFile", "no-such.map");
		assertEquals("1", run[0]);
		assertTrue(run[2], run[2].startsWith("Error 1 in " + new File("no-such.map").getAbsolutePath() + ": cannot open file"));
		run = commandLine("-commandFile", "src/test/resources/cli.mms");
		assertEquals("2", run[0]);
		assertTrue(run[2], run[2].startsWith("Missing option -mapFile"));
		run = commandLine("-mapFile");
		assertEquals("2", run[0]);
		assertTrue(run[2], run[2].startsWith("Missing value for option -mapFile"));
	}

	static Project project() {
		Project project = new Project();
		project.init();
		project.setBasedir("src/test/resources");
		ProjectHelper.configureProject(project, new File("src/test/resources/build.xml"));
		return project;
	}

	@Test
	public void antTaskRunsTheScript() {
		PrintStream out = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failing target cannot
		// leave later tests printing into it.
		System.setOut(new PrintStream(output, true));
		try {
			project().executeTarget("ok");
		} finally {
			System.setOut(out);
		}
		assertEquals(RESULT, output.toString());
	}

	@Test
	public void antTaskFailsOnABadMapFile() {
		// the report as Ant logs it: System.err on Ant's DemuxOutputStream, Ant's logger
		Project project = project();
		DefaultLogger logger = new DefaultLogger();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		logger.setOutputPrintStream(new PrintStream(log, true));
		logger.setMessageOutputLevel(Project.MSG_WARN);
		project.addBuildListener(logger);
		PrintStream err = System.err;
		// Routing System.err through DemuxOutputStream hands each flushed piece of the report to
		// Ant's logger, which prefixes the task name; the check below looks for one whole line.
		System.setErr(new PrintStream(new DemuxOutputStream(project, true)));
		try {
			project.executeTarget("bad");
			fail();
		} catch (BuildException e) {
			assertEquals("Ends with errors", e.getMessage());
		} finally {
			System.setErr(err);
		}
		String path = new File("src/test/resources/no-such.map").getAbsolutePath();
		assertTrue(log.toString(), log.toString().contains("[mapfile] Error 1 in " + path + ": cannot open file"));
	}
}

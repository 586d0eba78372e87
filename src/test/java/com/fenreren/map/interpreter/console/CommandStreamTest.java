package com.fenreren.map.interpreter.console;

import static org.junit.Assert.assertEquals;

import com.fenreren.linker.map.MapFileInterpretor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

/**
 * The editors' command streams (this plug-in's and com.fenreren.mint's) feeding an interpreter, as
 * their loaders join them: console lines reach it, and the stream ends with the console's input.
 */
public class CommandStreamTest {

	/** Runs the interpreter on the commands until they end; returns what it printed. */
	static String interpret(InputStream commands) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		MapFileInterpretor interpretor = new MapFileInterpretor();
		interpretor.initialize(new File("examples/example.map"), commands, output);
		interpretor.launch();
		return output.toString();
	}

	static InputStream console(String typed) {
		return new ByteArrayInputStream(typed.getBytes());
	}

	@Test(timeout = 20000)
	public void theInterpreterEndsWithTheConsolesInput() throws IOException {
		String expected = "# typed" + System.lineSeparator() + "# Abrupt exit : stream closed" + System.lineSeparator();
		assertEquals(expected, interpret(new CommandStream(console("echo typed\n")).getInputStream()));
		assertEquals(expected, interpret(new com.fenreren.mint.console.CommandStream(console("echo typed\n")).getInputStream()));
	}

	@Test(timeout = 20000)
	public void whatWasWrittenBeforeCloseIsStillRead() throws IOException {
		String expected = "# queued" + System.lineSeparator() + "# Abrupt exit : stream closed" + System.lineSeparator();
		// a console still open: its input never ends
		CommandStream stream = new CommandStream(new PipedInputStream(new PipedOutputStream()));
		stream.exec("echo queued");
		stream.close();
		assertEquals(expected, interpret(stream.getInputStream()));

		com.fenreren.mint.console.CommandStream mintStream = new com.fenreren.mint.console.CommandStream(new PipedInputStream(new PipedOutputStream()));
		mintStream.exec("echo queued");
		mintStream.close();
		assertEquals(expected, interpret(mintStream.getInputStream()));
	}
}

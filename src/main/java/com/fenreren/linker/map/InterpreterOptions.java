package com.fenreren.linker.map;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import com.fenreren.linker.tool.Options;
import com.fenreren.linker.tool.error.ErrorHandler;

/**
 * The interpreter's options: the map file (a) and the command file (b).
 */
public class InterpreterOptions extends Options {
	public File a;
	public File b;

	/**
	 * @return the contents of the map file; a file that cannot be read is recorded in the handler
	 *         and ends in InvalidMapFile.
	 */
	public byte[] a(ErrorHandler handler) {
		String path = (a == null) ? "<no map file>" : a.getAbsolutePath();
		try {
			if (a == null) {
				throw new IOException();
			}
			return Files.readAllBytes(a.toPath());
		} catch (IOException ex) {
			CommandError error = new CommandError().a(path);
			handler.a(null, path, error);
			throw new InvalidMapFile(a, error.d());
		}
	}

	/**
	 * @return the command file's stream, or null when there is none (the console is then used);
	 *         a command file that cannot be read is recorded and gives no command.
	 */
	public InputStream b(ErrorHandler handler) {
		if (b == null) {
			return null;
		}
		try {
			return Files.newInputStream(b.toPath());
		} catch (IOException ex) {
			handler.a(null, b.getAbsolutePath(), new CommandError().a(b.getAbsolutePath()));
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	@Override
	protected boolean set(String option, String value) {
		if (option.equals("-mapFile")) {
			a = new File(value);
		} else if (option.equals("-commandFile")) {
			b = new File(value);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected String check() {
		return (a == null) ? "Missing option -mapFile" : null;
	}

	@Override
	public String usage() {
		return "Usage: java -jar MapFileInterpreter.jar -mapFile <file.map> [-commandFile <script.mms>]";
	}
}

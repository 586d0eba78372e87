package com.fenreren.linker.map;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import com.fenreren.linker.tool.Options;
import com.fenreren.linker.tool.error.ErrorHandler;

/**
 * The interpreter's options: the map file and the command file.
 */
public class InterpreterOptions extends Options {
	public File mapFile;
	public File commandFile;

	/**
	 * @return the contents of the map file; a file that cannot be read is recorded in the handler
	 *         and ends in InvalidMapFile.
	 */
	public byte[] readMapFile(ErrorHandler handler) {
		String path = (mapFile == null) ? "<no map file>" : mapFile.getAbsolutePath();
		try {
			if (mapFile == null) {
				throw new IOException();
			}
			return Files.readAllBytes(mapFile.toPath());
		} catch (IOException ex) {
			CommandError error = new CommandError().cannotOpen(path);
			handler.recordError(null, path, error);
			throw new InvalidMapFile(mapFile, error.text());
		}
	}

	/**
	 * @return the command file's stream, or null when there is none (the console is then used);
	 *         a command file that cannot be read is recorded and gives no command.
	 */
	public InputStream openCommandFile(ErrorHandler handler) {
		if (commandFile == null) {
			return null;
		}
		try {
			return Files.newInputStream(commandFile.toPath());
		} catch (IOException ex) {
			handler.recordError(null, commandFile.getAbsolutePath(), new CommandError().cannotOpen(commandFile.getAbsolutePath()));
			return new ByteArrayInputStream(new byte[0]);
		}
	}

	@Override
	protected boolean set(String option, String value) {
		if (option.equals("-mapFile")) {
			mapFile = new File(value);
		} else if (option.equals("-commandFile")) {
			commandFile = new File(value);
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected String check() {
		return (mapFile == null) ? "Missing option -mapFile" : null;
	}

	@Override
	public String usage() {
		return "Usage: java -jar MapFileInterpreter.jar -mapFile <file.map> [-commandFile <script.mms>]";
	}
}

package com.fenreren.linker.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads commands line by line.
 */
public class LineReader {

	/**
	 * Reads one whole line, byte by byte so that nothing past it is taken from the stream; readers
	 * sharing a stream each get whole lines.
	 * @return the line without its end, or null at the end of the stream or when it fails.
	 */
	public static String readLine(InputStream stream) {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		synchronized (stream) {
			try {
				for (int c; (c = stream.read()) != '\n';) {
					if (c < 0) {
						if (line.size() == 0) {
							return null;
						}
						break;
					}
					line.write(c);
				}
			} catch (IOException e) {
				return null;
			}
		}
		String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}
}

package com.fenreren.linker.mapfile;

import java.nio.charset.StandardCharsets;

/**
 * The source of the map file and the place the reader has come to.
 */
public class Source {
	/** The source text, for error reports. */
	public final char[] text;
	int line = 1;
	int column = 1;

	Source(byte[] contents) {
		text = new String(contents, StandardCharsets.UTF_8).toCharArray();
	}

	/** @return the offset in text of the place the reader has come to. */
	public int offset() {
		int offset = 0;
		for (int n = 1; n < line && offset < text.length; offset++) {
			if (text[offset] == '\n') {
				n++;
			}
		}
		return Math.min(text.length, offset + Math.max(0, column - 1));
	}

	/** @return the line the reader has come to, from 1. */
	public int line() {
		return line;
	}
}

/*
 * Bridges an input stream into a pipe: a background thread reads it line by line and writes each
 * line, like any command given to exec, into the pipe's writing end, whose reading end
 * getInputStream returns. close stops that loop and ends the pipe.
 */
package com.fenreren.map.interpreter.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class CommandStream {

	private volatile boolean running = true;
	private final PipedInputStream pipedInputStream = new PipedInputStream();
	private final OutputStreamWriter out;
	
	public CommandStream(final InputStream inputStream) throws IOException {
		final PipedOutputStream outputStream = new PipedOutputStream();	
		this.pipedInputStream.connect(outputStream);
		this.out = new OutputStreamWriter(outputStream);

		final Thread polling = new Thread() {
			@Override
			public void run() {
				final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				try {
					while(CommandStream.this.running) {
						String line = reader.readLine();
						// running is checked again after readLine returns, so a line read after
						// close is dropped instead of written.
						if(line == null || !CommandStream.this.running) {
							break;
						}
						exec(line);
					}
				} catch (IOException e) {
				} finally {
					// Closing here when the source ends or fails ends the pipe too, so its reader
					// then sees the end of the stream.
					close();
					try {
						reader.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		};
		polling.start();
	}
	
	public void close() {
		// Only the first call closes the writing end; any later call returns here. The reader still
		// gets what was written, then the end of the stream.
		if(this.running) {
			this.running = false;
		} else {
			return;
		}
		try {
			this.out.close();
		} catch (IOException e) {
		}
	}
	
	public InputStream getInputStream() {
		return this.pipedInputStream;
	}
	
	/**
	 * Synchronized so a command, its newline and the flush from one caller are not mixed with
	 * another thread's; a failed write closes the stream.
	 */
	public synchronized void exec(String command) {
		try {
			out.write(command);
			out.write('\n');
			out.flush();
		} catch (IOException e) {
			close();
		}
	}
}

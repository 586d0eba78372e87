/*
 * Relays text lines into a pipe whose reading end getInputStream exposes. A background thread
 * copies each line read from the given stream through exec, and other callers may inject commands
 * with exec as well. Once close runs, forwarding stops and the pipe's writing end is closed.
 */
package com.fenreren.mint.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class CommandStream  {
	
	private volatile boolean running = true;
	
	private PipedInputStream pipedInputStream = new PipedInputStream();
	private OutputStreamWriter out;

	public CommandStream(final InputStream inputStream) throws IOException {
       PipedOutputStream outputStream = new PipedOutputStream();
       pipedInputStream.connect(outputStream);
       out = new OutputStreamWriter(outputStream);
       final Thread polling= new Thread() {
           @Override
           public void run() {
               String lineIn;
               BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
               try {
                   while (running) {
                       lineIn = reader.readLine();
                       if (lineIn == null) {
                           break;
                       }
                       // running is checked again after the blocking read, because close may have
                       // run meanwhile; a line read then is dropped.
                       if (running) {
                    	   exec(lineIn);
                       }
                   }
               } catch (IOException e) {
               } finally {
            	   // End of input or a read error also closes the pipe, so its reader sees end of
            	   // stream.
            	   close();
                   try {
                       reader.close();
                   } catch (IOException e) {
                   }
               }
           }
       };
       polling.start();
	}
	
	public void close() {
		// Only the first call closes the pipe's writing end: the reader still gets what was written,
		// then the end of the stream.
		if (running) {
			running = false;
			try {
				out.close();
			} catch (IOException e) {}
		}
	}
	
	public InputStream getInputStream() {
		return pipedInputStream;
	}
	
	/**
	 * Synchronized so the polling thread and other callers each write whole lines, never
	 * interleaved; a write failure closes the stream.
	 */
	public synchronized void exec(final String command) {
		try {
			out.write(command);
			out.write('\n');
			out.flush();
        } catch (IOException e) {
        	close();
        }
	}
}

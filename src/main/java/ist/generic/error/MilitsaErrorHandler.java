package ist.generic.error;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Keeps the errors recorded so far, each with the source text it was found in.
 * currentNotification is the index of the latest one (-1 while there is none).
 */
public class MilitsaErrorHandler {
	public MilitsaError[] allKindOfNotifications = new MilitsaError[4];
	public char[][] sources = new char[4][];
	public String[] paths = new String[4];
	public int currentNotification = -1;

	public void record(char[] source, String path, MilitsaError error) {
		if (++currentNotification == allKindOfNotifications.length) {
			int length = currentNotification * 2;
			System.arraycopy(allKindOfNotifications, 0, allKindOfNotifications = new MilitsaError[length], 0, currentNotification);
			System.arraycopy(sources, 0, sources = new char[length][], 0, currentNotification);
			System.arraycopy(paths, 0, paths = new String[length], 0, currentNotification);
		}
		allKindOfNotifications[currentNotification] = error;
		sources[currentNotification] = source;
		paths[currentNotification] = path;
	}

	/**
	 * Writes a readable report of one error: the file, the line where known, the error's text
	 * and the source line it stands on.
	 */
	public void dump(OutputStream stream, MilitsaError error, int index, char[] source, String path) {
		PrintStream out = new PrintStream(stream, true);
		int line = error.line();
		// one println: each write flushes, and Ant logs each flushed piece as a line of its own
		out.println("Error " + (index + 1) + " in " + path + ((line > 0) ? " at line " + line : "") + ": " + error.text());
		if (line > 0 && source != null) {
			String[] lines = new String(source).split("\r?\n", -1);
			if (line <= lines.length) {
				out.println("  " + lines[line - 1].trim());
			}
		}
		out.flush();
	}
}

package mapfileInterpreterA.mapfileInterpreterA.mapfileInterpreterA;

import ist.generic.error.MilitsaError;

/**
 * An error of the memory map builder: the map file names what it does not define.
 */
public class d extends MilitsaError {
	private static final long serialVersionUID = 1L;
	private final int line;

	public d(String message) {
		this(message, 0);
	}

	public d(String message, int line) {
		super(message);
		this.line = line;
	}

	@Override
	public int line() {
		return line;
	}
}

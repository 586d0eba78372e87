package ist.generic.error;

/**
 * An error that the tools record in a MilitsaErrorHandler and report at the end.
 */
public class MilitsaError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MilitsaError() {
	}

	public MilitsaError(String message) {
		super(message);
	}

	/** @return the text of this error. */
	public String text() {
		return getMessage();
	}

	/** @return the line of the source where the error stands, or 0 when unknown. */
	public int line() {
		return 0;
	}
}

package mapfileInterpreterA.mapfileInterpreterA;

import mapfileInterpreterA.mapfileInterpreterA.mapfileInterpreterA.e;

/**
 * The base of a command-line tool: its options (a) and its error handler (c_2).
 */
public abstract class b {
	public a a;
	public e c_2;

	public abstract e a();

	public abstract a b();

	public abstract void initialize();

	public abstract void run();

	/**
	 * The command-line start: reads the options, runs the tool, reports the recorded errors and
	 * ends with a non-zero exit status when there were any.
	 */
	public void a(String[] args) {
		String wrongOptions = this.a.parse(args);
		if (wrongOptions != null) {
			System.err.println(wrongOptions);
			System.err.println(this.a.usage());
			System.exit(2);
		}
		initialize();
		run();
		boolean failure = this.c_2.b();
		this.c_2.a();
		if (failure) {
			System.exit(1);
		}
	}
}

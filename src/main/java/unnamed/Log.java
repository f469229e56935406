/*
 * Writes tagged error and warning lines to standard output, with no filtering.
 */
package unnamed;

public final class Log {
	public static void error(String message) {
		System.out.println(new StringBuffer().append("ERROR: ").append(message).toString());
	}

	public static void warning(String message) {
		System.out.println(new StringBuffer().append("WARNING: ").append(message).toString());
	}
}
